package com.Dalrarel.graph.ui;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.HistoryCursor;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.VCI.block.SortableRecord;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.AxisSelector;
import com.Dalrarel.app.component.control.ChartControl;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.chart.TimeLabelFormatter;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.graph.display.ChartView;
import javafx.scene.text.Text;

import java.util.ArrayList;
import java.util.Hashtable;

import javafx.scene.Node;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart.Data;
import javafx.scene.chart.XYChart.Series;
import javafx.scene.input.SwipeEvent;
import javafx.scene.input.ZoomEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;

@SuppressWarnings({ "restriction" })
public class MultiChartPanel extends LayoutComponent implements ChartControl {

	// Parameter array indices
	public static final int X_INDEX = 0;
	// values[X_INDEX] is the minimum y-label width and values[Y_INDEX] is the channel limit, with
	// defaults from DEFAULT_LAYOUT.
	public static final int Y_INDEX = 1;

	// Parameter defaults, corresponding to the indices (X_INDEX, Y_INDEX)
	public static final double[] DEFAULT_LAYOUT = new double[] {
			75.0, // Minimum width of the y-axis labels
			0.0, // Max number of visible channels (e.g. 0 = no limit)
	};

	ModuleRegistry source = null;

	StackPane pane = new StackPane();
	public ArrayList<LineChart<Number, Number>> charts = new ArrayList<LineChart<Number, Number>>();
	public ArrayList<Series<Number, Number>> seriesList = new ArrayList<Series<Number, Number>>();
	private ArrayList<ConversionItem> channels = new ArrayList<ConversionItem>();
	ArrayList<double[]> axisRanges = new ArrayList<double[]>();

	ArrayList<HistoryCursor> traces = new ArrayList<HistoryCursor>();
	ArrayList<ArrayList<Data<Number, Number>>> primaryPoints = new ArrayList<ArrayList<Data<Number, Number>>>();
	ArrayList<ArrayList<Data<Number, Number>>> secondaryPoints = new ArrayList<ArrayList<Data<Number, Number>>>();
	ArrayList<ArrayList<Data<Number, Number>>> tertiaryPoints = new ArrayList<ArrayList<Data<Number, Number>>>();
	ArrayList<Integer> hitCounts = new ArrayList<Integer>();
	ArrayList<Hashtable<Double, Double>> valueMaps = new ArrayList<Hashtable<Double, Double>>();

	private boolean ready = false;
	protected AxisSelector dataSet = null;
	double offset = 0;
	private boolean gridHidden = false;
	private boolean symbolsEnabled = false;

	public int maxChannels = 6;

	private static final int FLAG_OFF = 0;
	private static final int FLAG_ON = 1;

	public MultiChartPanel() {
		// deliberately blank
	}

	/**
	 * Class constructor
	 */
	public MultiChartPanel(ComponentDescriptor componentDesc,
			ScratchPad componentSet) {
		super(componentDesc, componentSet);
		defaultValues = DEFAULT_LAYOUT;
	}

	/**
	 * Create object instance of this class, with given layout descriptor data
	 */
	@Override
	public LayoutComponent createChild(ComponentDescriptor componentDesc,
			ScratchPad componentSet) {
		return new MultiChartPanel(componentDesc, componentSet);
	}

	@Override
	protected void onLoad() {
		if (!ComponentFactory.listenersDisabled) {
			addFxListeners((Node) null);
		}
	}

	@Override
	public void setNumber(int index, double number) {
		// index is expected to be X_INDEX or Y_INDEX.
		values[index] = number;
	}

	/**
	 * Toggles the grid lines of the first chart
	 */
	@Override
	public void toggleGrid(boolean state) {
		gridHidden = !gridHidden;

		// Only the first chart carries grid lines; the other charts are set hidden when built.
		if (charts.size() > 0) {
			charts.get(0).setHorizontalGridLinesVisible(!gridHidden);
			charts.get(0).setVerticalGridLinesVisible(!gridHidden);
		}
	}

