package com.Dalrarel.chart.pid;

///////////////////////////////////////////////////////////////////////////////
//  AxisRange.java : Manages the numerical range for an axis on a chart

class AxisRange {
	// The minimum range value
	private double min;
	// The maximum range value
	private double max;

	// The enclosing line graph view
	final LineGraphView owner;


	///////////////////////////////////////////////////////////////////////////
	//  Constructor
	//
	//  Parameters:
	//		owner	The enclosing class we belong to

	AxisRange(LineGraphView owner) {
		this.owner = owner;
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	//  Resets the minimum and maximum values to 0
	
	public void reset() {
		// Resetting between charts stops one item's bounds from leaking into the next.
		min = 0;
		max = 0;
	}
	
	public double getMin() {
		return min;
	}
	
	public double getMax() {
		return max;
	}

	///////////////////////////////////////////////////////////////////////////
	//  Sets the axis range
	//
	//  Parameters:
	//		min		The minimum value
	//		max		The maximum value
	
	public void setRange(double min, double max) {
		// The values are stored as given, without any ordering check, so min may be greater than
		// max.
		this.min = min;
		this.max = max;
	}

	
}
