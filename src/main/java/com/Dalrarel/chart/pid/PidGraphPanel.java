/*
 * Draws one PID's recorded samples from a playback trace as a JavaFX line chart, under a header
 * row with the PID and module names and with a vertical marker at the current playback position.
 * onLoad builds the axes, the chart, its single series and the layout tree, and then applyAlarms
 * sets up the value axis for data types 1003 and 5. getKind is called repeatedly. Its first call
 * after a load or clearGraph copies the trace samples into the series through addPoint and a
 * PidSeriesState that tracks the bounds and the last value. Later calls follow the trace's scroll
 * and zoom and move the marker. The zoom and pan methods change the axis bounds; reset returns to
 * the saved value range and the full trace duration.
 */
package com.Dalrarel.chart.pid;

import com.Dalrarel.Kernel.BinaryTrace.NamedRecord;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.HistoryCursor;
import com.Dalrarel.VCI.block.SortableRecord;
import com.Dalrarel.chart.TimeLabelFormatter;
import com.Dalrarel.chart2.ChartContentController;
import com.Dalrarel.chart2.LabelFormatter;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.GraphComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.GlobalData;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;
import com.Dalrarel.settings.ChartSeriesHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Line;

/**
 * Panel component that renders the recorded history of a single PID as a line chart
 */
public class PidGraphPanel extends LayoutComponent implements LabelFormatter, GraphComponent, ChartSeriesHelper
{

	/**
	 * phase only ever holds MODE_NONE or MODE_TIMED, and onLoad tests MODE_TIMED as a bit of
	 * state.flags.
	 */
	public final static int MODE_NONE = 0;
	public final static int MODE_TIMED = 1;
	public final static int MODE_LABEL = 2;
	public final static int MODE_DEVICE = 3;
	public final static int MODE_RANGE = 4;
	public final static int MODE_SEVERE = 5;
	/**
	 * The constructor installs DEFAULT_LABELS, ZERO_COUNTS and AXIS_RANGE as the inherited default
	 * text, int and number values.
	 */
	public static final String DEFAULT_LABELS[] = new String[] { null, "Not Specified", "White", "Not Specified", "Not Specified", "Not Specified" };
	public static final int ZERO_COUNTS[] = new int[] { 0, 0, 0, 0, 0, 0 };

	/**
	 * getPointCount returns STATUS_OK.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_ALT = 1;

	private static final double AXIS_RANGE[] = new double[] { 0, 75 };

	public final static int PANEL_ROW = 1;

	/**
	 * onLayoutChange empties dataPoints and onActivate empties pendingPoints.
	 */
	protected List<XYChart.Data<Number, Number>> dataPoints = new ArrayList<>();
	private List<XYChart.Data<Number, Number>> pendingPoints = new LinkedList<>();
	/**
	 * Maps a raw state key from the value table to the axis row of its label; applySevereStates
	 * fills it.
	 */
	private Hashtable<Double, Double> valueMap = new Hashtable<>();
	
	private LineChart<Number, Number> chart = null;
	private XYChart.Series<Number, Number> series = null;
	private NumberAxis timeAxis = null;
	private NumberAxis valueAxis = null;
	
	
	/**
	 * Set to MODE_TIMED once getKind finds a trace record for this PID, and set back to 0 by
	 * onActivate.
	 */
	protected int phase = MODE_NONE;
	public int panelIndex = -1;
	
	private LayoutComponent mainPanel;
	private LayoutComponent nameLabelPanel;
	private LayoutComponent moduleLabelPanel;
	
	boolean gridHidden = false;
	/**
	 * savedLower and savedUpper are the value range that reset returns to; they come from
	 * applySevereStates or from the data range in getKind.
	 */
	private double savedLower;
	private double savedUpper;
	/**
	 * The working value range. setSmooth takes its step size from it, and setFilled and reset keep
	 * it updated.
	 */
	private double lowerBound;
	private double upperBound;
	
	// storages for restored range
	double restoredLower;
	double restoredUpper;
	// false until a range has been restored
	boolean hasRestored = false;
	
