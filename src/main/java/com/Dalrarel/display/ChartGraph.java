/*
 * Plots one live value's recent history as a line chart, with the newest sample at x = 0 and older
 * ones at negative offsets. onLoad builds the chart, sets its axes from the bound item's scaled
 * limits, and wraps it in a panel tree with two captions. onLayoutChange resets the history
 * cursor. Each getKind call reads the cursor, turns samples into points and redraws the series
 * through addSeriesPoints. While globalSettings.enabled is false, new points wait in
 * pendingSamples. The zoom, pan, grid and pointer methods change the chart directly and need
 * onLoad to have run first.
 */
package com.Dalrarel.display;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.HistoryCursor;
import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.VCI.block.SortableRecord;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.a.a.gauge.PlotPoint;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.ui.layout.control.GraphControls;
import com.Dalrarel.ui.layout.control.SelectionListener;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.steema.teechart.TChart;
import com.steema.teechart.drawing.Color;
import com.steema.teechart.styles.Line;
import com.steema.teechart.styles.PointerStyle;
import com.steema.teechart.styles.Series;
import com.steema.teechart.styles.ValueListOrder;

import java.util.ArrayList;

import javax.swing.JComponent;

public class ChartGraph extends LayoutComponent implements GraphControls {
	public static final int INDEX_BORDER = 0;
	public static final int INDEX_MAIN_BACKGROUND = 1;
	public static final int INDEX_BACKGROUND = 2;
	public static final int INDEX_FONT = 3;
	public static final int INDEX_AXIS_COLOR = 4;
	public static final int INDEX_DATA_COLOR = 5;

	/**
	 * Default text for each style slot, indexed by the INDEX_ constants above; slot 0 has no
	 * default.
	 */
	public static final String[] LABELS = { null, "Not Specified", "White", "Not Specified",
			"Not Specified", "Not Specified" };
	public static final int[] DEFAULT_VALUES = { 0, 0, 0, 0, 0, 0 };

	public static final int INDEX_PID = 0;
	public static final int INDEX_CUSTOM = 1;
	/**
	 * Default numeric values installed as defaultValues by the three-argument constructor.
	 */
	private static final double[] DEFAULT_RANGE = { 0, 75 };
	public static final int INDEX_NAME = 1;
	/**
	 * Points built by the latest getKind read, in the order they are later copied into
	 * visibleSamples.
	 */
	protected ArrayList<PlotPoint> samples = new ArrayList<PlotPoint>();
	/**
	 * Points read while globalSettings.enabled was false; the next enabled getKind puts them ahead
	 * of the new points and then empties this list.
	 */
	protected ArrayList<PlotPoint> pendingSamples = new ArrayList<PlotPoint>();

	/**
	 * Created in onLoad, as is series; any method that touches them before then fails on null.
	 */
	TChart chart;
	private Line series;

	/**
	 * Create an instance of this class with no parent component and no PID.
	 */
	public ChartGraph() {
	}

	/**
	 * Create an instance of this class with a parent component but no PID.
	 */
	public ChartGraph(ComponentDescriptor cd, ScratchPad scratch) {
		// Delegates with a null item, so no history cursor exists until setSource supplies an item
		// and onLayoutChange builds one.
		this(cd, scratch, null);
	}

	/**
	 * Create an instance of this class with a parent component and a PID.
	 */
	public ChartGraph(ComponentDescriptor cd, ScratchPad scratch, ConversionItem item) {
		super(cd, scratch);
		defaultTextValues = LABELS;
		intValues = DEFAULT_VALUES;
		defaultValues = DEFAULT_RANGE;
		pidObject = item;
		// Overwrites the id on the descriptor passed in, so the caller's descriptor object itself
		// changes.
		cd.id = 96;
	}

	@Override
	public void setSource(ConversionItem item) {
		pidObject = item;
	}

	@Override
	public void clearSource() {
		cachedData = null;
		pidObject = null;
		pidValue = null;
	}

