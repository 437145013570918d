package com.Dalrarel.ui.basic.core;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.ui.display.TrendView;
import com.Dalrarel.core.ScratchPad;

import javafx.scene.Node;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;

/**
 * The trend display of the layouts (type id 102): a plain JavaFX line chart whose axes the
 * playback view controls move and scale through TrendView. reset gives both axes back their
 * automatic range.
 */
public class BasicType102Component extends LayoutComponent implements TrendView {
	private NumberAxis xAxis;
	private NumberAxis yAxis;
	private LineChart<Number, Number> chart;

	public BasicType102Component() {
	}

	public BasicType102Component(ComponentDescriptor desc, ScratchPad pad) {
		super(desc, pad);
		xAxis = new NumberAxis();
		yAxis = new NumberAxis();
		chart = new LineChart<Number, Number>(xAxis, yAxis);
		// With animation off, data and axis changes are drawn at once rather than tweened.
		chart.setAnimated(false);
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
		return new BasicType102Component(desc, pad);
	}

	@Override
	public Node getFxNode() {
		return chart;
	}

	/**
	 * Moves the axis range by the given part of its span, keeping the span.
	 */
	private static void shift(NumberAxis axis, double part) {
		// For example, bounds 0 to 50 with part 0.1 give span 50 and a new range of 5 to 55.
		double span = axis.getUpperBound() - axis.getLowerBound();
		// Auto ranging must be off first, or the chart recomputes the bounds and undoes the move.
		axis.setAutoRanging(false);
		axis.setLowerBound(axis.getLowerBound() + span * part);
		axis.setUpperBound(axis.getUpperBound() + span * part);
	}

	/**
	 * Scales the span of the axis range by the given factor about its middle.
	 */
	private static void scale(NumberAxis axis, double factor) {
		// For example, bounds 10 to 30 with factor 2 give middle 20 and half 20, so the new range
		// is 0 to 40.
		double middle = (axis.getUpperBound() + axis.getLowerBound()) / 2;
		double half = (axis.getUpperBound() - axis.getLowerBound()) / 2 * factor;
		axis.setAutoRanging(false);
		axis.setLowerBound(middle - half);
		axis.setUpperBound(middle + half);
	}

	@Override
	public void moveUp() {
		shift(yAxis, 0.1);
	}

	@Override
	public void moveDown() {
		shift(yAxis, -0.1);
	}

	@Override
	public void increaseX() {
		// A factor of 2 doubles the visible span, and 0.5 halves it.
		scale(xAxis, 2);
	}

	@Override
	public void decreaseX() {
		scale(xAxis, 0.5);
	}

	@Override
	public void increaseY() {
		scale(yAxis, 2);
	}

	@Override
	public void decreaseY() {
		scale(yAxis, 0.5);
	}

	@Override
	public void reset() {
		// Turning auto ranging back on drops the bounds set by shift and scale and fits both axes
		// to the data again.
		xAxis.setAutoRanging(true);
		yAxis.setAutoRanging(true);
	}

	/**
	 * The popup takes part of the display's space; the chart lays itself out again in what is left.
	 */
	@Override
	public void popupShown() {
		chart.requestLayout();
	}

	@Override
	public void popupHidden() {
		chart.requestLayout();
	}

	@Override
	public void setActive(boolean active) {
		this.active = active;
	}
}