	/**
	 * True once getKind has handled the trace; only clearGraph sets it back, which makes the next
	 * getKind reload.
	 */
	private boolean loaded = false;
	private SpPlayback trace = null;
	/**
	 * The trace position at which the marker was last drawn; updateScribeLine redraws only when
	 * the trace position differs from it.
	 */
	protected double lastPosition = -1;
	/**
	 * The scroll offset and zoomMax last applied to the time axis, both as percentages of the
	 * trace duration.
	 */
	private double lastCd = 0;
	private double lastZoomMax = 0;
	/**
	 * The chart and scribePane share this StackPane, so the marker line is drawn on top of the
	 * plot.
	 */
	private StackPane chartHolder = new StackPane();
	private Pane scribePane = new Pane();
	private Line scribeLine = new Line();

	/**
	 * onLoad creates seriesBuilder. createValueAxis creates modeIndicator, whose label "SEV" stops
	 * the value-axis zoom and pan.
	 */
	private PidSeriesState seriesBuilder;
	private ChartContentController modeIndicator;
	
	public PidGraphPanel()
	{

	}

	public PidGraphPanel(final ComponentDescriptor descriptor, final ScratchPad context)
	{
		this(descriptor, context, null);
	}

	/**
	 * Besides setting the defaults and the PID, this overwrites the id of the caller's descriptor
	 * with 96.
	 */
	public PidGraphPanel(final ComponentDescriptor descriptor, final ScratchPad context, ConversionItem pidObject)
	{
		super(descriptor, context);
		defaultTextValues = DEFAULT_LABELS;
		intValues = ZERO_COUNTS;
		defaultValues = AXIS_RANGE;
		
		this.pidObject = pidObject;
		
		descriptor.id = 96;
	}

	/**
	 * The new PID is only picked up by the next onLoad and createPidValue.
	 */
	@Override
	public void addItem(ConversionItem pidObject)
	{
		this.pidObject = pidObject;
	}
	
	@Override
	public void dispose()
	{
		cachedData = null;
		pidObject = null;
		pidValue = null;

		modeIndicator = null;
		seriesBuilder = null;
	}

	/**
	 * Order matters here: createValueAxis creates modeIndicator and createChart needs both axes,
	 * and applyAlarms then uses all of them.
	 */
	@Override
	protected void onLoad()
	{
		chartHolder.getChildren().clear();
		scribePane.getChildren().clear();
		StackPane.setAlignment(scribePane, null);
		seriesBuilder = new PidSeriesState(this);
		
		createValueAxis();
		createTimeAxis();
		createChart();

		// Both nodes are added again after the clear calls above, so a repeated onLoad does not
		// stack duplicates.
		chartHolder.getChildren().addAll(chart, scribePane);
		series = new XYChart.Series<Number, Number>();
		chart.getData().add(series);

		createPidValue();

		// Without a PID the value axis keeps its defaults until getKind fits it to the data.
		if (pidObject != null)
			applyAlarms();

		// getFxNode returns mainPanel's node, and below that node is cast to BorderPane to hold
		// the chart.
		mainPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
		mainPanel.state.layoutType = 1;
		mainPanel.state.alignment = 0;
		mainPanel.state.setHeight(200.0);
		mainPanel.state.name = state.name + "_MainPanel";

		mainPanel.attachTo(this);
		mainPanel.updateStyleFor(null);
		
		// FX listeners are attached to the chart only while the factory's listenersDisabled flag
		// is false.
		if (!ComponentFactory.listenersDisabled)
			addFxListeners(chart);

		// A single-row, two-column header: the name label goes in column 1 and the module label in
		// column 2.
		LayoutComponent northPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
		northPanel.state.layoutType = 2;
		
		northPanel.state.columns = 2;
		northPanel.state.rows = 1;
		
		northPanel.state.alignment = 1;
		northPanel.state.setHeight(30.0);
		northPanel.state.name = state.name + "_PanelNorth";

		northPanel.attachTo(mainPanel);
		northPanel.updateStyleFor(null);
		
		nameLabelPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
		nameLabelPanel.state.x = 0;
		nameLabelPanel.state.y = 0;
		nameLabelPanel.state.column = 1;
		nameLabelPanel.state.row = 1;
		nameLabelPanel.state.name = state.name + "_LabelName";

		nameLabelPanel.attachTo(northPanel);
		nameLabelPanel.updateStyleFor(null);
		// The padding keeps the name away from the left edge and the module name away from the
		// right edge.
		if (pidObject != null)
			nameLabelPanel.setString(0, "   " + pidObject.pidName);

		moduleLabelPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
		moduleLabelPanel.state.x = 0;
		moduleLabelPanel.state.y = 0;
		moduleLabelPanel.state.column = 2;
		moduleLabelPanel.state.row = 1;
		moduleLabelPanel.state.name = state.name + "_LabelModule";

		moduleLabelPanel.attachTo(northPanel);
		moduleLabelPanel.updateStyleFor(null);
		if (pidObject != null)
			moduleLabelPanel.setString(0, pidObject.moduleName + "   ");
		
		// When bit MODE_TIMED of state.flags is set, the chart is built but never placed, and a
		// translated "non graphable" label is attached instead.
		if ((state.flags & MODE_TIMED) == 0)
		{
			((BorderPane) mainPanel.getFxNode()).setCenter(chartHolder);
		}
		else
		{
			LayoutComponent labelDisabled = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
			labelDisabled.state.alignment = 0;
			labelDisabled.state.name = state.name + "_LabelNonGraphable";

			labelDisabled.attachTo(mainPanel);
			labelDisabled.updateStyleFor(null);
			labelDisabled.setString(0, imageRef.translate("sStringNonGraphable"));
		}
		
	}