	@Override
	protected void onLoad() {
		eventHandler = new EnterKeyListener(this);

		// The chart must exist before createPidValue, the series and every axis call below.
		chart = new TChart();
		createPidValue();

		series = new Line(chart.getChart());
		series.getLinePen().setWidth(2);
		series.getPointer().setStyle(PointerStyle.CROSS);
		series.getPointer().setVisible(false);
		series.getPointer().setColor(Color.black);

		chart.setClipPoints(false);

		chart.getHeader().setVisible(false);
		chart.getLegend().setVisible(false);
		chart.getAxes().getLeft().getAxisPen().setWidth(1);
		chart.getAxes().getBottom().getAxisPen().setWidth(1);

		chart.getAspect().setView3D(false);
		chart.getAspect().setSmoothingMode(true);
		chart.getAspect().setTextSmooth(false);
		// side
		chart.getWalls().getLeft().getBrush().getGradient().setStartColor(Color.GRAY);
		chart.getWalls().getLeft().getBrush().getGradient().setEndColor(Color.BLACK);
		chart.getWalls().getLeft().getBrush().getGradient().setVisible(true);
		// bottom
		chart.getWalls().getBottom().setColor(Color.BLACK);
		// back
		chart.getWalls().getBack().setTransparency(100);

		chart.getPanel().getGradient().setStartColor(Color.white);
		chart.getPanel().getGradient().setVisible(true);

		// With no item the axes keep the chart's own defaults.
		if (pidObject != null) {
			// getScaled(1) becomes the axis minimum and getScaled(0) the maximum.
			double min = pidObject.getScaled(1);
			double max = pidObject.getScaled(0);
			// For dataType 1003 with secondary units on, both limits pass through the evaluator;
			// each is loaded into variable 0 right before evaluate, because the one evaluator
			// serves both values.
			if (pidObject.readSpec.dataType == 1003
					&& globalSettings.secondaryUnits && pidObject.readSpec.evaluator != null) {
				pidObject.readSpec.evaluator.setVariable(0, min);
				min = pidObject.readSpec.evaluator.evaluate();
				pidObject.readSpec.evaluator.setVariable(0, max);
				max = pidObject.readSpec.evaluator.evaluate();
			}
			chart.getAxes().getLeft().setMinMax(min, max);
			// The bottom axis runs from minus getScaled(2) to 0; with getScaled(2) = 60 it spans
			// -60..0, and addSeriesPoints places the newest sample at 0.
			chart.getAxes().getBottom().setMinMax(-pidObject.getScaled(2), 0);
			// For dataType 5 each value-table entry becomes a left-axis label at its list
			// position; with 3 entries the labels sit at 0, 1 and 2, and the range -1..3 keeps
			// them all off the edges.
			if (pidObject.readSpec.dataType == 5 && pidObject.readSpec.valueTable != null) {
				for (int i = 0; i < pidObject.readSpec.valueTable.entries.size(); i++) {
					SortableRecord r=pidObject.readSpec.valueTable.entries.get(i);
					chart.getAxes().getLeft().getCustomLabels().add(i, r.name);
				}
				chart.getAxes().getLeft().setMinMax(-1,pidObject.readSpec.valueTable.entries.size());
			}
		}
		chart.getAxes().getLeft().getLabels().setCustomSize(120);

		// Points are added by offset from the newest sample, so the series must keep them in the
		// order given and not re-sort by x.
		series.getXValues().setOrder(ValueListOrder.NONE);
		chart.getAspect().setClipPoints(true);

		// leftPanel is the root of the component tree, attached to no parent; getSwingComponent
		// returns its Swing component.
		leftPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratch);
		leftPanel.state.alignment = 1;
		leftPanel.attachTo((LayoutComponent) null);
		addMouseListeners(chart);

