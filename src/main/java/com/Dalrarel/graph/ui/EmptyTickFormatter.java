/*
 * Blanks the x-axis tick labels of every stacked chart after the first in MultiChartPanel, so only
 * one time scale shows.
 */
package com.Dalrarel.graph.ui;

import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.NumberAxis.DefaultFormatter;

/**
 * Tick label formatter that hides all labels
 */
class EmptyTickFormatter extends DefaultFormatter {

	final MultiChartPanel owner;

	EmptyTickFormatter(MultiChartPanel owner, NumberAxis axis) {
		super(axis);

		this.owner = owner;
	}

	@Override
	public String toString(Number object) {
		// Every value, null included, maps to the same empty string, so the axis still places
		// ticks but draws no text.
		return "";
	}
}