	/**
	 * Only data types 1003 and 5 change the axis here; any other type is left to getKind.
	 */
	private void applyAlarms()
	{
		if (pidObject.readSpec.dataType == 1003)
			applyNonSevereRange();
		if (pidObject.readSpec.dataType == 5)
			applySevereStates();
	}

	/**
	 * The tick unit is half the alarm span, converted first to secondary units when that setting
	 * and an evaluator exist; e.g. low 0 and high 100 give a tick every 50.
	 */
	private void applyNonSevereRange()
	{
		double low = pidObject.getScaled(1);
		double high = pidObject.getScaled(0);
		// Only the label "SEV" is tested elsewhere, so "NONSEV" leaves zoom and fit-to-data
		// active.
		modeIndicator.setText("NONSEV");

		if (GlobalSettings.secondaryUnits && pidObject.readSpec.primaryEvaluator != null)
		{
			pidObject.readSpec.primaryEvaluator.setVariable(0, low);
			low = pidObject.readSpec.primaryEvaluator.evaluate();
			pidObject.readSpec.primaryEvaluator.setVariable(0, high);
			high = pidObject.readSpec.primaryEvaluator.evaluate();
		}

		valueAxis.setTickUnit((high - low) / 2.0);
	}

	private void applySevereStates()
	{
		// The "SEV" label is what getKind, setSmooth and setFilled test to leave the value
		// axis alone.
		modeIndicator.setText("SEV");

		// A tick unit of 1 puts one tick on each integer row, which is where the state labels are
		// placed.
		if (pidObject.readSpec.valueTable != null)
		{
			valueAxis.setLowerBound(pidObject.readSpec.getMinValue());
			valueAxis.setUpperBound(pidObject.readSpec.getMaxValue());
			valueAxis.setTickUnit(1);
		}

		valueMap.clear();

		// labels maps each label name to the raw key of its first entry, so that later entries
		// with the same name share that entry's row.
		Hashtable labels = new Hashtable();
		if (pidObject.readSpec.valueTable != null)
		{
			// dx counts the duplicate names seen so far; row i - dx closes the gaps they would
			// leave. E.g. entries A(10), B(20), A(30) put A on row 0 and B on row 1, and map key
			// 30 to row 0.
			int dx = 0;
			for (int i = 0; i < pidObject.readSpec.valueTable.entries.size(); i++)
			{
				SortableRecord rec = pidObject.readSpec.valueTable.entries.get(i);
				// Entries named "invalid state", in any case, get no row or label.
				if (rec.name.toLowerCase().compareTo("invalid state") == 0)
					continue;
				if (labels.get(rec.name) != null)
				{
					Double existing = valueMap.get(labels.get(rec.name));
					valueMap.put(new Double(rec.key), existing);
					dx++;
				}
				else
				{
					((TimeLabelFormatter) valueAxis.getTickLabelFormatter()).putLabel(i - dx, rec.name);
					labels.put(rec.name, new Double(rec.key));
					valueMap.put(new Double(rec.key), new Double(i - dx));
				}
			}

			// One spare row at each end: two labels give an axis from -1 to 3.
			savedLower = -1;
			savedUpper = labels.size() + 1;
			valueAxis.setLowerBound(-1);
			valueAxis.setUpperBound(labels.size() + 1);

			// Add invalid label at -1
			if (pidObject.readSpec.valueTable.defaultName != null && pidObject.readSpec.valueTable.defaultName.compareTo("") != 0 && pidObject.readSpec.valueTable.defaultName.toLowerCase().compareTo("invalid state") != 0)
			{
				// A default name that matches an existing label reuses that label's row for raw
				// key -1 and keeps the range.
				if (labels.get(pidObject.readSpec.valueTable.defaultName) != null)
				{
					Double existing = valueMap.get(labels.get(pidObject.readSpec.valueTable.defaultName));
					valueMap.put(-1D, existing);
					savedLower = -1;
					savedUpper = labels.size() + 1;
					valueAxis.setLowerBound(-1);
					valueAxis.setUpperBound(labels.size() + 1);
				}
				else
				{
					((TimeLabelFormatter) valueAxis.getTickLabelFormatter()).putLabel(-1, pidObject.readSpec.valueTable.defaultName);
					// Otherwise the default name gets its own row -1, and the range shifts down by
					// one; two labels then give -2 to 2.
					savedLower = -2;
					savedUpper = labels.size();
					valueAxis.setLowerBound(-2);
					valueAxis.setUpperBound(labels.size());
				}
			}
		}
	}