		// A 2 by 1 grid under leftPanel holds the two captions: rightPanel in column 1 shows the
		// item's pidName, and bottomPanel in column 2 shows its label.
		LayoutComponent middle = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratch);
		middle.state.alignment = 2;
		middle.state.columns=2;
		middle.state.rows=1;
		middle.state.layoutType = 1;
		middle.state.setHeight(30);
		middle.attachTo(leftPanel);
		middle.setString(0, textValues[2]);

		rightPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratch);
		rightPanel.state.x = 0;
		rightPanel.state.y = 0;
		rightPanel.state.minWidth = 50;
		rightPanel.state.setWidth(100);
		rightPanel.state.column = 1;
		rightPanel.state.row = 1;
		rightPanel.attachTo(middle);
		rightPanel.setNumber(0, 2.0);
		rightPanel.setString(4, textValues[2]);
		rightPanel.setNumber(2, 0);
		if (pidObject != null)
			rightPanel.setString(0, "   " + pidObject.pidName);

		bottomPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratch);
		bottomPanel.state.x = 50;
		bottomPanel.state.y = 0;
		bottomPanel.state.minWidth = 50;
		bottomPanel.state.setWidth(100);
		bottomPanel.state.column = 2;
		bottomPanel.state.row = 1;
		bottomPanel.attachTo(middle);
		bottomPanel.setNumber(0, 4.0);
		bottomPanel.setString(4, textValues[2]);
		bottomPanel.setNumber(2, 0);
		if (pidObject != null)
			bottomPanel.setString(0, pidObject.label + "   ");

		// When bit 1 of state.flags is clear, the chart fills the centre of leftPanel; when it is
		// set, a translated text label takes its place and the chart is not added.
		if ((state.flags & 1) == 0) {
			if (leftPanel.getSwingComponent() != null)
				leftPanel.getSwingComponent().add(chart, "Center");
		} else {
			LayoutComponent label = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratch);
			label.state.layoutType = 0;
			label.attachTo(leftPanel);
			label.setNumber(0, 0);
			label.setNumber(1, 0);
			label.setNumber(2, 0);
			label.setString(4, "White");
			label.setString(0, imageRef.translate("sStringNonGraphable"));
		}
	}

	@Override
	public void setNumber(int index, double value) {
		// Stores the value only; nothing on the chart changes.
		values[index] = value;
	}

	@Override
	public String toString() {
		if (pidObject != null)
			return pidObject.pidName;
		return super.toString();
	}

	@Override
	public void setString(int index, String value) {
		textValues[index] = value;
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor cd, ScratchPad scratch) {
		// Children use the two-argument constructor, so they start with no item.
		return new ChartGraph(cd, scratch);
	}

	/**
	 * Return the AWT component that is part of this LayoutComponent
	 */
	@Override
	public JComponent getSwingComponent() {
		// Valid only after onLoad, which creates leftPanel.
		return leftPanel.getSwingComponent();
	}

	@Override
	protected void createPidValue() {
		// With no item no cursor is built, and getKind does nothing while pidValue is null.
		if (pidObject == null)
			return;
		pidValue = new HistoryCursor(pidObject, 2);
	}

	@Override
	public void onLayoutChange() {
		// A PID name in text slot 0 is reloaded through loadPid(0) before the lists are reset.
		if (textValues[0] != null)
			loadPid(0);

		samples.clear();
		pendingSamples.clear();
		if (pidObject != null) {
			// Covers a source set by setSource after onLoad, which changes the item without
			// building a cursor.
			if (pidValue == null)
				createPidValue();
			// Rewinding the cursor and setting globalSettings.enabled makes the next getKind read
			// from the start and plot directly instead of queuing.
			pidValue.resetCursor();
			globalSettings.enabled = true;
		}
	}

	@Override
	public void onDetach() {
	}

	@Override
	public OptionMenu buildProperties(ScratchPad pad, int type) {
		OptionMenu m = new OptionMenu(pad, "PID GRAPH", type);
		m.label = "PIDs";
		m.addItem(new OptionItem(INDEX_PID, 10, 0, "PID:", 0));
		m.addSortable(INDEX_PID, INDEX_MAIN_BACKGROUND, "Background Color Main Area");
		m.addSortable(INDEX_PID, INDEX_BACKGROUND, "Background Color");
		m.addSortName(INDEX_PID, INDEX_FONT, "Font");
		m.addSortable(INDEX_PID, INDEX_AXIS_COLOR, "Axis Color");
		m.addSortable(INDEX_PID, INDEX_DATA_COLOR, "Data Color");
		m.addBorderStyle(INDEX_PID, INDEX_BORDER, "Border");
		return m;
	}

	@Override
	public void onOptions(ComponentEvent2 e) {
		if (e.type == 0) {
		}
	}

	@Override
	public int getSelectionCount(boolean useAll) {
		// Puts 3 or 0 into leftPanel's number slot 0 depending on useAll, and reports one item in
		// every case.
		if (useAll)
			leftPanel.setNumber(0, 3.0);
		else
			leftPanel.setNumber(0, 0);
		return 1;
	}

	@Override
	public void onRebuild() {
		if (pidObject != null) {
			// dataType 5 keeps the left-axis range that onLoad set from the value table.
			if (pidObject.readSpec.dataType != 5) {
				double min = pidObject.getScaled(1);
				double max = pidObject.getScaled(0);
				if (pidObject.readSpec.dataType == 1003
						&& globalSettings.secondaryUnits && pidObject.readSpec.evaluator != null) {
					pidObject.readSpec.evaluator.setVariable(0, min);
					min = pidObject.readSpec.evaluator.evaluate();
					pidObject.readSpec.evaluator.setVariable(0, max);
					max = pidObject.readSpec.evaluator.evaluate();
				}
				chart.getAxes().getLeft().setMinMax(min, max);
			} 
			chart.getAxes().getBottom().setMinMax(-pidObject.getScaled(2), 0);
		}
		// Clearing the series leaves visibleSamples intact, so the next getKind redraws from it.
		series.clear();
	}

	/**
	 * Set to 1 by the first read that finds data; onActivate sets it back to 0.
	 */
	protected int dataLoaded = 0;

	@Override
	public int getKind() {
		// Returns 1 when new points were drawn and 0 otherwise, including when nothing was read or
		// live data is off.
		if (pidValue != null) {
			// With bit 0x400 of params[2] set, only the first read with data after onActivate is
			// taken; later calls return 0 at once.
			if (dataLoaded > 0
					&& (pidObject.params[2] & 0x400) > 0)
				return 0;
			Sample s[][] = pidValue.readAll();
			// An empty read leaves dataLoaded and both lists unchanged.
			if (pidValue.count == 0)
				return 0;
			dataLoaded = 1;
			samples.clear();
			// Queued points go first, so they stay ahead of the ones read now.
			if (globalSettings.enabled && pendingSamples.size() > 0) {
				for (int i = 0; i < pendingSamples.size(); i++)
					samples.add(pendingSamples.get(i));
				pendingSamples.clear();
			}
			for (int i = pidValue.count - 1; i >= 0; i--) {// should come in
															// reverse order
				double value = s[0][i].value;
				// For dataType 5 the raw value is replaced by the matching table entry's index,
				// lining up with the labels set in onLoad; values with no entry, or any value when
				// there is no table, plot at 0.
				if (pidObject.readSpec.dataType == 5) {
					if (pidObject.readSpec.valueTable != null) {
						SortableRecord r = pidObject.readSpec.valueTable.lookup((int) value);
						if (r != null)
							value = r.index;
						else
							value = 0;
					} else
						value = 0;
				}
				if (pidObject.readSpec.dataType == 1003
						&& globalSettings.secondaryUnits && pidObject.readSpec.evaluator != null) {
					pidObject.readSpec.evaluator.setVariable(0, value);
					value = pidObject.readSpec.evaluator.evaluate();
				}
				// Timestamps are divided by 1000, so a timestamp of 125000 becomes x = 125.0.
				PlotPoint p = new PlotPoint(1.0 * s[0][i].timestamp / 1000.0, value);
				if (globalSettings.enabled)
					samples.add(p);
				else
					pendingSamples.add(p);
			}

			// visibleSamples grows across calls; only addSeriesPoints trims it.
			if (globalSettings.enabled) {
				for (int i = 0; i < samples.size(); i++)
					visibleSamples.add(samples.get(i));
				addSeriesPoints(series, visibleSamples);
				return 1;
			}
		}
		return 0;
	}

	/**
	 * History shown on the chart: getKind appends to it, addSeriesPoints removes points older than
	 * the window, and onActivate empties it.
	 */
	ArrayList<PlotPoint> visibleSamples = new ArrayList<PlotPoint>();

	// Drops samples older than the visible window and plots the rest relative to the newest one
	private void addSeriesPoints(Series series, ArrayList<PlotPoint> samples) {
		// The last point is taken as the newest; getKind only calls this after adding at least one
		// point, so the list is not empty.
		double max = samples.get(samples.size() - 1).x;
		// The bottom axis minimum is negative, so windowMin falls before max: with points at 100,
		// 130 and 160 and a minimum of -50, windowMin is 110, the point at 100 is removed, and the
		// others plot at -30 and 0.
		double windowMin = max + chart.getAxes().getBottom().getMinimum();
		series.clear();

		for (int i = 0; i < samples.size(); i++) {
			double x = samples.get(i).x;
			if (x < windowMin) {
				// Removing from the passed list changes visibleSamples itself; i-- keeps the
				// following point from being skipped.
				samples.remove(i);
				i--;
			} else if (x >= windowMin && x <= max) {
				series.add(-1.0 * (max - x), samples.get(i).y);
			}
		}

	}

	@Override
	public void onActivate() {
		// Lets getKind load again and starts the chart history empty.
		dataLoaded = 0;
		visibleSamples.clear();
	}

	@Override
	public void onNamedEvent(String event, String value) {
		// Stores the event name in text slot 2 and its value in slot 3, through setString, which
		// only stores them.
		setString(2, event);
		setString(3, value);

	}

	@Override
	public void zoomY(boolean zoomin) {
		double diff;
		// The step is 5% of the item's full scaled range, or of the current left-axis span when
		// there is no item; a range of 0..100 gives a step of 5.
		if (pidObject != null)
			diff = (pidObject.getScaled(0) - pidObject.getScaled(1));
		else
			diff = chart.getAxes().getLeft().getMaximum()
					- chart.getAxes().getLeft().getMinimum();
		diff = diff * .05;
		// With zoomin true both ends move out by the step, so 0..100 becomes -5..105; otherwise
		// both move in, but only while the minimum would stay below the maximum.
		if (zoomin) {
			chart.getAxes().getLeft().setMaximum(chart.getAxes().getLeft().getMaximum() + diff);
			chart.getAxes().getLeft().setMinimum(chart.getAxes().getLeft().getMinimum() - diff);
		} else {
			if ((chart.getAxes().getLeft().getMinimum() + diff) < (chart.getAxes().getLeft()
					.getMaximum() - diff)) {
				chart.getAxes().getLeft().setMaximum(chart.getAxes().getLeft().getMaximum() - diff);
				chart.getAxes().getLeft().setMinimum(chart.getAxes().getLeft().getMinimum() + diff);
			}
		}
		// Paint errors are printed here and not passed on to the caller.
		try {
			chart.repaint();
		} catch (Exception e) {
			System.out.println("Exception in chart paint");
			e.printStackTrace();
		}
	}

	@Override
	public void zoomX(boolean zoomin) {
		// Each step moves only the lower end of the time axis by 5, so the newest sample stays at
		// 0.
		double diff = 5;
		if (zoomin) {
			chart.getAxes().getBottom().setMinimum(chart.getAxes().getBottom().getMinimum() - diff);
		} else {
			// Narrowing stops before the minimum reaches the maximum: -8 becomes -3, but -4 is
			// left as it is.
			if ((chart.getAxes().getBottom().getMinimum() + diff) < (chart.getAxes().getBottom()
					.getMaximum())) {
				chart.getAxes().getBottom().setMinimum(chart.getAxes().getBottom().getMinimum() + diff);
			}
		}
		// The tick increment is one twentieth of the span, so -65..0 gets a tick every 3.25.
		double range = chart.getAxes().getBottom().getMaximum()
				- chart.getAxes().getBottom().getMinimum();
		double inc = range / (double) 20;
		chart.getAxes().getBottom().setIncrement(inc);
		try {
			chart.repaint();
		} catch (Exception e) {
			System.out.println("Exception in chart paint");
			e.printStackTrace();
		}
	}

	@Override
	public void updateAxes() {
		// Resets both axes to the item's scaled limits; unlike onRebuild, it also sets the left
		// axis when dataType is 5.
		if (pidObject != null) {
			double min = pidObject.getScaled(1);
			double max = pidObject.getScaled(0);
			if (pidObject.readSpec.dataType == 1003
					&& globalSettings.secondaryUnits && pidObject.readSpec.evaluator != null) {
				pidObject.readSpec.evaluator.setVariable(0, min);
				min = pidObject.readSpec.evaluator.evaluate();
				pidObject.readSpec.evaluator.setVariable(0, max);
				max = pidObject.readSpec.evaluator.evaluate();
			}
			chart.getAxes().getLeft().setMinMax(min, max);
			chart.getAxes().getBottom().setMinMax(-pidObject.getScaled(2), 0);
		}
		double range = chart.getAxes().getBottom().getMaximum()
				- chart.getAxes().getBottom().getMinimum();
		double inc = range / (double) 20;
		chart.getAxes().getBottom().setIncrement(inc);
		try {
			chart.repaint();
		} catch (Exception e) {
			System.out.println("Exception in chart paint");
			e.printStackTrace();
		}
	}

	@Override
	public void panY(boolean up) {
		// The pan step is 10% of the visible span: with 0..100, up gives -10..90 and down gives
		// 10..110.
		double diff = (chart.getAxes().getLeft().getMaximum() - chart.getAxes().getLeft()
				.getMinimum()) * .1;
		if (up) {
			chart.getAxes().getLeft().setMaximum(chart.getAxes().getLeft().getMaximum() - diff);
			chart.getAxes().getLeft().setMinimum(chart.getAxes().getLeft().getMinimum() - diff);
		} else {
			chart.getAxes().getLeft().setMaximum(chart.getAxes().getLeft().getMaximum() + diff);
			chart.getAxes().getLeft().setMinimum(chart.getAxes().getLeft().getMinimum() + diff);
		}
		try {
			chart.repaint();
		} catch (Exception e) {
			System.out.println("Exception in chart paint");
			e.printStackTrace();
		}

	}

	/**
	 * Starts false, so the first toggleGrid hides the grids on both axes.
	 */
	boolean gridHidden = false;

	@Override
	public void toggleGrid() {
		gridHidden = !gridHidden;
		chart.getAxes().getLeft().getGrid().setVisible(!gridHidden);
		chart.getAxes().getBottom().getGrid().setVisible(!gridHidden);
	}

	@Override
	public void togglePointer() {
		// Flips the point markers, which onLoad creates hidden; GraphKeyHandler calls this.
		series.getPointer().setVisible(!series.getPointer().getVisible());
	}

	/**
	 * Set in onLoad: leftPanel is the root holding the chart, and rightPanel and bottomPanel are
	 * the two caption cells.
	 */
	LayoutComponent leftPanel;
	LayoutComponent rightPanel;
	LayoutComponent bottomPanel;

	/**
	 * Index sent by notifyPointer; -1 until setSelectedIndex is called.
	 */
	public int selectedIndex = -1;

	@Override
	public int getNothing() {
		return 0;
	}

	@Override
	public void onModeChange(int i) {
	}

	final void notifyPointer() {
		// Only a cachedData component whose state.id is 97 is treated as a SelectionListener and
		// given selectedIndex; anything else gets nothing.
		if (cachedData != null) {
			if (((LayoutComponent) cachedData).state.id == 97) {
				SelectionListener lb = ((SelectionListener) cachedData);
				lb.onSelectionIndex(selectedIndex);
			}
		}
		
	}

	@Override
	public void setSelectedIndex(int i) {
		selectedIndex = i;
	}
}
