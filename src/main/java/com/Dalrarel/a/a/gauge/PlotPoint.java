/*
 * Plain x and y pair of doubles that PlotPanel stores and draws.
 */
package com.Dalrarel.a.a.gauge;

public class PlotPoint {

	public double x = 0.0;

	public double y = 0.0;

	public PlotPoint() {
	}

	public PlotPoint(double a, double b) {
		x = a;
		y = b;
	}
}