	/**
	 * Auto-ranging is off, so the time axis shows only what getKind, clearGraph, setAnimated and
	 * reset set.
	 */
	private void createTimeAxis()
	{
		timeAxis = new NumberAxis();
		timeAxis.setAutoRanging(false);
		timeAxis.setAnimated(false);
	}

	private void createValueAxis()
	{
		valueAxis = new NumberAxis();

		modeIndicator = new ChartContentController(valueAxis);

		valueAxis.setTickLabelsVisible(true);
		valueAxis.setMinorTickVisible(false);
		valueAxis.setMinorTickCount(0);
		valueAxis.setTickLabelGap(0);
		valueAxis.setAnimated(false);
		// The formatter is built with the pidObject current at onLoad time; applySevereStates adds
		// labels to it.
		TimeLabelFormatter tlf = new TimeLabelFormatter(valueAxis, pidObject);
		valueAxis.setTickLabelFormatter(tlf);

		// Setting min, max and preferred width to the same value fixes the axis width, so label
		// length cannot resize it. setNumber(1, ...) changes that width later.
		valueAxis.setMinWidth(values[1]);
		valueAxis.setMaxWidth(values[1]);

		valueAxis.setPrefWidth(values[1]);
	}

	private void createChart()
	{
		chart = new LineChart<Number, Number>(timeAxis, valueAxis);
		// center applies the same highlighted setting again to turn the symbols on or off.
		chart.setCreateSymbols(GlobalSettings.highlighted);
		chart.setHorizontalGridLinesVisible(true);
		chart.setVerticalGridLinesVisible(true);
		chart.setLegendVisible(false);
		chart.setAnimated(false);
		applyStyleName(getStyleIdentifier(null) + "_MainChart", chart);
	}

	@Override
	public void setNumber(final int idx, final double value)
	{
		values[idx] = value;

		// Only index 1 has a visible effect, and only after onLoad has created valueAxis.
		if (idx == 1)
		{
			valueAxis.setMinWidth(values[1]);
			valueAxis.setMaxWidth(values[1]);
			valueAxis.setPrefWidth(values[1]);
		}
	}

	@Override
	public String toString()
	{
		if (pidObject != null)
			return pidObject.pidName;
		return super.toString();
	}

	@Override
	public void setString(final int idx, final String text)
	{
		// The text is only stored; nothing on screen changes until something reads textValues.
		textValues[idx] = text;
	}

	@Override
	public LayoutComponent createChild(final ComponentDescriptor descriptor, final ScratchPad context)
	{
		// The child panel has no PID until addItem is called.
		return new PidGraphPanel(descriptor, context);
	}

	@Override
	public Node getFxNode()
	{
		// Valid only after onLoad has created mainPanel.
		return mainPanel.getFxNode();
	}

