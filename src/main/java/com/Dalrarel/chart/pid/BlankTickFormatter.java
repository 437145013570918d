package com.Dalrarel.chart.pid;

import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.NumberAxis.DefaultFormatter;

///////////////////////////////////////////////////////////////////////////////
//  BlankTickFormatter.java : A tick mark formatter for the x axis of a graph
//  which does not show the values for the axis.

class BlankTickFormatter extends DefaultFormatter {
	// Refers to the enclosing line graph view
	final LineGraphView graph;

	// Constructor for the class.
	BlankTickFormatter(LineGraphView graph, NumberAxis axis) {
		super(axis);
		this.graph = graph;
	}
	
	
	// Always returns a blank label
	@Override
	public String toString(Number text) {
		// Overlaid charts use blank x labels so that only the first chart's labels appear.
		return "";
	}

}
