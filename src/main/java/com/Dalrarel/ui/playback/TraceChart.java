/*
 * Plots one signal's recorded samples from a playback session as a TeeChart line and tracks the
 * playback position with a vertical cursor drawn by CursorPainter2. onLoad builds the chart, the
 * cursorLine series and a HistoryCursor reader; the first getKind call after that, or any
 * onRebuild call, reads all samples, converts them and fixes both axis ranges. Later getKind calls
 * copy the playback position into cursorX and map the playback's scroll and zoom percentages onto
 * the bottom axis, repainting when either changes. The zoom, pan and reset methods then adjust the
 * axes around the maxValue and minValue saved by the last load.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.app.component.control.GraphComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.a.a.gauge.PlotPoint;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.HistoryCursor;
import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.VCI.block.SortableRecord;
import com.steema.teechart.Rectangle;
import com.steema.teechart.TChart;
import com.steema.teechart.Zoom;
import com.steema.teechart.drawing.Color;
import com.steema.teechart.styles.Line;
import com.steema.teechart.styles.PointerStyle;
import com.steema.teechart.styles.ValueListOrder;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class TraceChart extends LayoutComponent implements GraphComponent {

    public static final int MODE_NONE = 0;
    public static final int MODE_ZOOM = 1;
    public static final int MODE_SCROLL = 2;
    /**
     * MODE_DEFAULT has the same value as MODE_ZOOM; getKind returns MODE_NONE right after a load
     * and MODE_ZOOM on every later call that gets past the reader check.
     */
    public static final int MODE_DEFAULT = 1;

    /**
     * Handed to the superclass as defaultValues by the two-argument constructor.
     */
    public static final double[] DEFAULT_RANGES = { -1.0d, 0.0d, 75.0d };

    /**
     * Playback state fetched from store state 10 by getKind and onRebuild; CursorPainter2 paints
     * nothing while it is null.
     */
    protected SpPlayback trace = null;
    /**
     * Position on the bottom axis where the cursor is drawn; it holds -1 until getKind first
     * copies trace.position into it.
     */
    protected double cursorX = -1;
    /**
     * Set before the first load is attempted, so getKind tries to load only on its first call;
     * onRebuild ignores it and sets it as well.
     */
    boolean loaded = false;
    TChart chart;
    /**
     * Plotted points in load order, as (timestamp / 1000, converted value), plus two extension
     * points; they are copied into cursorLine after each load.
     */
    protected ArrayList<PlotPoint> points = new ArrayList<PlotPoint>();
    protected int state2 = 0;
    public PidGraphPanel parentPanel = null;
    /**
     * Last scroll offset and zoom maximum applied by getKind, both percentages of the trace
     * duration; starting at 0 means the first nonzero value triggers an axis update.
     */
    double lastZoomStart = 0;
    double lastZoomMax = 0;
    /**
     * Value range found by the last load, before the one-unit padding, used by reset and setFilled
     * to rebuild or shift the left axis.
     */
    double maxValue;
    double minValue;
    double pendingValue;
    /**
     * Toggled by redraw; true hides the grid lines of both axes.
     */
    boolean gridHidden = false;
    boolean fixedScale = false;
    boolean cursorLocked = false;
    /**
     * The data series the samples are plotted on; it is created in onLoad, so every method that
     * clears or fills it needs onLoad to have run.
     */
    private Line cursorLine;

    public TraceChart() {
        super();
    }

    /**
     * Chains to the three-argument constructor with no ConversionItem, then replaces defaultValues
     * with DEFAULT_RANGES.
     */
    public TraceChart(ComponentDescriptor desc, ScratchPad pad) {
        this(desc, pad, null);
        defaultValues = DEFAULT_RANGES;
    }

    /**
     * Writes id 90 into the descriptor object it is given, so the caller's descriptor changes as
     * well.
     */
    public TraceChart(ComponentDescriptor cd, ScratchPad parent, ConversionItem co) {
        super(cd, parent);
        cd.id = 90;
        pidObject = co;
    }

    @Override
    public void setNumber(int param, double value) {
        super.setNumber(param, value);
    }

    @Override
    protected void onLoad() {
        // Event type 13 from this handler reaches refreshCursor, which forwards values[0] to the
        // parent panel.
        eventHandler = new ChartRefreshListener(this);

        chart = new TChart();
        // Leaves pidValue null when no ConversionItem is set, which makes getKind and onRebuild
        // return early.
        createPidValue();
        addMouseListeners((JComponent) null);
        cursorLocked = false;
        // The series is bound to the chart here, so the chart has to exist first.
        cursorLine = new Line(chart.getChart());
        cursorLine.getLinePen().setWidth(2);
        cursorLine.getPointer().setStyle(PointerStyle.CROSS);
        cursorLine.getPointer().setVisible(false);
        cursorLine.getPointer().setColor(Color.black);
        chart.setClipPoints(false);
        chart.getHeader().setVisible(false);
        chart.getLegend().setVisible(false);
        chart.getAxes().getLeft().getAxisPen().setWidth(1);
        chart.getAxes().getBottom().getAxisPen().setWidth(1);
        chart.getAspect().setView3D(false);
        chart.getAspect().setSmoothingMode(true);
        chart.getAspect().setTextSmooth(false);
        chart.getWalls().getLeft().getBrush().getGradient().setStartColor(Color.GRAY);
        chart.getWalls().getLeft().getBrush().getGradient().setEndColor(Color.BLACK);
        chart.getWalls().getLeft().getBrush().getGradient().setVisible(true);
        chart.getWalls().getBottom().setColor(Color.BLACK);
        chart.getWalls().getBack().setTransparency(100);
        chart.getPanel().getGradient().setStartColor(Color.white);
        chart.getPanel().getGradient().setVisible(true);

        // The painter and the zoom listener both keep a reference to this component and read its
        // fields on each paint or unzoom.
        CursorPainter2 cpainter = new CursorPainter2(this);
        chart.addChartPaintListener(cpainter);
        chart.addChartMotionListener(new ChartZoomListener(this));

        // NONE keeps the points in the order they are added instead of sorting them by x.
        cursorLine.getXValues().setOrder(ValueListOrder.NONE);
        chart.getAspect().setClipPoints(true);

        // For data type 5 each table entry becomes a left-axis label at its position, matching the
        // index that onRebuild and getKind plot for that entry; the third entry, for example, is
        // labelled at y = 2.
        if ((pidObject != null) && (pidObject.readSpec.dataType == 5)) {
            if (pidObject.readSpec.valueTable != null) {
                for (int i = 0; i < pidObject.readSpec.valueTable.entries.size(); i++) {
                    SortableRecord r = pidObject.readSpec.valueTable.entries.get(i);
                    chart.getAxes().getLeft().getCustomLabels().add(i, r.name);
                }
            }
        }
        chart.getAxes().getLeft().getLabels().setCustomSize(120);
    }

    @Override
    public javax.swing.JComponent getSwingComponent() {
        return this.chart;
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
        return new TraceChart(desc, pad);
    }

    /**
     * Forwards the cursor index held in values[0] to the owning panel; does nothing until
     * setRoot has set the panel.
     */
    final void refreshCursor() {
        if (parentPanel != null) {
            parentPanel.onIndexChanged((int) values[0]);
        }
    }

    @Override
    public void setGridVisible(boolean visible) {
        // Only the border changes; grid lines are toggled by redraw.
        if (visible) {
            chart.setBorder(BorderFactory.createLoweredBevelBorder());
        } else {
            chart.setBorder(null);
        }
    }

    /**
     * Sets the bottom axis only; getKind replaces this range the next time the playback's scroll
     * offset or zoom maximum changes.
     */
    @Override
    public void setRange(double min, double max) {
        chart.getAxes().getBottom().setMinimum(min);
        chart.getAxes().getBottom().setMaximum(max);
    }

    /**
     * Zooms to the x span from zoom.x0 to zoom.x1 over the chart's full height, so only the
     * horizontal range is narrowed.
     */
    public void zoomToRect(Zoom zoom) {
        chart.getZoom().zoomRect(new Rectangle(zoom.x0, 0, zoom.x1 - zoom.x0, chart.getHeight()));
    }

    /**
     * Undoes the chart's zoom; reset calls this before it restores its own axis ranges.
     */
    @Override
    public void clearGraph() {
        chart.getZoom().undo();
    }

    @Override
    public void onOptions(ComponentEvent2 tracer) {
    }

    /**
     * Runs the same load as getKind's first call, whatever the loaded flag says, except that the
     * bottom axis here runs to duration + 1.
     */
    @Override
    public void onRebuild() {
        if (pidValue == null) {
            return;
        }

        // trace must come back non-null once a snapshot exists, since the extension points and the
        // bottom axis read trace.duration.
        trace = (SpPlayback) layoutInfo2.store.getState(10);
        loaded = true;
        // A null snapshot stops here and keeps the previous points and axes; an empty array clears
        // the series and continues.
        Sample[] snap = pidValue.readPrevious();
        if (snap == null) {
            return;
        }
        double lastX = -1.0;
        double lastY = 0L;

        // Both are seeded from the first value inside the loop, so a series whose values are all
        // negative does not keep 0 as its maximum.
        double maxY = 0.0d;
        double minY = 0.0d;

        state2 = MODE_DEFAULT;
        points.clear();
        // Both lists are cleared first so a reload never appends to the previous trace.
        cursorLine.clear();

        for (int i = 0; i < snap.length; i++) {
            double val = snap[i].value;

            // For data type 5 each value is looked up in the table and replaced by its entry's
            // index, or by 0 when there is no match or no table.
            if (pidObject.readSpec.dataType == 5) {
                if (pidObject.readSpec.valueTable != null) {
                    SortableRecord r = pidObject.readSpec.valueTable.lookup((int) val);
                    if (r != null) {
                        val = (double) r.index;
                    } else {
                        val = 0.0d;
                    }
                } else {
                    val = 0.0d;
                }
            }

            // Data type 1003 values pass through the evaluator when secondary units are on;
            // evaluator variable 0 is overwritten for every sample.
            if ((pidObject.readSpec.dataType == 1003) && globalSettings.secondaryUnits
                    && (pidObject.readSpec.evaluator != null)) {
                pidObject.readSpec.evaluator.setVariable(0, val);
                val = pidObject.readSpec.evaluator.evaluate();
            }
            if (i == 0) {
                minY = maxY = val;
            } else {
                if (val > maxY) {
                    maxY = val;
                }
                if (val < minY) {
                    minY = val;
                }
            }
            // Timestamps are divided by 1000 for the bottom axis, so 2500 becomes 2.5.
            PlotPoint pp = new PlotPoint(snap[i].timestamp * 1.0d / 1000d, val);

            lastX = snap[i].timestamp * 1.0d / 1000d;
            lastY = val;

            points.add(pp);
        }

        // Extend the last value to the end of the trace
        if (lastX > -1) {
            // With duration 30 and a last value of 4 this adds (30, 4) and (31, 4), keeping the
            // line flat to the axis end; an empty snapshot leaves lastX at -1 and adds nothing.
            PlotPoint pp = new PlotPoint(trace.duration, lastY);
            points.add(pp);
            PlotPoint pp2 = new PlotPoint(trace.duration + 1.0d, lastY);
            points.add(pp2);
        }

        for (int i = 0; i < points.size(); i++) {
            cursorLine.add(points.get(i).x, points.get(i).y);
        }
        // For data type 5 the range comes from the table size, not from the values: a 4-entry
        // table gives 0 to 4 before padding.
        if ((pidObject.readSpec.dataType == 5)) {
            if (pidObject.readSpec.valueTable != null) {
                maxY = (double) pidObject.readSpec.valueTable.entries.size();
                minY = 0.0d;
            } else {
                minY = 0.0d;
                maxY = 1.0d;
            }
        }
        maxValue = maxY;
        minValue = minY;

        // Automatic scaling is turned off so the fixed ranges hold; each axis range gets one unit
        // of padding at both ends.
        chart.getAxes().getLeft().setAutomatic(false);
        chart.getAxes().getLeft().setMaximum(maxY + 1);
        chart.getAxes().getLeft().setMinimum(minY - 1);

        chart.getAxes().getBottom().setAutomatic(false);
        chart.getAxes().getBottom().setMinimum(0);
        chart.getAxes().getBottom().setMaximum(trace.duration + 1);
        // The integer part of the duration plus one, split into 20 steps: duration 30.7 gives 31 /
        // 20 = 1.55 between bottom labels.
        double d = (int) trace.duration + 1;
        chart.getAxes().getBottom().setIncrement(d / 20);
    }

    @Override
    public void onLayoutChange() {
        // Rewinds the history reader and sets globalSettings.enabled, a flag that TraceSampler's
        // getKind also checks before it shows values.
        if (pidObject != null && pidValue != null) {
            pidValue.resetCursor();
            globalSettings.enabled = true;
        }
    }

    /**
     * Reports the visible bottom-axis range, not the data range; getMaxValue does the same for the
     * maximum.
     */
    @Override
    public double getMinValue() {
        return chart.getAxes().getBottom().getMinimum();
    }

    @Override
    public double getMaxValue() {
        return chart.getAxes().getBottom().getMaximum();
    }

    @Override
    protected void createPidValue() {
        if (pidObject == null) {
            return;
        }

        pidValue = new HistoryCursor(pidObject, 2);
    }

    /**
     * Zooms the left axis by 5% of its current span per step: for -1 to 11 the delta is 0.6, so up
     * widens the range to -1.6 to 11.6 and down narrows it to -0.4 to 10.4.
     */
    @Override
    public void setSmooth(boolean up) {
        double delta = (chart.getAxes().getLeft().getMaximum() - chart.getAxes().getLeft().getMinimum()) * 0.05;

        if (up) {
            chart.getAxes().getLeft().setMaximum(chart.getAxes().getLeft().getMaximum() + delta);
            chart.getAxes().getLeft().setMinimum(chart.getAxes().getLeft().getMinimum() - delta);
        } else {
            // Narrowing is refused when one more step would make the minimum reach the maximum.
            if (chart.getAxes().getLeft().getMinimum() + delta < chart.getAxes().getLeft().getMaximum() - delta) {
                chart.getAxes().getLeft().setMaximum(chart.getAxes().getLeft().getMaximum() - delta);
                chart.getAxes().getLeft().setMinimum(chart.getAxes().getLeft().getMinimum() + delta);
            }
        }

        // Repaint failures are printed and swallowed, so an axis change never throws to the
        // caller.
        try {
            chart.repaint();
        } catch (Exception ex) {
            System.out.println("Exception in chart paint");
            ex.printStackTrace();

        }
    }

    @Override
    public void setAnimated(boolean up) {
        // Nothing to zoom until getKind has loaded a trace.
        if (trace == null) {
            return;
        }
        // The same zoom for the bottom axis, but the step is 5% of the whole trace duration rather
        // than of the visible span: duration 40 gives 2 per side.
        double delta = trace.duration * 0.05;
        if (up) {
            chart.getAxes().getBottom().setMaximum(chart.getAxes().getBottom().getMaximum() + delta);
            chart.getAxes().getBottom().setMinimum(chart.getAxes().getBottom().getMinimum() - delta);
        } else {
            if (chart.getAxes().getBottom().getMinimum() + delta < chart.getAxes().getBottom().getMaximum() - delta) {
                chart.getAxes().getBottom().setMaximum(chart.getAxes().getBottom().getMaximum() - delta);
                chart.getAxes().getBottom().setMinimum(chart.getAxes().getBottom().getMinimum() + delta);
            }
        }
        // Label spacing follows the integer part of the new maximum, so a maximum of 42.5 gives 42
        // / 20 = 2.1.
        double d = (int) chart.getAxes().getBottom().getMaximum();

        chart.getAxes().getBottom().setIncrement(d / 20);

        try {
            chart.repaint();
        } catch (Exception ex) {
            System.out.println("Exception in chart paint");
            ex.printStackTrace();

        }
    }

    /**
     * Undoes the chart zoom, then restores the ranges from the last load; trace must already be
     * set because the bottom axis is rebuilt from trace.duration.
     */
    @Override
    public void reset() {
        clearGraph();
        chart.getAxes().getLeft().setMaximum(maxValue + 1.0d);
        chart.getAxes().getLeft().setMinimum(minValue - 1.0d);
        chart.getAxes().getBottom().setMaximum(trace.duration + 1.0d);
        chart.getAxes().getBottom().setMinimum(0);
        double d = (int) chart.getAxes().getBottom().getMaximum();
        chart.getAxes().getBottom().setIncrement(d / 20);
        try {
            chart.repaint();
        } catch (Exception ex) {
            System.out.println("Exception in chart paint");
            ex.printStackTrace();

        }

    }

    /**
     * Shifts the left axis without changing its span; the step is 10% of the padded data range, so
     * minValue 0 and maxValue 10 give 12 * 0.1 = 1.2, and up lowers both ends by that amount.
     */
    @Override
    public void setFilled(boolean up) {
        double delta = (maxValue + 1.0d - (minValue - 1.0d)) * 0.1;

        if (up) {
            chart.getAxes().getLeft().setMaximum(chart.getAxes().getLeft().getMaximum() - delta);
            chart.getAxes().getLeft().setMinimum(chart.getAxes().getLeft().getMinimum() - delta);
        } else {
            chart.getAxes().getLeft().setMaximum(chart.getAxes().getLeft().getMaximum() + delta);
            chart.getAxes().getLeft().setMinimum(chart.getAxes().getLeft().getMinimum() + delta);
        }

        try {
            chart.repaint();
        } catch (Exception ex) {
            System.out.println("Exception in chart paint");
            ex.printStackTrace();

        }

    }

    /**
     * Polled on each update: returns 1 without a reader, 0 when the first load finds no snapshot,
     * MODE_NONE right after a load and MODE_ZOOM otherwise; the playback state is fetched again on
     * every call.
     */
    @Override
    public int getKind() {
        if (pidValue == null) {
            return 1;
        }

        trace = (SpPlayback) layoutInfo2.store.getState(10);
        // The first call loads the whole trace into the chart
        if (!loaded) {
            loaded = true;
            Sample[] snap = pidValue.readPrevious();
            // loaded is already true at this point, so a null snapshot is not retried on later
            // calls; only onRebuild loads again.
            if (snap == null) {
                return 0;
            }
            double lastX = -1.0;
            double lastY = 0L;

            double maxY = 0.0d;
            double minY = 0.0d;

            state2 = MODE_DEFAULT;
            points.clear();
            cursorLine.clear();

            for (int i = 0; i < snap.length; i++) {
                double val = snap[i].value;

                if (pidObject.readSpec.dataType == 5) {
                    if (pidObject.readSpec.valueTable != null) {
                        SortableRecord r = pidObject.readSpec.valueTable.lookup((int) val);
                        if (r != null) {
                            val = (double) r.index;
                        } else {
                            val = 0.0d;
                        }
                    } else {
                        val = 0.0d;
                    }
                }

                if ((pidObject.readSpec.dataType == 1003) && globalSettings.secondaryUnits
                        && (pidObject.readSpec.evaluator != null)) {
                    pidObject.readSpec.evaluator.setVariable(0, val);
                    val = pidObject.readSpec.evaluator.evaluate();
                }
                if (i == 0) {
                    minY = maxY = val;
                } else {
                    if (val > maxY) {
                        maxY = val;
                    }
                    if (val < minY) {
                        minY = val;
                    }
                }
                PlotPoint pp = new PlotPoint(snap[i].timestamp * 1.0d / 1000d, val);

                lastX = snap[i].timestamp * 1.0d / 1000d;
                lastY = val;

                points.add(pp);
            }

            // Extend the last value to the end of the trace
            if (lastX > -1) {
                PlotPoint pp = new PlotPoint(trace.duration, lastY);
                points.add(pp);
                PlotPoint pp2 = new PlotPoint(trace.duration + 1.0d, lastY);
                points.add(pp2);
            }

            for (int i = 0; i < points.size(); i++) {
                cursorLine.add(points.get(i).x, points.get(i).y);
            }
            if ((pidObject.readSpec.dataType == 5)) {
                if (pidObject.readSpec.valueTable != null) {
                    maxY = (double) pidObject.readSpec.valueTable.entries.size();
                    minY = 0.0d;
                } else {
                    minY = 0.0d;
                    maxY = 1.0d;
                }
            }
            maxValue = maxY;
            minValue = minY;

            chart.getAxes().getLeft().setAutomatic(false);
            chart.getAxes().getLeft().setMaximum(maxY + 1);
            chart.getAxes().getLeft().setMinimum(minY - 1);

            chart.getAxes().getBottom().setAutomatic(false);
            chart.getAxes().getBottom().setMinimum(0);
            // Here the bottom axis ends at the duration itself, and the label step uses its
            // integer part: duration 30.7 gives 30 / 20 = 1.5.
            chart.getAxes().getBottom().setMaximum(trace.duration);
            double d = (int) chart.getAxes().getBottom().getMaximum();
            chart.getAxes().getBottom().setIncrement(d / 20);

            return MODE_NONE;
        }
        // A cursor move wins over a zoom change; when the position has changed, the zoom check
        // waits for the next call.
        if (cursorX != trace.position) {
            cursorX = trace.position;
            try {
                chart.repaint();
            } catch (Exception ex) {
                System.out.println("Exception in chart paint");
                ex.printStackTrace();

            }
            return MODE_ZOOM;
        }
        // scrollOffset and zoomMax are percentages of the duration: with duration 80, an offset of
        // 25 and a maximum of 50 show 20 to 40 on the bottom axis.
        if (trace.scrollOffset != lastZoomStart || trace.zoomMax != lastZoomMax) {
            lastZoomStart = trace.scrollOffset;
            lastZoomMax = trace.zoomMax;
            chart.getAxes().getBottom().setMinimum(trace.duration * lastZoomStart / 100.0d);
            chart.getAxes().getBottom().setMaximum(trace.duration * trace.zoomMax / 100.0d);
            try {
                chart.repaint();
            } catch (Exception ex) {
                System.out.println("Exception in chart paint");
                ex.printStackTrace();

            }
            return MODE_ZOOM;
        }

        return MODE_ZOOM;
    }

    @Override
    public void redraw() {
        // Each call flips the grid on or off for both axes together.
        gridHidden = !gridHidden;
        chart.getAxes().getLeft().getGrid().setVisible(!gridHidden);
        chart.getAxes().getBottom().getGrid().setVisible(!gridHidden);
    }

    @Override
    public int getPointCount() {
        return chart.getAxes().getLeft().getSizeLabels();
    }

    @Override
    public void removeAt(int delta) {
        // Sets the left axis label area to the given custom size, replacing the 120 set in onLoad.
        chart.getAxes().getLeft().getLabels().setCustomSize(delta);
    }

    @Override
    public void center() {
        // Each call flips the visibility of the series' cross-shaped point markers, which onLoad
        // hides.
        cursorLine.getPointer().setVisible(!cursorLine.getPointer().getVisible());
    }

    @Override
    public void flush() {
        this.cursorLocked = !this.cursorLocked;
    }

    @Override
    public void onActivate() {
        // Clears state2; the next load sets it back to MODE_DEFAULT.
        state2 = 0;
    }

    @Override
    public OptionMenu buildProperties(ScratchPad scratchPad, int updateMode) {
        return null;
    }

    @Override
    public void setRoot(LayoutComponent parent) {
        // parent must be a PidGraphPanel or the cast throws ClassCastException; until this runs,
        // refreshCursor does nothing.
        this.parentPanel = (PidGraphPanel) parent;
    }

    @Override
    public void setStep(int index) {

    }

    @Override
    public void setValues(Double[] range) {
    }

    @Override
    public void setLabels(Double[] range) {
    }

    @Override
    public void fit() {
    }

    @Override
    public void addItem(ConversionItem item) {
        // Only replaces the item; pidValue keeps the reader built for the previous item until
        // createPidValue runs again in onLoad.
        this.pidObject = item;
    }

    @Override
    public void release() {
        // Once cachedData is null, ChartZoomListener skips its panel update on unzoom.
        this.cachedData = null;
        this.pidObject = null;
    }

}