	@Override
	protected void createPidValue()
	{
		if (pidObject == null)
			return;
		// getKind does nothing while pidValue is null, that is, while no PID was set at load.
		pidValue = new HistoryCursor(pidObject, 2);
	}

	@Override
	public void onLayoutChange()
	{
		// The stored text at index 0 triggers loadPid(0) before the cursor is rewound.
		if (textValues[0] != null)
			loadPid(0);

		dataPoints.clear();

		if (pidObject != null && pidValue != null)
		{
			pidValue.resetCursor();
			GlobalSettings.enabled = true;
		}
	}

	@Override
	public void onDetach()
	{

	}

	@Override
	public void center()
	{
		chart.setCreateSymbols(GlobalSettings.highlighted);
	}

	@Override
	public void removeAt(final int axis)
	{
	}

	@Override
	public int getPointCount()
	{

		return STATUS_OK;
	}

	@Override
	public OptionMenu buildProperties(final ScratchPad context, int relativeX)
	{
		OptionMenu menu = new OptionMenu(context, "PID GRAPH", relativeX);
		menu.label = "PIDs";

		menu.addItem(new OptionItem(0, 10, 0, "PID:", 0));

		return menu;
	}

	@Override
	public int getSelectionCount(boolean allChannels)
	{
		// The result from mainPanel is discarded; this always returns 0.
		mainPanel.getSelectionCount(allChannels);

		return 0;
	}

	@Override
	public void setStep(int index)
	{
		panelIndex = index;
	}

	@Override
	public String format(double value)
	{
		// Value-table PIDs are shown by the name of the truncated integer value. Other values use
		// the scaled text, or the whole-number text when both parse to the same number; e.g.
		// scaled "12.00" becomes "12", while "12.40" stays as it is.
		if (pidObject != null)
		{
			if (pidObject.readSpec.valueTable != null)
			{
				return pidObject.readSpec.valueTable.textOf((int) value);
			}
			else
			{
				String scaled = pidObject.readSpec.formatValue(value);
				String raw = String.format("%1.0f", value);
				double scaledD, rawD;
				// If the scaled text is not numeric, it is returned unchanged.
				try { scaledD = Double.valueOf(scaled); } catch (NumberFormatException e) { return scaled; }
				try { rawD = Double.valueOf(raw); } catch (NumberFormatException e) { return scaled; }
				
				if (scaledD == rawD) return raw;
				else return scaled;
			}
		}
		else
		{
			return String.format("%1.0f", value);
		}
	}

	@Override
	public void setRoot(LayoutComponent pw)
	{
		// nothing to do
	}

	@Override
	public void setRange(double lowerBound, double upperBound)
	{
		// nothing to do
	}

	@Override
	public void fit()
	{
		// nothing to do
	}

	@Override
	public double getMinValue()
	{
		// getMinValue and getMaxValue report the time axis bounds, not the value axis.
		return timeAxis.getLowerBound();
	}

	@Override
	public double getMaxValue()
	{
		return timeAxis.getUpperBound();
	}

	@Override
	public void flush()
	{
		// nothing to do
	}

