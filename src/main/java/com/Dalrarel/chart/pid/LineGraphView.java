package com.Dalrarel.chart.pid;

import com.Dalrarel.Kernel.BinaryTrace.NamedRecord;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.HistoryCursor;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.VCI.block.SortableRecord;
import com.Dalrarel.graph.display.ChartView;
import com.Dalrarel.chart.TimeLabelFormatter;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.AxisSelector;
import com.Dalrarel.app.component.control.ChartControl;
import com.Dalrarel.core.GlobalData;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;
import com.Dalrarel.settings.ChartSeriesHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.chart.XYChart.Data;
import javafx.scene.input.SwipeEvent;
import javafx.scene.input.ZoomEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Line;

///////////////////////////////////////////////////////////////////////////////
//  LineGraphView - A chart component that overlays line charts for which
//  the x axis represents the time and the y axis represents PID values.

public class LineGraphView extends LayoutComponent
	implements ChartControl, ChartSeriesHelper {
	/** Index of the spacing parameter in the default values. */
	public final static int INDEX_SPACING = 0;
	/** Index of the maximum series parameter in the default values. */
	public final static int INDEX_MAX_SERIES = 1;

	/** Default values of the parameters. */
	public final static double DEFAULT_VALUES[] = new double[] {75, 6};

	/** Registry holding the items to display. */
	private ModuleRegistry mainRowGroups = null;

	/** Contains the charts. */
	private StackPane root = new StackPane();;
	
	/** Overlay pane holding the scribe line and the cursor. */
	private Pane plotPane = new Pane();

	/** Pane which serves as the cursor marker. */
	private Pane cursorPane = new Pane();
	
	/** Holds the line charts in the order of their channel. */
	private List<LineChart<Number,Number>> charts =
		new ArrayList<LineChart<Number,Number>>();

	/** Holds the series for each chart in the order of their channel. */
	private List<XYChart.Series<Number, Number>> seriesList =
		new ArrayList<XYChart.Series<Number, Number>>();

	/** Holds the conversion items in the order of their channel. */
	private List<ConversionItem> items = new ArrayList<ConversionItem>();

	/** Stores the minimum and maximum values for individual PIDs. */
	private List<double[]> ranges = new ArrayList<double[]>();

	/** Contains a helper for the history of the pid. */
	private List<HistoryCursor> helpers = new ArrayList<HistoryCursor>();

	/** Points added to each series. */
	private List<ArrayList<XYChart.Data<Number, Number>>>
		firstSeriesPoints = new ArrayList<ArrayList<XYChart.Data<Number, Number>>>();

	/** Second point list per series. */
	private List<ArrayList<XYChart.Data<Number, Number>>>
		secondSeriesPoints = new ArrayList<ArrayList<XYChart.Data<Number, Number>>>();

	/** Third point list per series. */
	private List<ArrayList<XYChart.Data<Number, Number>>>
		thirdSeriesPoints = new ArrayList<ArrayList<XYChart.Data<Number, Number>>>();

	/** Counter per channel. */
	private List<Integer> counters = new ArrayList<Integer>();
	
	/** Maintains a mapping of categories to values for each chart in use. */
	private List<Hashtable<Double, Double>> valueMaps =
		new ArrayList<Hashtable<Double, Double>>();

	/** Stores the ranges of axis values in the order of the channel. */
	private List<double[]> axisRanges = new ArrayList<double[]>();

	
	/** This flag can indicate if the object has some data on screen or not. */
	private boolean built = false;

	/** Selector for the axis affected by zooming and scrolling. */
	private AxisSelector callback = null;

	/** Last scroll offset and zoom end applied to the x axes. */
	private double lastStart = 0;
	private double lastZoomMax = 0;

	/** Indicates if the grid of the chart should remain hidden even if
	 *  data is loaded. */
	private boolean gridHidden = false;

	/** The previous position for the scribe line. */
	private double lastCursorPosition = -1;

	/** Whether to show the cursor. */
	private boolean cursorVisible = false;
	
	/** Line to display where the cursor is on the charts. */
	private Line scribeLine = new Line();

	/** The position for the tracker. */
	private double cursorPosition;

	/** Index of the first chart. */
	private final static int FIRST_INDEX = 0;
	/** Index of the second chart. */
	private final static int SECOND_INDEX = 1;
	

	///////////////////////////////////////////////////////////////////////////
	//  Default constructor

	public LineGraphView() {
	}

	///////////////////////////////////////////////////////////////////////////
	//  Constructor with layout information
	//
	//  Parameters:
	//		component	The deserialized component information
	//		scratch		Scratch data

	public LineGraphView(ComponentDescriptor component,
		ScratchPad scratch) {
		super(component, scratch);
		// The values array is indexed by INDEX_SPACING and INDEX_MAX_SERIES, so the defaults must
		// keep at least two entries in that order.
		defaultValues = DEFAULT_VALUES;

		// Style the scribe line
		scribeLine.setId("line_graph_scribe");
		// The style classes are cleared first so that only this named class styles the line.
		scribeLine.getStyleClass().clear();
		scribeLine.getStyleClass().add("line_graph_scribe");

		// Style the cursor line
		cursorPane.setId("graph_cursor");
		// The style classes are cleared first so that only this named class styles the cursor
		// pane.
		cursorPane.getStyleClass().clear();
		cursorPane.getStyleClass().add("graph_cursor");

	}


	/** View needs to override this method so the internal building code
     *  uses the overriden type for any created children. */
	@Override
	public LayoutComponent createChild(ComponentDescriptor component,
				ScratchPad scratch) {
		// Children must be of this type so that the view's own overrides apply to every nested
		// child.
		return new LineGraphView(component, scratch);
	}
	

	///////////////////////////////////////////////////////////////////////////
	//  Applies the style unless styling is skipped
	
	@Override
	protected void onLoad() {		
		if (!componentFactory.headless) {
			updateStyleFor(null);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	//  Sets a constant value for the component
	//
	//  Parameters:
	//		position	Index of the paramater to set
	//		toSet		New value for the parameter
	
	@Override
	public void setNumber(int position, double toSet) {
		// The position must be a valid index into values, such as INDEX_SPACING or
		// INDEX_MAX_SERIES; any other index throws.
		values[position] = toSet;
	}

	///////////////////////////////////////////////////////////////////////////
	//  Toggles the grid of the first chart on or off
	//
	//  Parameters:
	//		obsolete	Not used

	@Override
	public void toggleGrid(boolean obsolete) {
		// The argument is ignored and each call flips the state. Only the first chart is changed,
		// because the charts stacked above it always keep their grids off.
		gridHidden = !gridHidden;
		if (charts.size() > 0) {
			charts.get(FIRST_INDEX).setHorizontalGridLinesVisible(!gridHidden);
			charts.get(FIRST_INDEX).setVerticalGridLinesVisible(!gridHidden);
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	//  Applies the symbol setting to all charts
	
	@Override
	public void toggleSymbols() {
		for (int it = 0; it < charts.size(); it++) {
			charts.get(it).setCreateSymbols(globalSettings.highlighted);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	//  Selects the visible gauges from the list of vehicle signal
	//
	//	Returns:
	//		The list matching conversion items

	private List<ConversionItem> selectVisibleItems() {
		List<ConversionItem> toReturn = new ArrayList<ConversionItem>();

		if (mainRowGroups == null) {
			return toReturn;
		}
		
		// A max series value of zero or less means there is no cap. With the default of 6, the
		// first six selected items that use display mode 0 are kept, in registry order.
		for (int item = 0; item < mainRowGroups.moduleList.size(); item++) {
			ConversionItem current = mainRowGroups.moduleList.get(item);
			if (current.selected == true
				&& current.calcMode == 0) {
				toReturn.add(current);
				if (values[INDEX_MAX_SERIES] > 0) {
					if (toReturn.size() >= values[INDEX_MAX_SERIES]) {
						return toReturn;
					}
				}
			}
		}
		
		return toReturn;
	}


	///////////////////////////////////////////////////////////////////////////
	//  Check if the items in the gauges have changed
	
	private boolean itemsChanged() {
		List<ConversionItem> current = selectVisibleItems();

		// Items are compared by key only and without regard to order. The same keys in a new order
		// do not count as a change, so no rebuild happens.
		if (current.size() != items.size()) {
			return true;
		} else {
			for (int item = 0; item < current.size(); item++) {
				boolean contains = false;
				for (int old = 0; old < items.size(); old++) {
					if (current.get(item).pidName.compareTo(items.get(old).pidName) == 0) {
						contains = true;
						break;
					}
				}
				if (!contains) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	//  Reloads the layout data

	@Override
	public void onRebuild() {
		onLayoutChange();
	}
	
	///////////////////////////////////////////////////////////////////////////
	//  Reloads the items from the layout data and rebuilds the charts if
	//  they changed
	
	@Override
	public void onLayoutChange() {

		if (layoutInfo2 == null) {
			return;
		}

		// When the registry is missing, the charts that are already built are left as they are.
		mainRowGroups = (ModuleRegistry) layoutInfo2.store.getState(1);
		if (mainRowGroups == null) {
			return;
		}

		if (itemsChanged()) {
			// The items changed so we can just reconfigure the series
			cursorVisible = false;
			items.clear();
			// The items must be replaced before the rebuild, because rebuildCharts creates one
			// chart for each entry in items.
			items = selectVisibleItems();

			rebuildCharts();
			
			// The callback must already be set through setSelector. The old selection is cleared
			// because its index pointed at a chart that no longer exists.
			if (callback.isSelected()) {
				callback.resetSelection();
			}
			
			built = true;
		}
		
	}

	///////////////////////////////////////////////////////////////////////////
	//  Releases the layout data and the current items

	@Override
	public void onActivate() {
		mainRowGroups = null;
		items.clear();
		super.onActivate();
	}
	
	///////////////////////////////////////////////////////////////////////////
	//  Updates the graph so it shows a vertical line

	@Override
	public int getKind() {

		// Each poll checks for layout changes first, so a new item selection is picked up without
		// a separate event.
		onLayoutChange();

		// Update the cursor line so it follows with the other views

		if (getPlayback() != null) {
			// The axes are only realigned when the shared scroll offset or zoom end has moved since
			// the last poll.
			if (getPlayback().scrollOffset != lastStart || getPlayback().zoomMax != lastZoomMax) {
				lastStart = getPlayback().scrollOffset;
				lastZoomMax = getPlayback().zoomMax;
				applyZoomRange(getPlayback().duration,
					getPlayback().scrollOffset,
					getPlayback().zoomMax);
				if (cursorVisible) {
					updateCursorPosition();
				}
				// This nudge makes lastCursorPosition differ from the playback position, which
				// forces updateScribeLine to redraw at the new axis scale.
				lastCursorPosition += 0.00001;
				updateScribeLine();
			}
		}
		return 1;

	}


	///////////////////////////////////////////////////////////////////////////
    //  Gets the global playback (scratch) object.

    private SpPlayback getPlayback() {
    	// The playback state is kept in the global data under key 10, and every zoom and cursor
    	// step reads it from there.
    	return (SpPlayback)getGlobalData().store.getState(10);
    }
    
    
	///////////////////////////////////////////////////////////////////////////
	//  Gets back the reference to the current global data context
	//
	//  Returns:
	//		The variable for the global data currently in the memory

	private GlobalData getGlobalData() {
		if (layoutInfo2 == null) {
			// The global data is fetched from the scratch pad once, then cached in layoutInfo2.
			layoutInfo2 = (GlobalData) scratchPad.getState(29);

		}
		return layoutInfo2;
	}


    ///////////////////////////////////////////////////////////////////////////
	//  Rebuild the graph

	private void rebuildCharts() {

		// The charts, panes and all the parallel lists are emptied together so that index i still
		// refers to the same channel in each of them.
		charts.clear();
		root.getChildren().clear();
		plotPane.getChildren().clear();
		StackPane.setAlignment(plotPane, null);
		// The plot pane is added first, so the charts stack above it; they stay see-through
		// because their backgrounds are set to transparent.
		root.getChildren().addAll(plotPane);

		// Create the list for the Axes / Ranges for the channels
		
		ranges.clear();

		// Clear the series, helpers and values
		
		seriesList.clear();
		ranges.clear();
		helpers.clear();
		firstSeriesPoints.clear();
		secondSeriesPoints.clear();
		thirdSeriesPoints.clear();
		counters.clear();
		valueMaps.clear();

		// Create the charts for the list of items
		
		AxisRange range = new AxisRange(this);

		// Each addChart call appends exactly one entry to every per-channel list, which keeps the
		// lists aligned with items.
		for (int chart = 0; chart < items.size(); chart++) {
			addChart(chart, range);
		}

		// Populates the series for each chart

		for (int series = 0; series < seriesList.size(); series++) {
			// The return value of populateSeries is not used here.
			populateSeries(charts.get(series),
				seriesList.get(series),
				helpers.get(series),
				items.get(series),
				firstSeriesPoints.get(series),
				secondSeriesPoints.get(series),
				thirdSeriesPoints.get(series),
				counters.get(series),
				valueMaps.get(series));
		}

		// The new x axes take the current playback zoom, which replaces the placeholder bounds
		// that addChart set.
		if (getPlayback() != null) {
			applyZoomRange(getPlayback().duration, getPlayback().scrollOffset, getPlayback().zoomMax);
		}

	}


    ///////////////////////////////////////////////////////////////////////////
	//  Adds a chart for a given item

	private void addChart(int index, AxisRange range) {
		
		ConversionItem item = items.get(index);
		NumberAxis xAxis = new NumberAxis();
		NumberAxis yAxis = new NumberAxis();
		LineChart<Number, Number> newChart =
			new LineChart<Number, Number>(xAxis, yAxis);

		// Add the newly created components to the chart and the UI
		charts.add(newChart);
		root.getChildren().add(newChart);

		// Customize the chart which is based on the line chart

		newChart.setCreateSymbols(globalSettings.highlighted);
		newChart.setHorizontalGridLinesVisible(true);
		newChart.setVerticalGridLinesVisible(true);

		// Disable animation for the graph
        newChart.setAnimated(false);
        newChart.setLegendVisible(false);
		applyStyleName(getStyleIdentifier((LayoutComponent) null) + "_GraphItem", newChart);

		xAxis.setAnimated(false);
		yAxis.setAnimated(false);

		xAxis.setAutoRanging(false);
		// The y axis ranges itself to the data, except for category items, which get fixed bounds
		// further down.
		yAxis.setAutoRanging(true);
		xAxis.setTickUnit(1);

		HistoryCursor helper = new HistoryCursor(item, 2);

		// Add all the elements to their corresponding list

		ArrayList<Data<Number, Number>> firstPoints = new ArrayList<Data<Number, Number>>();
		ArrayList<Data<Number, Number>> secondPoints = new ArrayList<Data<Number, Number>>();
		ArrayList<Data<Number, Number>> thirdPoints = new ArrayList<Data<Number, Number>>();
		Integer counter = new Integer(0);


		helpers.add(helper);
		firstSeriesPoints.add(firstPoints);
		secondSeriesPoints.add(secondPoints);
		thirdSeriesPoints.add(thirdPoints);
		counters.add(counter);

		// The shared range is reset for each chart so that one item's bounds cannot carry over to
		// the next. Items that are neither type 1003 nor type 5 store 0 and 0.
		range.reset();

		Hashtable<Double, Double> valueMap = new Hashtable<Double, Double>();
		valueMaps.add(valueMap);
		Hashtable<String, Double> moved = new Hashtable<String, Double>();
		
		// Updates the ranges and labels if necessary
		
		if (item.readSpec.dataType == 1003) {
			// The bounds recorded for type 1003 go into ranges, but the y axis of this chart still
			// auto-ranges.
			updateRange(item, range);
		}

		if (item.readSpec.dataType == 5) {
			yAxis.setAutoRanging(false);
			// The value table is mapped to consecutive axis slots. Each name that repeats reuses
			// the slot of its first occurrence.
			configureCategoryAxis(item, yAxis, range, valueMap, moved);
		}

		XYChart.Series<Number,Number> newSeries =
			new XYChart.Series<Number,Number>();
		seriesList.add(newSeries);
		newChart.getData().add(newSeries);
		
		for (Node tempNode : newChart.lookupAll(".chart-series-line")) {
			// Line colours cycle through the series palette by channel index, and the y tick
			// labels at 521 use the same colour.
			tempNode.setStyle("-fx-stroke: " + styleResolver.toRgbString(ChartView.SERIES_COLORS[index % ChartView.SERIES_COLOR_COUNT]));
		}

		for (Node tempNode : newChart.lookupAll(".chart-content")) {
			// The plot is padded on the left to leave room for every channel's y axis. For
			// example, 3 items with a spacing of 75 give 150px.
			tempNode.setStyle("-fx-padding: 0px 0px 0px " + String.valueOf((int)((items.size() - 1) * values[INDEX_SPACING])) + "px");
		}

		for (Node tempNode : newChart.lookupAll(".chart-plot-background")) {
			// Transparent backgrounds let the charts stacked below show through.
			tempNode.setStyle("-fx-background-color: transparent");
		}

		for (Node tempNode : newChart.lookupAll(".chart-alternative-row-fill")) {
			tempNode.setStyle("-fx-fill: transparent");
		}

		for (Node tempNode : yAxis.lookupAll(".axis")) {
			tempNode.setStyle("-fx-tick-label-fill: " + styleResolver.toRgbString(ChartView.SERIES_COLORS[index % ChartView.SERIES_COLOR_COUNT]));
		}
		
		// Each y axis is shifted left by spacing times its index, so index 2 with a spacing of 75
		// moves by -150. This places the axes side by side inside the padding.
		yAxis.setTranslateX(-values[INDEX_SPACING] * index);
		yAxis.setMinWidth(values[INDEX_SPACING]);
		yAxis.setMaxWidth(values[INDEX_SPACING]);
		yAxis.setPrefWidth(values[INDEX_SPACING]);

		double[] bounds = new double[] { range.getMin(), range.getMax() };
		ranges.add(bounds);
		
		// These x bounds are only a placeholder, because applyZoomRange replaces them at the end
		// of the rebuild.
		xAxis.setLowerBound(-item.getScaled(2));
		xAxis.setUpperBound(0);

		yAxis.setTickLabelFormatter(new TimeLabelFormatter(yAxis, item));

		// Only the first chart shows a grid and x labels, so the overlaid charts do not draw
		// duplicates.
		if (index > 0) {
			newChart.setHorizontalGridLinesVisible(false);
			newChart.setVerticalGridLinesVisible(false);
			xAxis.setTickLabelFormatter(new BlankTickFormatter(this, xAxis));
		}

	}
	

	///////////////////////////////////////////////////////////////////////////
	//  Configures a linear axis and adds the values to the appropriate range

	private void configureLinearAxis(
		ConversionItem item,
		NumberAxis xAxis, AxisRange range) {
		
		// Get the maximum and minimum values from the conversion record

		double m_iMinValue = item.getScaled(1);
		double m_iMaxValue = item.getScaled(0);

		xAxis.setLowerBound(m_iMinValue);
		xAxis.setUpperBound(m_iMaxValue);
		// The tick unit is one tenth of the span; for example, 0 to 200 gives ticks of 20.
		xAxis.setTickUnit((xAxis.getUpperBound() - xAxis.getLowerBound()) / 10);
		
		axisRanges.add(new double[] {m_iMinValue, m_iMaxValue});
		range.setRange(m_iMinValue, m_iMaxValue);
	
	}


	///////////////////////////////////////////////////////////////////////////
	//  Configures a category linear axis and adds the values to the
	//	appropriate range

	private void configureCategoryAxis(
		ConversionItem item,
		NumberAxis xAxis,
		AxisRange range,
		Hashtable<Double, Double> valueMap,
		Hashtable<String, Double> moved) {

		// Get the maximum and minimum values from the conversion record

		double m_iMinValue = item.getScaled(1);
		double m_iMaxValue = item.getScaled(0);

		// Step through the conversion object and add all the data to the pairs

		boolean invalid = false;
		if (item.readSpec.valueTable != null) {
			int j = 0;
			// The slot is i - j, where j counts the repeated names skipped so far. For example,
			// the names A, B, A, C with keys 10, 20, 30, 40 map to 0, 1, 0, 2.
			for (int i = 0; i < item.readSpec.valueTable.entries.size(); i++) {
				SortableRecord valuePair = item.readSpec.valueTable.entries.get(i);

				if (moved.get(valuePair.name) != null) {
					Double newValue = valueMap.get(moved.get(valuePair.name));
					valueMap.put(new Double(valuePair.key), newValue);

					// Advance as we have one less
					j++;
				} else {
					moved.put(valuePair.name, new Double(valuePair.key));
					valueMap.put(
						new Double(valuePair.key),
						new Double(i - j));
				}
			}
		}


		// Get the default out of the list
		
		if (item.readSpec.valueTable != null
			&& item.readSpec.valueTable.defaultName != null
			&& item.readSpec.valueTable.defaultName.compareTo("") != 0) {

			// The raw value -1 stands for the default entry. It shares the slot of a table entry
			// with the same name, and otherwise it forces the lower bound down to -1.
			if (moved.get(item.readSpec.valueTable.defaultName) != null) {
				Double newValue = valueMap.get(moved.get(item.readSpec.valueTable.defaultName));

				valueMap.put(new Double(-1), newValue);
			} else {
				moved.put(item.readSpec.valueTable.defaultName, new Double(-1));
				invalid = true;
			}
		}

		// Create tick marks for the y-axis
		
		xAxis.setTickUnit(1);

		double lower = invalid == true ? -1 : 0;
		// The upper bound is the count of distinct names plus one, and the count includes any
		// default name that was added. Three names give an axis from 0 to 4.
		double upper = moved.size() + 1;
		xAxis.setLowerBound(lower);
		xAxis.setUpperBound(upper);
		
		axisRanges.add(new double[] {lower, upper});
		range.setRange(lower, upper);
	
	}


	///////////////////////////////////////////////////////////////////////////
	//  Calcuates the range for the given item

	private void updateRange(ConversionItem item, AxisRange range) {
				
		double m_iMinValue = item.getScaled(1);
		double m_iMaxValue = item.getScaled(0);

		// The bounds are converted the same way as the samples at 738, so the range matches the
		// plotted values.
		if (globalSettings.secondaryUnits) {
			if (item.readSpec.primaryEvaluator != null) {
				item.readSpec.primaryEvaluator.setVariable(0, m_iMinValue);
				m_iMinValue = item.readSpec.primaryEvaluator.evaluate();
				
				item.readSpec.primaryEvaluator.setVariable(0, m_iMaxValue);
				m_iMaxValue = item.readSpec.primaryEvaluator.evaluate();
			}
		}

		range.setRange(m_iMinValue, m_iMaxValue);
	}
	

	///////////////////////////////////////////////////////////////////////////
	//  Populates the data for a given series.
	//
	//  Parameters:
	//		newChart		Interface to the charting system
	//		newSeries		Data for the chart
	//		helper			Refers to the history object for the signal
	//		item			Refers to teh conversion record
	//		firstPoints		The top level set of points (first)
	//		secondPoints	The second level set of points (second)
	//		thirdPoints		The third level set of points (third)
	//		counter			Counter of the channel
	//		valueMap		Mapping of categories to axis values
	
	private int populateSeries(LineChart<Number, Number> newChart,
		XYChart.Series<Number, Number> newSeries,
		HistoryCursor helper,
		ConversionItem item,
		List<Data<Number, Number>> firstPoints,
		List<Data<Number, Number>> secondPoints,
		List<Data<Number, Number>> thirdPoints,
		Integer counter,
		Hashtable<Double, Double> valueMap) {
		
		if (getPlayback() == null) {
			return 0;
		}

		// A missing playback or record leaves the series empty and returns 0; otherwise the method
		// returns 1.
		NamedRecord record =
			getPlayback().getRecordByName(item.pidName);

		if (record == null) {
			return 0;
		}

		Integer toStore = Integer.valueOf(1);
		// The point list is cleared so that populating again does not add the points a second
		// time.
		firstPoints.clear();

		// Populates the data for the series
		Data<Number, Number> currentData;

		// Populate the whole series anyway
		
		List<Long> keySet = new ArrayList<Long>();
		Enumeration<Long> markers = record.samples.keys();
		
		while (markers.hasMoreElements()) {
			keySet.add(markers.nextElement());
		}

		// The enumeration has no order, so the timestamps are sorted to give an ascending x axis.
		Collections.sort(keySet);

		for (int i = 0; i < keySet.size(); i++) {
			Long key = keySet.get(i);
			boolean end = i == (keySet.size() - 1);
			double value = record.samples.get(key).doubleValue();
			
			if (item.readSpec.dataType == 5) {
				if (item.readSpec.valueTable != null) {
					// Type 5 values that are not in the table, or that have no slot, are plotted
					// at -1. Without a value table every value is plotted at 0.
					if (item.readSpec.valueTable.findEntry((int) value) == null) {
						value = -1;
					}

					if (valueMap.get(new Double(value)) != null) {
						value = 
							valueMap.get(new Double(value));
					} else {
						value = -1;
					}
				} else {
					value = 0;
				}
			}

			// Update the value with the axis if they are available
			if (item.readSpec.dataType == 1003) {
				
				if (globalSettings.secondaryUnits) {
					if (item.readSpec.primaryEvaluator != null) {
						item.readSpec.primaryEvaluator.setVariable(0, value);
						value = item.readSpec.primaryEvaluator.evaluate();
					}
				}
			}

			// Keys are divided by 1000 to give x values, so a key of 2500 plots at 2.5.
			currentData = new XYChart.Data<Number, Number>((1.0 * key) / 1000,
				value);
			
			// The end flag marks the final sample for addPoint, and only the points it accepts are
			// kept.
			if (ChartSeriesHelper.addPoint(newSeries, newChart, currentData, end)) {
				firstPoints.add(currentData);
			}

		}

		newSeries.getData().addAll(firstPoints);

		return toStore.intValue();


	}


	///////////////////////////////////////////////////////////////////////////
	//  Calculates the x axis starting points and ending points with percentage
	//  values
	//
	//  Parameters:
	//		duration	The duration of the file in total
	//		start		The starting point for this time range
	//		end			The ending point for this time range
		
	private void applyZoomRange(double duration,
		double start, double end) {
		for (int i = 0; i < charts.size(); i++) {
			LineChart<Number,Number> chart = charts.get(i);
            NumberAxis xAxis = (NumberAxis) chart.getXAxis();
            // Start and end are percentages of the duration. For example, a duration of 200 with
            // start 25 and end 75 gives an axis from 50 to 150.
            xAxis.setLowerBound(duration * start / 100);
            xAxis.setUpperBound(duration * end / 100);
            chart.layout();

            int unit;
            double actualDuration = getPlayback().duration;
            
            // The tick unit depends on the whole duration, not on the visible span: below 100 it
            // is 1, below 300 it is 10, below 600 it is 30, and otherwise 100.
            if (actualDuration < 100) {
            	unit = 1;
            } else if (actualDuration < 300) {
            	unit = 10;
            } else if (actualDuration < 600) {
            	unit = 30;
            } else {
            	unit = 100;
            }
            
            ((NumberAxis) chart.getXAxis()).setTickUnit(unit);
		}
	}


	/////////////////////////////////////////////////////////////////////////
	//  Widens or narrows the y axis of the selected chart.
	//
	//  Parameters:
	//		up			Whether to widen the range
	//		percent		Fraction of the range to add or remove on each side

	private void scrollAxis(boolean up, double percent) {
		if (callback == null) {
			return;
		}

		int toBeAffected = callback.getSelectedIndex();

		// ranges holds one entry per chart, so this check also keeps the index valid for charts.
		if (ranges.size() == 0
			|| toBeAffected < 0
			|| toBeAffected >= ranges.size()) {
			return;
		}

		NumberAxis yAxis = (NumberAxis) charts.get(toBeAffected).getYAxis();
		yAxis.setAutoRanging(false);
		// The gap is added to or removed from each side. For example, 0 to 100 widened by 0.05
		// becomes -5 to 105.
		double gap = (yAxis.getUpperBound() - yAxis.getLowerBound()) * percent;

		if (up) {
			yAxis.setLowerBound(yAxis.getLowerBound() - gap);
			yAxis.setUpperBound(yAxis.getUpperBound() + gap);
		} else {
			double newLower = yAxis.getLowerBound() + gap;
			double newUpper = yAxis.getUpperBound() - gap;

			// Narrowing is skipped if it would collapse or invert the range.
			if (newUpper > newLower) {
				yAxis.setLowerBound(newLower);
				yAxis.setUpperBound(newUpper);
			}
		}

	}


	/////////////////////////////////////////////////////////////////////////
	//  Zooms on the chart
	//
	//  Parameters:
	//		in	Whether to zoom in
	
	@Override
	public void zoom(boolean in) {
		scrollAxis(in, 0.05);
	}
	
	public void zoomBottom(boolean in) {
		zoomX(in, 0.1);
	}
	
	/////////////////////////////////////////////////////////////////////////
	//  Narrows the x range on a right swipe
	//
	//  Parameters:
	//		swipe	The actual touch event data
	
	@Override
	protected void onSwipeRight(SwipeEvent swipe) {
		zoomX(false, 0.2);
	}

	/////////////////////////////////////////////////////////////////////////
	//  Widens the x range on a left swipe
	//
	//  Parameters:
	//		swipe	The actual touch event data

	@Override
	protected void onSwipeLeft(SwipeEvent swipe) {
		zoomX(true, 0.2);
	}

	
	///////////////////////////////////////////////////////////////////////////
	//  Widens or narrows all x axes and updates the playback range.
	//
	//  Parameters:
	//		left		Whether to widen the range
	//		percent		Fraction of the range to change
	
	private void zoomX(boolean left, double percent) {
		if (charts.size() > 0) {
			
			NumberAxis xAxis = (NumberAxis) charts.get(FIRST_INDEX).getXAxis();
			// The step is measured once, from the first chart, and split across both sides, so
			// every chart moves by the same amount. For example, a span of 100 with 0.1 moves each
			// side by 5.
			double incrementX = (xAxis.getUpperBound() - xAxis.getLowerBound()) * percent / 2.0;
			
			// Move all the charts the same amount
			
			for (int i = 0; i < charts.size(); i ++) {
				LineChart<Number, Number> chart = charts.get(i);

				shiftX(chart, left, incrementX, i);
				chart.layout();
				
			}

			// Update the view on the navigation pane
			
			double lower = xAxis.getLowerBound();
			double upper = xAxis.getUpperBound();
			
			double factor = (upper - lower) / getPlayback().duration;
			// A span wider than the file clamps the zoom to 1 and leaves the offset unchanged.
			// Otherwise the bounds are turned into percentages: 20 to 60 out of 200 gives an
			// offset of 10, a zoom max of 30 and a factor of 0.2.
			if (factor > 1) {
				getPlayback().zoomFactor = 1;
				lastCursorPosition += 0.00001;
				updateScribeLine();
				if (cursorVisible) {
					updateCursorPosition();
				}
			} else {
				getPlayback().zoomFactor = factor;
				getPlayback().scrollOffset = 100.0 * lower / getPlayback().duration;
				getPlayback().zoomMax = 100.0 * upper / getPlayback().duration;
				getPlayback().pendingRedraw = true;
			}
		}

	}


   	/////////////////////////////////////////////////////////////////////////
	//  Widens or narrows the x axis of the given chart.
	//
	//  Parameters:
	//		left		Whether to widen the range
	//		increment	Amount to add or remove on each side

	private void shiftX(LineChart<Number,Number> chart, boolean left,
		double increment, int index) {
		NumberAxis xAxis = (NumberAxis) chart.getXAxis();
				
		if (left) {
			xAxis.setLowerBound(xAxis.getLowerBound() - increment);
			xAxis.setUpperBound(xAxis.getUpperBound() + increment);
		} else {
			double newLower = xAxis.getLowerBound() + increment;
			double newUpper = xAxis.getUpperBound() - increment;

			// Narrowing only happens if the span stays positive.
			if (newLower < newUpper) {
				xAxis.setLowerBound(xAxis.getLowerBound() + increment);
				xAxis.setUpperBound(xAxis.getUpperBound() - increment);
			}
		}

	}
	

	/////////////////////////////////////////////////////////////////////////
	//  Undoes the zoom and resets the axes

	@Override
	public void undoZoom() {
		
		// The playback is reset to the full range, and the y axes return to auto-ranging.
		getPlayback().zoomFactor = 1;
		getPlayback().scrollOffset = 0;
		getPlayback().zoomMax = 100;
		getPlayback().pendingRedraw = true;
    	
		// Reset all axes to automatic values
    	
    	for (int i = 0; i < charts.size(); i++) {
    		NumberAxis yAxis = (NumberAxis) charts.get(i).getYAxis();
    		yAxis.setAutoRanging(true);
    	}
    	
    	applyZoomRange(getPlayback().duration,
    		getPlayback().scrollOffset,
    		getPlayback().zoomMax);
	}
	
	
	/////////////////////////////////////////////////////////////////////////
	//  Moves the current axis of the selected view.
	//
	//  Parameters:
	//		down		Whether to scroll up or down

	@Override
	public void scroll(boolean down) {
		scrollY(down, 0.05);
	}

	/////////////////////////////////////////////////////////////////////////
    //  Moves the current axis of the view.
    //
    //  Parameters:
    //      down        Whether to scroll up or down
    //      percent     Moving increment

    private void scrollY(boolean down, double percent) {
        if (callback == null) {
            return;
        }
        int toBeAffected = callback.getSelectedIndex();

        if (ranges.size() == 0
                || toBeAffected < 0
                || toBeAffected >= ranges.size()) {
            return;
        }

        NumberAxis yAxis = (NumberAxis) charts.get(toBeAffected).getYAxis();
        yAxis.setAutoRanging(false);
        // The axis moves without changing its width. For example, 0 to 100 moved down by 0.05
        // becomes -5 to 95.
        double gap = (yAxis.getUpperBound() - yAxis.getLowerBound()) * percent;

        if (down) {
            yAxis.setLowerBound(yAxis.getLowerBound() - gap);
            yAxis.setUpperBound(yAxis.getUpperBound() - gap);
        } else {
            yAxis.setLowerBound(yAxis.getLowerBound() + gap);
            yAxis.setUpperBound(yAxis.getUpperBound() + gap);
        }
    }

	
    /////////////////////////////////////////////////////////////////////////
	//  Uses the zoom gesture to control the selected axis of the view.
	//
	//  Parameters:
	//		zoom	The actual touch event data

	@Override
	protected void onZoom(ZoomEvent zoom) {

		// A factor of 1.25 widens the axis by 0.25, while 0.8 narrows it by 1/0.8 - 1 = 0.25. A
		// factor of exactly 1 changes nothing.
		if (zoom.getZoomFactor() > 1) {
			scrollAxis(true, zoom.getZoomFactor() - 1);
		} else {
			scrollAxis(false, 1 / zoom.getZoomFactor() - 1);
		}
		
	}

	
	/////////////////////////////////////////////////////////////////////////
	//  Narrows the y range of the selected chart.
	//
	//  Parameters:
	//		swipe	The actual touch event data

	@Override
	protected void onSwipeDown(SwipeEvent swipe) {
		scrollAxis(false, 0.1);
	}

	/////////////////////////////////////////////////////////////////////////
	//  Widens the y range of the selected chart.
	//
	//  Parameters:
	//		swipe	The actual touch event data

	@Override
	protected void onSwipeUp(SwipeEvent swipe) {
		scrollAxis(true, 0.1);
	}


	/** Obtains the JavaFX node that can be displayed in a container.
	 *
	 *  @return The container that actually displays in the UI */
	@Override
	public Node getFxNode() {
		return root;
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}
	
	@Override
	public void setSelector(AxisSelector selector) {
		this.callback = selector;
	}

	@Override
	public boolean hasDataFlag() {
		return built;
	}

	@Override
	public void setHasData(boolean active) {
		built = active;
	}
	
	@Override
	public ConversionItem getItem(int index) {
		// The index must be less than getCurveCount.
		return items.get(index);
	}
	
	/////////////////////////////////////////////////////////////////////////
	//  Switches on or off the cursor line
	
	public void onShow2() {
		cursorVisible = !cursorVisible;
		if (cursorVisible) {
			showCursor();
		} else {
			cursorPane.setVisible(false);
		}
	}


	/////////////////////////////////////////////////////////////////////////
	//  Shows the cursor at the current playback position.

	private void showCursor() {
		cursorPosition = getPlayback().position;
		updateCursorPosition();
	}
	

	/////////////////////////////////////////////////////////////////////////
	//  Moves the cursor line to the avaialble position
	
	private void updateCursorPosition() {
		if (charts.size() > 0) {
			LineChart<Number, Number> topChart = charts.get(FIRST_INDEX);
			NumberAxis xAxis = (NumberAxis) topChart.getXAxis();
			NumberAxis yAxis = (NumberAxis) topChart.getYAxis();

			// Insert the cursor into the plot pane if this is the first time
			if (!plotPane.getChildren().contains(cursorPane)) {
				plotPane.getChildren().add(cursorPane);
			}

			Node backgroundPane = topChart.lookup(".chart-plot-background");
			double relX =
				backgroundPane.getLayoutX()
					+ 5;
	
			double relY =
				backgroundPane.getLayoutY()
					+ 5;

			double left = xAxis.getDisplayPosition(cursorPosition);
			double x = left + relX;
			// The cursor sits at the lower bound of the first chart's y axis.
			double y = yAxis.getDisplayPosition(yAxis.getLowerBound());

			y += relY;

			// Recalculate and update the layout to reposition
			plotPane.applyCss();
			plotPane.layout();
			cursorPane.setLayoutX(x - (cursorPane.getWidth() / 2));
			cursorPane.setLayoutY(y);
			cursorPane.setVisible(true);
		}
	}


	/////////////////////////////////////////////////////////////////////////
	//  Updates the scribe line with the current time position.
	
	public void updateScribeLine() {
		

		if (getPlayback() == null) {
			return;
		}
		
		if (plotPane.getScene() != null) {

			// The line is only recomputed when the playback position changes; the nudges at 348
			// and 909 force a recompute.
			if (lastCursorPosition != getPlayback().position) {
				lastCursorPosition = getPlayback().position;
				
				if (charts.size() == 0) {
					return;
				}

				LineChart<Number, Number> topChart = charts.get(FIRST_INDEX);
				NumberAxis xAxis = (NumberAxis) topChart.getXAxis();
				NumberAxis yAxis = (NumberAxis) topChart.getYAxis();

				Node backgroundPane = topChart.lookup(".chart-plot-background");
				double relX =
					backgroundPane.getLayoutX()
						+ 5;

				double relY =
					backgroundPane.getLayoutY()
						+ 5;

				double upper = xAxis.getDisplayPosition(xAxis.getUpperBound());
				double lower = xAxis.getDisplayPosition(xAxis.getLowerBound());

				double scribedX =
					xAxis.getDisplayPosition(lastCursorPosition);
				double scribedRealX =
					xAxis.getDisplayPosition(lastCursorPosition) + relX;

				double highY =
					yAxis.getDisplayPosition(yAxis.getUpperBound());
				double lowY =
					yAxis.getDisplayPosition(yAxis.getLowerBound());

				// Insert the line into the pane
				if (!plotPane.getChildren().contains(this.scribeLine)) {
					plotPane.getChildren().add(this.scribeLine);
				}

				this.scribeLine.setStartY(lowY + relY);
				this.scribeLine.setEndY(highY + relY);
				this.scribeLine.setStartX(scribedRealX);
				this.scribeLine.setEndX(scribedRealX);

				// The line is only shown while its position is inside the visible x range.
				if (scribedX >= lower && scribedX <= upper) {
					if (!this.scribeLine.isVisible()) {
						this.scribeLine.setVisible(true);
					}
				} else {
					this.scribeLine.setVisible(false);
				}

			}

			// A position of 0 always hides the line.
			if (lastCursorPosition == 0) {
				this.scribeLine.setVisible(false);
			}
		}

	}


}