	/**
	 * Toggles the data point symbols on all charts
	 */
	@Override
	public void toggleSymbols() {
		symbolsEnabled = !symbolsEnabled;

		for (int i = 0; i < charts.size(); i++) {
			charts.get(i).setCreateSymbols(symbolsEnabled);
		}
	}

	public ArrayList<ConversionItem> collectVisibleChannels() {
		ArrayList<ConversionItem> high = new ArrayList<ConversionItem>();

		if (source == null) {
			return high;
		}

		ConversionItem item;
		int index = 0;

		while (source.getDataList() != null && index < source.getDataList().objects.size()) {
			item = source.getDataList().objects.get(index);

			// Add this channel if it is not flagged, is enabled and its state
			// is zero, up to the channel limit
			if ((item.conversionFlags & 2) <= FLAG_OFF &&
					item.enabled &&
					item.stateCode == FLAG_OFF) {

				if (high.size() < maxChannels) {
					high.add(item);
				} else {
					break;
				}

				if (values[Y_INDEX] > 0 && high.size() >= values[Y_INDEX]) {
					break;
				}
			}

			index++;
		}

		return high;
	}

	/**
	 * Returns whether or not the newly collected visible channels have changed
	 */
	private boolean channelsChanged() {
		ArrayList<ConversionItem> compare = collectVisibleChannels();

		if (compare.size() != channels.size()) {
			return true;
		}

		boolean matching;

		for (int i = 0; i < compare.size(); i++) {
			matching = false;

			for (int ci = 0; ci < channels.size(); ci++) {
				// Channels are matched by identifier only and order is not compared. The same
				// channels in a new order do not count as a change.
				if (compare.get(i).pidName.compareTo(channels.get(ci).pidName) == 0) {
					matching = true;
					break;
				}
			}

			if (!matching) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void onRebuild() {
		if (layoutInfo2 == null) {
			return;
		}

		source = (ModuleRegistry) layoutInfo2.store.getState(1);

		if (source == null) {
			return;
		}

		channels.clear();
		channels = collectVisibleChannels();
		buildCharts();
		ready = true;
	}

	@Override
	public void onLayoutChange() {
		if (layoutInfo2 == null) {
			return;
		}

		source = (ModuleRegistry) layoutInfo2.store.getState(1);

		if (source == null) {
			return;
		}

		// A layout change rebuilds the charts only when the visible channel set differs.
		if (channelsChanged()) {
			channels.clear();
			channels = collectVisibleChannels();
			buildCharts();
			ready = true;
		}
	}

	/**
	 * Reset the UI panel state
	 */
	@Override
	public void onActivate() {
		// With source null, collectVisibleChannels returns an empty list until onRebuild or
		// onLayoutChange assigns source again.
		source = null;
		channels.clear();
		super.onActivate();
	}

	/**
	 * Rebuilds the charts if the visible channels changed, otherwise refreshes
	 * their data
	 */
	@Override
	public int getKind() {
		/*
		 * If the currently collected channels don't match previously
		 * collected channels, tear down and rebuild the UI panel elements that
		 * show graph data
		 */
		if (channelsChanged()) {
			if (layoutInfo2 == null) {
				return 1;
			}

			source = (ModuleRegistry) layoutInfo2.store.getState(1);

			if (source == null) {
				return 1;
			}

			channels.clear();
			channels = collectVisibleChannels();
			buildCharts();
			ready = true;
		} else {
			// charts, seriesList, traces, channels and the point, hit-count and value-map lists
			// are parallel as built in buildCharts; onActivate empties channels alone, so the
			// loop stops at the shorter list until the next rebuild.
			for (int idx = 0; idx < seriesList.size() && idx < channels.size(); idx++) {
				/*
				 * Pull the newly collected points into the chart data series
				 */
				fillPoints(
						charts.get(idx),
						seriesList.get(idx),
						traces.get(idx),
						channels.get(idx),
						primaryPoints.get(idx),
						secondaryPoints.get(idx),
						tertiaryPoints.get(idx),
						hitCounts.get(idx),
						valueMaps.get(idx));
			}
		}

		// The same value is returned whether the charts were rebuilt or refreshed.
		return 1;
	}

	/**
	 * Setup UI panel elements for the previously collected visible channels
	 */
	private void buildCharts() {
		// Every parallel list is emptied before rebuilding, so the lists stay aligned with
		// channels.
		charts.clear();
		pane.getChildren().clear();
		axisRanges.clear();
		seriesList.clear();
		axisRanges.clear();
		traces.clear();
		primaryPoints.clear();
		secondaryPoints.clear();
		tertiaryPoints.clear();
		hitCounts.clear();
		valueMaps.clear();

		ArrayList<NumberAxis> yAxes = new ArrayList<NumberAxis>();
		ConversionItem channel;

		for (int i = 0; i < channels.size(); i++) {
			channel = channels.get(i);

			// Create axes and chart
			NumberAxis xAxis = new NumberAxis();
			NumberAxis yAxis = new NumberAxis();
			LineChart<Number, Number> chart = new LineChart<Number, Number>(
					xAxis,
					yAxis);

			charts.add(chart);
			yAxes.add(yAxis);
			pane.getChildren().add(chart);

			chart.setCreateSymbols(false);
			chart.setHorizontalGridLinesVisible(true);
			chart.setVerticalGridLinesVisible(true);
			chart.setAnimated(false);
			chart.setLegendVisible(false);
			applyStyleName(getStyleIdentifier((LayoutComponent) null) + "_GraphItem", chart);

			// Create x-axis and y-axis
			xAxis.setAnimated(false);
			yAxis.setAnimated(false);
			xAxis.setAutoRanging(false);
			yAxis.setAutoRanging(false);
			xAxis.setTickUnit(1.0);

			// Set up the trace property for the given channel
			HistoryCursor trace = new HistoryCursor(channel, 2);
			ArrayList<Data<Number, Number>> primaryPoints = new ArrayList<Data<Number, Number>>();
			ArrayList<Data<Number, Number>> secondaryPoints = new ArrayList<Data<Number, Number>>();
			ArrayList<Data<Number, Number>> tertiaryPoints = new ArrayList<Data<Number, Number>>();
			Integer hitCount = new Integer(0);

			this.traces.add(trace);
			this.primaryPoints.add(primaryPoints);
			this.secondaryPoints.add(secondaryPoints);
			this.tertiaryPoints.add(tertiaryPoints);
			this.hitCounts.add(hitCount);

			// Configure the y-axis range for the given channel
			double tickLow = channel.getScaled(1);
			double tickHigh = channel.getScaled(0);

			if (channel.readSpec.dataType == 1003 &&
					globalSettings.secondaryUnits &&
					channel.readSpec.primaryEvaluator != null) {

				channel.readSpec.primaryEvaluator.setVariable(0, tickLow);
				tickLow = channel.readSpec.primaryEvaluator.evaluate();

				channel.readSpec.primaryEvaluator.setVariable(0, tickHigh);
				tickHigh = channel.readSpec.primaryEvaluator.evaluate();
			}

			Hashtable<Double, Double> valueMap = new Hashtable<Double, Double>();
			this.valueMaps.add(valueMap);

			int index = 0;
			Hashtable<String, Double> nameMap = new Hashtable<String, Double>();

			// Configure a lookup table for every enum value found if in use
			if (channel.readSpec.dataType == 5) {

				// Add all enum values to lookup table
				if (channel.readSpec.valueTable != null) {
					int shift = 0;
					SortableRecord current;

					for (int i1 = 0; i1 < channel.readSpec.valueTable.entries.size(); i1++) {
						current = channel.readSpec.valueTable.entries.get(i1);

						if (nameMap.get(current.name) != null) {
							// A repeated name reuses the index of its first occurrence, and shift
							// keeps later unique names consecutive. For entries A=10, B=20, A=30,
							// C=40 the map is 10→0, 20→1, 30→0, 40→2.
							Double value = valueMap.get(nameMap
									.get(current.name));
							valueMap.put(new Double(current.key), value);
							shift++;
						} else {
							nameMap.put(current.name, new Double(current.key));
							valueMap.put(new Double(current.key), new Double(i1
									- shift));
						}
					}
				}

				// Add unknown value to lookup table
				if (channel.readSpec.valueTable != null &&
						channel.readSpec.valueTable.defaultName != null &&
						channel.readSpec.valueTable.defaultName.compareTo("") != 0) {

					// If the default label matches an entry name, key -1 plots at that entry's
					// index. Otherwise it takes its own slot at -1, and index=1 widens the axis
					// down to -1.
					if (nameMap.get(channel.readSpec.valueTable.defaultName) != null) {
						Double value = valueMap
								.get(nameMap.get(channel.readSpec.valueTable.defaultName));
						valueMap.put(new Double(-1), value);
					} else {
						nameMap.put(channel.readSpec.valueTable.defaultName, new Double(-1));
						index = 1;
					}
				}

				// Configure display of the enum labels
				yAxis.setTickUnit(1);
				// nameMap holds one entry per distinct name, plus the default label when that
				// label is new. For names A, B, C and a new default label, the bounds are -1 to 5.
				tickLow = index == 1 ? -1 : 0;
				tickHigh = nameMap.size() + 1;
				yAxis.setLowerBound(tickLow);
				yAxis.setUpperBound(tickHigh);
			} else {
				// Configure display of the numeric range and ticks
				yAxis.setAutoRanging(true);
				yAxis.setTickUnit(tickHigh - tickLow / 10);
			}

			// Construct data series for the channel and add it to the current
			// chart
			Series<Number, Number> series = new Series<Number, Number>();
			seriesList.add(series);
			chart.getData().add(series);

			// Set the style for the current chart object
			for (Node node : chart.lookupAll(".chart-series-line")) {
				node.setStyle(
						"-fx-stroke: " +
								styleResolver.toRgbString(ChartView.SERIES_COLORS[i
								% ChartView.SERIES_COLOR_COUNT]));
			}

			// Transparent backgrounds let the stacked charts show through one another.
			for (Node node : chart.lookupAll(".chart-plot-background")) {
				node.setStyle("-fx-background-color: transparent");
			}

			for (Node node : chart.lookupAll(".chart-alternative-row-fill")) {
				node.setStyle("-fx-fill: transparent");
			}

			for (Node node : yAxis.lookupAll(".axis")) {
				node.setStyle(
						"-fx-tick-label-fill: " +
								styleResolver.toRgbString(ChartView.SERIES_COLORS[i
								% ChartView.SERIES_COLOR_COUNT]));
			}

			// Add the current range to the array of ranges
			double[] range = new double[] {
					tickLow, tickHigh
			};

			axisRanges.add(range);

			// Set up the x-axis (e.g. time)
			xAxis.setLowerBound(-channel.getScaled(2));
			xAxis.setUpperBound(0);
			yAxis.setTickLabelFormatter(new TimeLabelFormatter(yAxis, channel));

			/*
			 * Hide the grid lines and the x-axis labels of all but the first
			 * chart
			 */
			if (i > 0) {
				chart.setHorizontalGridLinesVisible(false);
				chart.setVerticalGridLinesVisible(false);
				xAxis.setTickLabelFormatter(new EmptyTickFormatter(
						this,
						xAxis));
			}
		}

		/*
		 * Offset the y axes horizontally so that all y axis labels are visible
		 */
		NumberAxis yAxis;
		int requiredWidth;
		int availableSpace = 0;

		for (int i = 0; i < yAxes.size(); i++) {
			channel = channels.get(i);
			yAxis = yAxes.get(i);

			yAxis.tickLabelFontProperty().set(Font.font(globalSettings.getLayoutValue(106)));
			requiredWidth = (int) values[X_INDEX];

			// Expand the max width required for y-axis labels if needed for
			// current channel
			if (channel.readSpec != null && channel.readSpec.valueTable != null) {

				// Each label width gets 20 extra. The widest of the default label, the enum names
				// and values[X_INDEX] sets this axis's share of the offset.
				int units = (int) textWidth(channel.readSpec.valueTable.defaultName,
								yAxis.getTickLabelFont()) + 20;

				if (units > requiredWidth) {
					requiredWidth = units;
				}

				// Expand the max width required for y-axis labels if needed for
				// the enum labels
				SortableRecord current;
				int labelWidth;

				for (int i1 = 0; i1 < channel.readSpec.valueTable.entries.size(); i1++) {
					current = channel.readSpec.valueTable.entries.get(i1);

					labelWidth = (int) textWidth(current.name,
									yAxis.getTickLabelFont()) + 20;

					if (labelWidth > requiredWidth) {
						requiredWidth = labelWidth;
					}
				}
			}

			// Shift this y-axis left by the widths of the preceding axes
			yAxis.setTranslateX(-availableSpace);
			availableSpace += requiredWidth;
		}

		for (int i = 0; i < charts.size(); i++) {
			for (Node node : charts.get(i).lookupAll(".chart-content")) {
				// The left padding equals the total width of all y-axes, so the plots of every
				// stacked chart line up.
				node.setStyle("-fx-padding: 0px 0px 0px " +
						String.valueOf(availableSpace) +
						"px");
			}
		}
	}

	/*
	 * Read the trace samples into the point buffers and, while updating,
	 * redraw the chart series
	 */
	private int fillPoints(
			LineChart<Number, Number> chart,
			Series<Number, Number> series,
			HistoryCursor trace,
			ConversionItem channel,
			ArrayList<Data<Number, Number>> primaryPoints,
			ArrayList<Data<Number, Number>> secondaryPoints,
			ArrayList<Data<Number, Number>> tertiaryPoints,
			Integer hitCount,
			Hashtable<Double, Double> valueMap) {
		if (trace != null) {
			if (hitCount.intValue() > 0) {
				if ((channel.params[2] &
						0x400) > 0) {

					return 0;
				}
			}

			Sample[][] cycle = trace.readAll();

			if (trace.count == 0) {
				return 0;
			}

			Integer.valueOf(1);

			primaryPoints.clear();

			// Pull sequence into primary point collection from secondary
			// buffer
			if (globalSettings.enabled && secondaryPoints.size() > 0) {
				// Points gathered while live updates were off are put in front of the fresh ones
				// once live updating resumes.
				for (int loaded = 0; loaded < secondaryPoints.size(); loaded++) {
					primaryPoints.add(secondaryPoints.get(loaded));
				}

				secondaryPoints.clear();
			}

			// Fill primary point collection for graphing
			for (int k = trace.count - 1; k >= 0; k--) {
				double value = cycle[0][k].value;

				// Convert enum keys to value indices for graphing
				if (channel.readSpec.dataType == 5) {
					if (channel.readSpec.valueTable != null) {
						// A key that is not in the enum table becomes -1. A key without a lookup
						// entry also plots at -1.
						if (channel.readSpec.valueTable.lookup((int) value) == null) {
							value = -1.0;
						}

						if (valueMap.get(new Double(value)) != null) {
							value = valueMap.get(new Double(value));
						} else {
							value = -1.0;
						}
					} else {
						value = 0.0;
					}
				}

				if (channel.readSpec.dataType == 1003 &&
						globalSettings.secondaryUnits &&
						channel.readSpec.primaryEvaluator != null) {

					channel.readSpec.primaryEvaluator.setVariable(0, value);
					value = channel.readSpec.primaryEvaluator.evaluate();
				}

				Data<Number, Number> data = new Data<Number, Number>(
						1.0 * cycle[0][k].timestamp / 1000,
						value);

				// With live updates off, samples pile up in secondaryPoints and nothing is
				// redrawn. In that case the method returns 0.
				if (globalSettings.enabled) {
					primaryPoints.add(data);
				} else {
					secondaryPoints.add(data);
				}
			}

			// Append the primary points to the tertiary buffer and redraw
			if (globalSettings.enabled) {
				for (int i = 0; i < primaryPoints.size(); i++) {
					tertiaryPoints.add(primaryPoints.get(i));
				}

				copyWindow(chart, series, tertiaryPoints);

				return 1;
			}
		}

		return 0;
	}

	/**
	 * Load the local point buffer into the current data series based on the set
	 * window size
	 */
	private void copyWindow(
			LineChart<Number, Number> chart,
			Series<Number, Number> series,
			ArrayList<Data<Number, Number>> tertiaryPoints) {

		/* Visible window ends at the newest point */
		double chartHigh = (tertiaryPoints
				.get(tertiaryPoints.size() - 1)
				.XValueProperty()
				.get()).doubleValue();

		// The x lower bound is negative, so the window ends at the newest point. For a newest x of
		// 100 and a lower bound of -10 the window is [90, 100].
		double chartLow = chartHigh +
				((NumberAxis) chart.getXAxis()).getLowerBound();

		/* Rebuild the series relative to the newest point */
		double dx;
		double dy;
		double shX;

		series.getData().clear();

		for (int i = 0; i < tertiaryPoints.size(); i++) {
			dx = tertiaryPoints.get(i).XValueProperty().get()
					.doubleValue();

			// Remove points older than the visible window
			if (dx < chartLow) {
				// Points older than the window are dropped from the buffer for good, and i--
				// revisits the element that moved into this slot. The caller only passes a
				// non-empty list, because the last element is read first.
				tertiaryPoints.remove(i);
				i--;
			} else if (dx >= chartLow && dx <= chartHigh) {
				// Points are redrawn relative to the newest one, so a point at 95 in the window
				// [90, 100] plots at -5 against the x-axis range [-N, 0].
				shX = -1.0 * (chartHigh - dx);

				dy = tertiaryPoints.get(i).YValueProperty().get()
						.doubleValue();

				series.getData().add(new Data<Number, Number>(shX, dy));
			}
		}
	}

	/**
	 * Scale the y-axis of the selected chart (up/down) by a designated ratio
	 */
	public void scaleYAxis(boolean scaleUp, double scaleRatio) {
		if (dataSet == null) {
			return;
		}

		int index = dataSet.getSelectedIndex();

		if (axisRanges.size() == 0 || index < 0 || index >= axisRanges.size()) {
			return;
		}

		NumberAxis yAxis = (NumberAxis) charts.get(index).getYAxis();
		// Auto-ranging is switched off so that the manual bounds are kept.
		yAxis.setAutoRanging(false);

		// The step is a fraction of the current span. For [0, 10] and a ratio of 0.05 the step is
		// 0.5, so zooming out gives [-0.5, 10.5].
		double step = (yAxis.getUpperBound() - yAxis.getLowerBound()) * scaleRatio;
		double lower;
		double upper;

		if (scaleUp) {
			lower = yAxis.getLowerBound() - step;
			upper = yAxis.getUpperBound() + step;

			yAxis.setLowerBound(lower);
			yAxis.setUpperBound(upper);
		} else {
			lower = yAxis.getLowerBound() + step;
			upper = yAxis.getUpperBound() - step;

			// Zooming in is refused when it would make the range empty or inverted.
			if (upper > lower) {
				yAxis.setLowerBound(lower);
				yAxis.setUpperBound(upper);
			}
		}
	}

	@Override
	public void zoom(boolean zoomIn) {
		scaleYAxis(zoomIn, 0.05);
	}

	/**
	 * Shift the lower bound of the x-axis (right/left) by a designated ratio
	 */
	public void shiftXAxis(boolean leftShift, double shiftRatio) {
		if (this.axisRanges.size() == 0) {
			return;
		}

		// The distance is 20 times the ratio: 2 for panX and 4 for a swipe.
		double distance = 20.0 * shiftRatio;

		for (int c = 0; c < charts.size(); c++) {
			NumberAxis xAxis = (NumberAxis) charts.get(c).getXAxis();
			double lower = xAxis.getLowerBound() + (leftShift
					? -distance
					: distance);

			// The lower bound only moves while it stays negative, so the window never starts at or
			// after the newest point.
			if (lower < 0) {
				xAxis.setLowerBound(lower);
			}

			if (c == 0) {
				// The first chart's tick unit is the span divided by 20, at least 1. A lower bound
				// of -60 gives a unit of 3.
				int unit = (int) (-lower / 20.0);

				if (unit < 1) {
					unit = 1;
				}

				xAxis.setTickUnit(unit);
			}
		}
	}

	public void zoomBottom(boolean out) { panX(out); }
	public void panX(boolean moveRight) {
		shiftXAxis(moveRight, 0.1);
	}

	/**
	 * Restore the initial axis ranges of all charts
	 */
	@Override
	public void undoZoom() {
		if (axisRanges.size() == 0) {
			return;
		}

		for (int i = 0; i < charts.size(); i++) {
			// Reset the x-axis
			NumberAxis xAxis = (NumberAxis) charts.get(i).getXAxis();
			// Every chart takes its x range from the first channel.
			xAxis.setLowerBound(-channels.get(0).getScaled(
					2));

			xAxis.setUpperBound(0);
			xAxis.setTickUnit(1.0);

			// Reset the y-axis of this chart
			NumberAxis yAxis = (NumberAxis) charts.get(i).getYAxis();

			yAxis.setLowerBound(axisRanges.get(i)[0]);
			yAxis.setUpperBound(axisRanges.get(i)[1]);
		}

		// Auto-ranging is switched back on for every chart after the stored bounds are restored.
		for (int i = 0; i < charts.size(); i++) {
			((NumberAxis) charts.get(i).getYAxis()).setAutoRanging(true);
		}
	}

	/**
	 * Shift the y-axis of the selected chart (up/down) by a designated ratio
	 */
	public void shiftYAxis(boolean downShift, double shiftRatio) {
		if (dataSet == null) {
			return;
		}

		int index = dataSet.getSelectedIndex();

		if (axisRanges.size() == 0 || index < 0 || index >= axisRanges.size()) {
			return;
		}

		NumberAxis yAxis = (NumberAxis) charts.get(index).getYAxis();
		yAxis.setAutoRanging(false);

		double step = (yAxis.getUpperBound() - yAxis.getLowerBound()) * shiftRatio;

		// The span is kept and the whole window moves by a fraction of it.
		if (downShift) {
			yAxis.setLowerBound(yAxis.getLowerBound() - step);
			yAxis.setUpperBound(yAxis.getUpperBound() - step);
		} else {
			yAxis.setLowerBound(yAxis.getLowerBound() + step);
			yAxis.setUpperBound(yAxis.getUpperBound() + step);
		}
	}

	@Override
	public void scroll(boolean panUp) {
		shiftYAxis(panUp, 0.05);
	}

	@Override
	protected void onZoom(ZoomEvent event) {
		if (event.getZoomFactor() > 1) {
			// Expand the y-axis view range if zooming in
			scaleYAxis(true, event.getZoomFactor() - 1.0);
		} else {
			// Contract the y-axis view range if zooming out
			scaleYAxis(false, (1 / event.getZoomFactor()) - 1);
		}
	}

	@Override
	protected void onSwipeDown(SwipeEvent event) {
		scaleYAxis(false, 0.1);
	}

	@Override
	protected void onSwipeUp(SwipeEvent event) {
		scaleYAxis(true, 0.1);
	}

	@Override
	protected void onSwipeRight(SwipeEvent event) {
		shiftXAxis(false, 0.2);
	}

	@Override
	protected void onSwipeLeft(SwipeEvent event) {
		shiftXAxis(true, 0.2);
	}

	public void onAttach() {
	}

	public void onDetach3() {
	}

	private static double textWidth(String s, Font font) {
		Text text = new Text(s);
		text.setFont(font);
		return text.getLayoutBounds().getWidth();
	}

	@Override
	public Node getFxNode() {
		return pane;
	}

	@Override
	public int getItemCount() {
		return channels.size();
	}

	@Override
	public void setSelector(AxisSelector dataSet) {
		this.dataSet = dataSet;
	}

	@Override
	public boolean hasDataFlag() {
		return ready;
	}

	@Override
	public void setHasData(boolean ready) {
		this.ready = ready;
	}

	@Override
	public ConversionItem getItem(int index) {
		// Throws for an index outside 0 to getItemCount() - 1.
		return channels.get(index);
	}
}