	@Override
	public int getKind()
	{
		// layoutInfo2 is looked up once, but the trace is fetched again on every call.
		if (this.pidValue != null)
		{
			if (layoutInfo2 == null)
				layoutInfo2 = (GlobalData) scratchPad.getState(29);
			trace = (SpPlayback) layoutInfo2.store.getState(10);

			// The first call after onLoad or clearGraph builds the whole series.
			if (loaded == false)
			{
				loaded = true;
				double duration = trace.duration;
				series.getData().clear();

				// Duration is in seconds: e.g. 45 gives ticks every 1, 250 every 10, 450 every 30
				// and 900 every 100.
				int tickUnit;
				if (duration < 100)
					tickUnit = 1;
				else if (duration < 300)
					tickUnit = 10;
				else if (duration < 600)
					tickUnit = 30;
				else
					tickUnit = 100;
				
				timeAxis.setTickUnit(tickUnit);
				timeAxis.setUpperBound(duration);
				timeAxis.setLowerBound(0);
				
				NamedRecord record = trace.getRecordByName(pidObject.pidName);
				// loaded is already true here, so a PID that is missing from the trace is not
				// looked up again until clearGraph.
				if (record == null) return 0;
				
				phase = MODE_TIMED;

				// Create key list
				List<Long> keys = new ArrayList<Long>();
				for (Enumeration<Long> ke = record.samples.keys(); ke.hasMoreElements();)
					keys.add(ke.nextElement());
				// Sorting puts the points in time order, and it makes index 0 the earliest key,
				// which addPoint uses to seed the bounds.
				Collections.sort(keys);

				// Set points
				phase = MODE_TIMED;
				seriesBuilder.reset();
				
				Boolean hasOneValue = (keys.size() == 1);
				for (int i = 0; i < keys.size(); i++)
				{
					Long key = keys.get(i);
					// Keys are in milliseconds; samples before 0 or after the trace duration are
					// skipped.
					if (key < 0 || key > duration * 1000.0)
						continue;
					
					this.addPoint(key, duration, record, i == 0, seriesBuilder);
					
					Boolean first = i == keys.size() - 1;
					// The flag passed on is true only for the last key, or for every key when
					// there is exactly one.
					seriesBuilder.getPoints().forEach(dp -> ChartSeriesHelper.addPoint(series, chart, dp, (hasOneValue) ? true : first));
					// Clearing after each key stops the same points from being added again for the
					// next key.
					seriesBuilder.getPoints().clear();
				}
				
				// Extend the graph to the end of the trace with the last value
				if (seriesBuilder.onReset3() > -1)
				{
					// Two points at the duration and one second past it carry the last value flat
					// to the end of the trace.
					XYChart.Data<Number, Number> dp = new XYChart.Data<Number, Number>(duration, seriesBuilder.onLoad());
					series.getData().add(dp);
					dp = new XYChart.Data<Number, Number>(duration + 1, seriesBuilder.onLoad());
					series.getData().add(dp);
					
					if (trace.scrollOffset >= 0)
					{
						lastCd = trace.scrollOffset;
						lastZoomMax = trace.zoomMax;
						// The percentages scale the duration: e.g. duration 200 with offset 25 and
						// zoomMax 75 shows 50 to 150 seconds. A negative offset keeps the full
						// range.
						timeAxis.setLowerBound(trace.duration * lastCd / 100.0);
						timeAxis.setUpperBound(trace.duration * trace.zoomMax / 100.0);
					}
				}
				// For state data the rows set by applySevereStates stay; every other kind fits the
				// data range, with a tick every half span.
				if (! modeIndicator.getLabel().equals("SEV"))
				{
					savedLower = lowerBound = seriesBuilder.lowBound;
					savedUpper = upperBound = seriesBuilder.highBound;
					valueAxis.setLowerBound(lowerBound);
					valueAxis.setUpperBound(upperBound);
					valueAxis.setTickUnit((upperBound - lowerBound) / 2.0);
				}
				
				modeIndicator.setEnabled(true);
				// A range from setValues is applied last, after the data range, so it takes
				// priority.
				if (hasRestored)
				{
					valueAxis.setUpperBound(restoredUpper);
					valueAxis.setLowerBound(restoredLower);
				}
			}
			else if (trace.scrollOffset != lastCd || trace.zoomMax != lastZoomMax)
			{
				lastCd = trace.scrollOffset;
				lastZoomMax = trace.zoomMax;
				timeAxis.setLowerBound(trace.duration * lastCd / 100.0);
				timeAxis.setUpperBound(trace.duration * trace.zoomMax / 100.0);
				
				// Nudge the last position so the scribe line is redrawn
				lastPosition += .00001;
				// Laying out first lets getDisplayPosition in updateScribeLine use the new bounds.
				chart.layout();
				
				updateScribeLine();
				return 1;
			}

			updateScribeLine();
		}

		return 0;
	}
	
	/**
	 * addPoint turns one sample into one or two chart points in seriesState and updates its
	 * bounds, last value and extent.
	 */
	private void addPoint(Long key, double duration, NamedRecord record, boolean first, PidSeriesState seriesState)
	{
		Object yValue = null;
		double value = record.samples.get(key).doubleValue();
		double axisY = value;
		seriesState.getPoints().clear();
		
		if (pidObject.readSpec.dataType == 5)
		{
			if (pidObject.readSpec.valueTable != null)
			{
				SortableRecord sr = pidObject.readSpec.valueTable.lookup((int) value);
				// State data is plotted at the index of its value-table record, or at 0 when no
				// record or table exists.
				axisY = (sr != null) ? sr.index : 0;
			}
			else
				axisY = 0;
		}
		// For type 1003 with secondary units on, the value is converted the same way
		// applyNonSevereRange converts the alarm limits.
		if (pidObject.readSpec.dataType == 1003 && GlobalSettings.secondaryUnits && pidObject.readSpec.primaryEvaluator != null)
		{
			pidObject.readSpec.primaryEvaluator.setVariable(0, value);
			axisY = pidObject.readSpec.primaryEvaluator.evaluate();
		}
		
		if (first)
		{
			// The first key seeds both bounds from its value; later keys only widen them (format
			// sets the low bound).
			seriesState.setHighBound(axisY);
			seriesState.format(axisY);
		}
		else
		{
			if (axisY > seriesState.getHighBound()) seriesState.setHighBound(axisY);
			if (axisY < seriesState.getLowBound()) seriesState.format(axisY);
		}
			
		
		// E.g. a state that changes from row 2 to row 3 at 4000 ms gives (3.995, 2) and then (4.0,
		// 3), so the line draws a vertical step.
		if (!first && pidObject.readSpec.dataType == 5)
		{
			// Step into the new state by repeating the previous value 5 msec before this sample
			XYChart.Data<Number, Number> dp = new XYChart.Data<Number, Number>(toSeconds(key, 5), seriesState.onLoad());
			seriesState.getPoints().add(dp);					
		}

		// Enter 'real' entry
		double x = toSeconds(key, MODE_NONE);
		seriesState.getPoints().add(new XYChart.Data<Number, Number>(x, axisY));
		// Extent and last value feed the flat extension in getKind and the step point before the
		// next sample.
		seriesState.setExtent(x);
		seriesState.setLastValue(axisY);
	}
	
	private double toSeconds(Long key, int offset)
	{
		// E.g. key 4000 with offset 5 gives 3.995 seconds.
		return (1.0 * key - offset) / 1000.0;
	}

	@Override
	public void onActivate()
	{
		phase = 0;
		pendingPoints.clear();
	}

	@Override
	public void onNamedEvent(String event, String data)
	{
	}

	@Override
	public void setSmooth(boolean shrink)
	{
		// The step is 5% of the stored range, not the current one, so each step has the same size:
		// from 0 to 100, one widening gives -5 to 105.
		if (! modeIndicator.getLabel().equals("SEV"))
		{
			double modifier = (upperBound - lowerBound) * 0.05;
			if (shrink)
			{
				valueAxis.setUpperBound(valueAxis.getUpperBound() + modifier);
				valueAxis.setLowerBound(valueAxis.getLowerBound() - modifier);
			}
			else
			{
				// Zooming in stops before the axis bounds would cross.
				if (valueAxis.getLowerBound() + modifier < valueAxis.getUpperBound() - modifier)
				{
					valueAxis.setUpperBound(valueAxis.getUpperBound() - modifier);
					valueAxis.setLowerBound(valueAxis.getLowerBound() + modifier);
				}
			}
		}
	}

	@Override
	public void setAnimated(boolean shrink)
	{
		// Here the step is 5% of the current time span, so steps grow and shrink with the zoom;
		// e.g. 0 to 200 narrows to 10 to 190.
		double modifier = (timeAxis.getUpperBound() - timeAxis.getLowerBound()) * 0.05;
		if (shrink)
		{
			timeAxis.setLowerBound(timeAxis.getLowerBound() - modifier);
			timeAxis.setUpperBound(timeAxis.getUpperBound() + modifier);
		}
		else
		{
			if (timeAxis.getLowerBound() + modifier < timeAxis.getUpperBound() - modifier)
			{
				timeAxis.setLowerBound(timeAxis.getLowerBound() + modifier);
				timeAxis.setUpperBound(timeAxis.getUpperBound() - modifier);
			}
		}
		// -100 makes the next updateScribeLine see a new position and recompute the marker for the
		// new scale.
		lastPosition = -100.0;
		updateScribeLine();
	}

	@Override
	public void reset()
	{
		// Does nothing before getKind has fetched a trace; the range stored by setValues is not
		// reapplied here.
		if (trace != null)
		{
			lowerBound = savedLower;
			upperBound = savedUpper;
			valueAxis.setLowerBound(savedLower);
			valueAxis.setUpperBound(savedUpper);
			timeAxis.setLowerBound(0);
			timeAxis.setUpperBound(trace.duration);
		}
	}

	@Override
	public void setFilled(boolean up)
	{
		if (! modeIndicator.getLabel().equals("SEV"))
		{
			// Pans the value range by 10% of its current span: e.g. 0 to 100 with up set becomes
			// -10 to 90. The working range then follows, so later setSmooth steps use it.
			double modifier = (valueAxis.getUpperBound() - valueAxis.getLowerBound()) * 0.1;
			if (up)
			{
				valueAxis.setUpperBound(valueAxis.getUpperBound() - modifier);
				valueAxis.setLowerBound(valueAxis.getLowerBound() - modifier);
			}
			else
			{
				valueAxis.setUpperBound(valueAxis.getUpperBound() + modifier);
				valueAxis.setLowerBound(valueAxis.getLowerBound() + modifier);
			}
			lowerBound = valueAxis.getLowerBound();
			upperBound = valueAxis.getUpperBound();
		}
	}

	@Override
	public void redraw()
	{
		// Each call flips both grid directions together.
		gridHidden = !gridHidden;
		chart.setHorizontalGridLinesVisible(!gridHidden);
		chart.setVerticalGridLinesVisible(!gridHidden);
	}

	@Override
	public void clearGraph()
	{
		if (pidObject != null)
		{
			// The time axis then runs from minus getScaled(2) up to 0.
			timeAxis.setLowerBound(-pidObject.getScaled(2));
			timeAxis.setUpperBound(0);
		}
		series.getData().clear();
		modeIndicator.reset();
		// Clearing loaded makes the next getKind reload the samples and refit both axes.
		loaded = false;
	}

	@Override
	public void setGridVisible(boolean render)
	{
		// not needed

	}

	public String getModeName()
	{
		// Before createValueAxis has run there is no indicator, so "unspecified" is returned.
		return (modeIndicator == null) ? "unspecified" : modeIndicator.getLabel();
	}
	
	public void updateScribeLine()
	{
		// There is nothing to draw until the pane is part of a scene and a trace is known.
		if (scribePane.getScene() == null || trace == null) return;
		
		// Redraws only when the trace has moved, so repeated getKind calls at a still position
		// cost nothing.
		if (lastPosition != trace.position) 
		{
			lastPosition = trace.position;
			
			// Axis display positions are relative to the plot area, so the plot background's
			// layout offset is added to place the line in scribePane.
			Node axisLane = chart.lookup(".chart-plot-background");
			double xAdd = axisLane.getLayoutX() + 5;
			double yAdd = axisLane.getLayoutY() + 5;
			
			double lineX = timeAxis.getDisplayPosition(lastPosition) + xAdd;
			double topY = valueAxis.getDisplayPosition(valueAxis.getUpperBound()) + yAdd;
			double bottomY = valueAxis.getDisplayPosition(valueAxis.getLowerBound()) + yAdd;
			
			scribePane.getChildren().clear();
			// The line spans the whole visible value range at the time of the current position.
			scribeLine = new Line(lineX, bottomY, lineX, topY);
			scribeLine.getStyleClass().clear();
			scribeLine.getStyleClass().add("multi_graph_scribe");
			scribePane.getChildren().add(scribeLine);
			if (!scribeLine.isVisible())
				scribeLine.setVisible(true);
		}
		// At position 0 the marker is hidden.
		if (lastPosition == 0)
		{
			scribeLine.setVisible(false);
		}
	}

	@Override
	public void setLabels(Double[] data)
	{
		// Index 0 holds the upper bound and index 1 the lower, the same order setValues reads.
		data[0] = valueAxis.getUpperBound();
		data[1] = valueAxis.getLowerBound();
	}

	@Override
	// stores a range that is applied to the value axis on the next load
	public void setValues(Double[] data)
	{
		hasRestored = true;
		restoredUpper = data[0];
		// hasRestored is never cleared, so this range is reapplied on every later load as well.
		restoredLower = data[1];
	}

}
