/*
 * Shows the live value of one PID either as a seven-segment readout or as one of four chart
 * gauges, chosen by the component style. onLoad builds the chart, the wrapping panel and the one
 * gauge that matches gaugeType. Later, onRebuild, autoScale, zoomX and panX retune that gauge's
 * range from the item's scaled limits. Each poll goes through getKind, which reads the history
 * cursor made in createPidValue, maps and converts the sample, and pushes it into the active
 * gauge. Every range method repeats the same limit conversion, which uses the item's evaluator
 * when the data type is 1003 and secondary units are on.
 */
package com.Dalrarel.display;

import com.Dalrarel.a.a.widget.SevenSegmentGauge;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.app.component.control.ChartListener;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.graph.display.ItemListPanel;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.HistoryCursor;
import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.VCI.block.SortableRecord;
import com.steema.teechart.TChart;
import com.steema.teechart.drawing.Color;
import com.steema.teechart.styles.CircularGauge;
import com.steema.teechart.styles.Gauges;
import com.steema.teechart.styles.LinearGauge;
import com.steema.teechart.styles.VerticalLinearGauge;

import javax.swing.JComponent;

public class PidGraph extends LayoutComponent implements ChartListener {
    TChart chart;
    /**
     * onLoad creates only the gauge field that matches gaugeType and leaves the others null, so
     * every method that touches a gauge branches on gaugeType first and reaches only the one that
     * exists.
     */
    private CircularGauge circularGauge = null;
    private LinearGauge linearGauge = null;
    private VerticalLinearGauge verticalGauge = null;
    private Gauges gauges = null;
    public static final int GAUGE_NONE = 0;
    public static final int GAUGE_ONE = 1;
    public static final int GAUGE_TWO = 2;
    public static final int GAUGE_THREE = 3;
    public static final int GAUGE_FOUR = 4;
    public static final int GAUGE_FIVE = 5;
    public static final String[] GAUGE_NAMES = new String[]{null, "Not Specified", "White", "Not Specified", "Not Specified", "Not Specified"};
    public static final int[] GAUGE_ZEROS = new int[]{0, 0, 0, 0, 0, 0};
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    /**
     * Installed as defaultValues. Entry 1 (10) divides the min-to-max span into axis increments,
     * so a 0..100 range gets steps of 10.
     */
    private static final double[] DEFAULT_RANGE = {0.0, 10.0};
    /**
     * Stays 0 until getKind stores its first sample. onActivate puts it back to 0, so the flag
     * 1024 rule in getKind starts over after each activation.
     */
    protected int polled = 0;
    /**
     * Stays -1 until setPanelIndex is called; notifyClick passes it to the list panel as the row
     * to select.
     */
    public int itemIndex = -1;
    /**
     * Created in onLoad and returned by getSwingComponent, so getSwingComponent needs onLoad to
     * have run first. It holds either gaugeDisplay or the chart, never both.
     */
    LayoutComponent panel;
    SevenSegmentGauge gaugeDisplay;
    public static final int TYPE_SEGMENT = 0;
    public static final int TYPE_CIRCULAR = 1;
    public static final int TYPE_LINEAR = 2;
    public static final int TYPE_VERTICAL = 3;
    public static final int TYPE_GAUGES = 4;
    /**
     * Holds one of the TYPE_ values. The constructor takes it from the descriptor style, and
     * onLoad takes it again from the state style.
     */
    int gaugeType = 0;

    public PidGraph() {
    }

    public PidGraph(ComponentDescriptor desc, ScratchPad scratch) {
        this(desc, scratch, null);
    }

    /**
     * Overwrites the id of the descriptor the caller passed in with 96, and takes an initial gauge
     * type from its style.
     */
    public PidGraph(ComponentDescriptor desc, ScratchPad scratch, ConversionItem pid) {
        super(desc, scratch);
        defaultTextValues = GAUGE_NAMES;
        intValues = GAUGE_ZEROS;
        defaultValues = DEFAULT_RANGE;
        pidObject = pid;
        desc.id = 96;
        gaugeType = desc.style;
    }

    @Override
    protected void onLoad() {
        this.eventHandler = new PidGraphClickListener(this);
        gaugeType = this.state.style;
        // Any style outside 0..4 falls back to the seven-segment readout; a style of 7, for
        // instance, becomes 0.
        if (gaugeType < 0 || gaugeType > 4) {
            gaugeType = 0;
        }
        // The chart is created for every type, including the seven-segment one that never adds it
        // to the panel. zoomX, panX and onRebuild use its axes, so it must not be null.
        chart = new TChart();
        createPidValue();
        panel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), this.scratchPad);
        panel.state.setCode(1);
        // attachTo gets null, so this panel is not placed under another component here; it is
        // reached through getSwingComponent.
        panel.attachTo((LayoutComponent) null);
        addMouseListeners(chart);
        // Without an item, the gauges span 0 to 100.
        double min = 0.0D;
        double max = 100.0D;
        if (pidObject != null) {
            // Index 1 of getScaled gives the lower limit and index 0 the upper one, as in every
            // range method of this class.
            min = pidObject.getScaled(1);
            max = pidObject.getScaled(0);
            // For data type 1003 with secondary units on, each limit is loaded into variable 0 and
            // evaluated before the next one is loaded, so min is read out before max replaces it.
            if (pidObject.readSpec.dataType == 1003 && globalSettings.secondaryUnits && pidObject.readSpec.evaluator != null) {
                pidObject.readSpec.evaluator.setVariable(0, min);
                min = pidObject.readSpec.evaluator.evaluate();
                pidObject.readSpec.evaluator.setVariable(0, max);
                max = pidObject.readSpec.evaluator.evaluate();
            }
            // For data type 5 with a value table, each entry's name becomes the left-axis label at
            // its position. The axis then runs from -1 to the entry count, so with 3 entries it
            // spans -1..3 and positions 0, 1 and 2 all sit inside it.
            if (pidObject.readSpec.dataType == 5 && pidObject.readSpec.valueTable != null) {
                int i = 0;
                while (i < pidObject.readSpec.valueTable.entries.size()) {
                    SortableRecord rec = pidObject.readSpec.valueTable.entries.get(i);
                    this.chart.getAxes().getLeft().getCustomLabels().add(i, rec.name);
                    i++;
                }
                this.chart.getAxes().getLeft().setMinMax(-1.0D, pidObject.readSpec.valueTable.entries.size());
            }
        }
        if (gaugeType == 1) {
            circularGauge = new CircularGauge(chart.getChart());
            circularGauge.getFrame().getOuterBand().setColor(Color.fromArgb(153, 153, 153));
            circularGauge.getFrame().getMiddleBand().getGradient().setVisible(true);
            circularGauge.getFrame().getMiddleBand().getGradient().setStartColor(Color.fromArgb(80, 80, 80));
            circularGauge.getFrame().getMiddleBand().getGradient().setEndColor(Color.WHITE);
            circularGauge.getFrame().getInnerBand().setColor(Color.fromArgb(213, 213, 213));
            circularGauge.getAxis().getLabels().getFont().setColor(Color.white);
            circularGauge.setMinimum(min);
            circularGauge.setMaximum(max);
            // With min 0, max 100 and the default step count of 10, the axis increment is 10.
            circularGauge.getAxis().setIncrement((max - min) / this.defaultValues[1]);
            // Bands are fixed fractions of max, not of the span: for max 100, green ends at 83 and
            // red runs from 87 to 100.
            circularGauge.setGreenLineEndValue(max * 0.83D);
            circularGauge.setRedLineStartValue(max * 0.87D);
            circularGauge.setRedLineEndValue(max);
        } else if (gaugeType == 2) {
            linearGauge = new LinearGauge(chart.getChart());
            linearGauge.setMaximum(max);
            linearGauge.setMinimum(min);
            linearGauge.setGreenLineEndValue(max * 0.83D);
            linearGauge.setRedLineStartValue(max * 0.87D);
            linearGauge.setRedLineEndValue(max);
            linearGauge.getAxis().getLabels().getFont().setColor(Color.WHITE);
        } else if (gaugeType == 3) {
            verticalGauge = new VerticalLinearGauge(chart.getChart());
            verticalGauge.setMaximum(max);
            verticalGauge.setMinimum(min);
            verticalGauge.setGreenLineEndValue(max * 0.83D);
            verticalGauge.setRedLineStartValue(max * 0.87D);
            verticalGauge.setRedLineEndValue(max);
            verticalGauge.getAxis().getLabels().getFont().setColor(Color.WHITE);
        } else if (gaugeType == 4) {
            gauges = new Gauges(chart.getChart());
            gauges.setMinimum(min);
            gauges.setMaximum(max);
            // The Gauges style gets the same increment on its own two axes and on the chart's left
            // and bottom axes.
            gauges.getHorizAxis().setIncrement((max - min) / this.defaultValues[1]);
            gauges.getVertAxis().setIncrement((max - min) / this.defaultValues[1]);
            chart.getAxes().getLeft().setIncrement((max - min) / this.defaultValues[1]);
            chart.getAxes().getBottom().setIncrement((max - min) / this.defaultValues[1]);
        }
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
        chart.getAspect().setClipPoints(true);
        // Type 0 puts only the seven-segment display into the panel; every other type puts the
        // chart in the panel's centre.
        if (gaugeType == 0) {
            gaugeDisplay = new SevenSegmentGauge(new ComponentDescriptor(0), scratchPad);
            gaugeDisplay.state.setFlags(0);
            gaugeDisplay.attachTo(panel);
        } else {
            panel.getSwingComponent().add(chart, "Center");
        }
    }

    @Override
    public void setNumber(int index, double value) {
        // Only stores the value; nothing is redrawn.
        this.values[index] = value;
    }

    @Override
    public String toString() {
        if (pidObject != null) {
            return pidObject.pidName;
        }
        return super.toString();
    }

    @Override
    public void setString(int index, String value) {
        this.textValues[index] = value;
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor spec, ScratchPad scratch) {
        // Children are built without an item, so their gauges use the 0..100 default.
        return new PidGraph(spec, scratch);
    }

    @Override
    public JComponent getSwingComponent() {
        return panel.getSwingComponent();
    }

    @Override
    protected void createPidValue() {
        // Without an item, pidValue is left untouched. getKind returns 0 while it is null.
        if (pidObject == null) {
            return;
        }
        pidValue = new HistoryCursor(pidObject, 2);
    }

    @Override
    public void onLayoutChange() {
        // A name stored in text 0 is loaded as the item first. Then the cursor is reset and the
        // shared enabled flag is set, which getKind checks before it draws.
        if (textValues[0] != null) {
            loadPid(0);
        }
        if (pidObject != null) {
            pidValue.resetCursor();
            globalSettings.enabled = true;
        }
    }

    @Override
    public void onDetach() {
    }

    @Override
    public OptionMenu buildProperties(ScratchPad root, int x) {
        OptionMenu output = new OptionMenu(root, "PID GRAPH", x);

        output.label = "PIDs";

        output.addItem(new OptionItem(0, 10, 0, "PID:", 0));
        output.addSortable(0, 1, "Background Color Main Area");
        output.addSortable(0, 2, "Background Color");
        output.addSortName(0, 3, "Font");
        output.addSortable(0, 4, "Axis Color");
        output.addSortable(0, 5, "Data Color");
        output.addBorderStyle(0, 0, "Border");

        return output;
    }

    @Override
    public void onOptions(ComponentEvent2 evt) {
        if (evt.type == 0) {
        }
    }

    @Override
    public int getSelectionCount(boolean value) {
        // Sets the panel's value 0 to 3 when the argument is true and back to 0 otherwise, and
        // reports one either way.
        if (value) {
            this.panel.setNumber(0, 3.0D);
        } else {
            this.panel.setNumber(0, 0.0D);
        }
        return 1;
    }

    @Override
    public void onRebuild() {
        if (this.pidObject != null) {
            // Data type 5 keeps the table axis from onLoad, so only other types get new limits
            // here.
            if (this.pidObject.readSpec.dataType != 5) {
                double min = pidObject.getScaled(1);
                double max = pidObject.getScaled(0);
                if (pidObject.readSpec.dataType == 1003 && globalSettings.secondaryUnits && pidObject.readSpec.evaluator != null) {
                    pidObject.readSpec.evaluator.setVariable(0, min);
                    min = pidObject.readSpec.evaluator.evaluate();
                    pidObject.readSpec.evaluator.setVariable(0, max);
                    max = pidObject.readSpec.evaluator.evaluate();
                }
                if (gaugeType != 0) {
                    if (gaugeType == 1) {
                        circularGauge.setMinimum(min);
                        circularGauge.setMaximum(max);
                        circularGauge.getAxis().setIncrement((max - min) / this.defaultValues[1]);
                        // Here the circular bands are redrawn at 80% and 90% of max, where onLoad
                        // used 83% and 87%. The linear and vertical gauges keep the bands set in
                        // onLoad.
                        circularGauge.setGreenLineEndValue(max * 0.8D);
                        circularGauge.setRedLineStartValue(max * 0.9D);
                        circularGauge.setRedLineEndValue(max);
                    } else if (gaugeType == 2) {
                        linearGauge.setMaximum(max);
                        linearGauge.setMinimum(min);
                    } else if (gaugeType == 3) {
                        verticalGauge.setMaximum(max);
                        verticalGauge.setMinimum(min);
                    } else if (gaugeType == 4) {
                        gauges.setMinimum(min);
                        gauges.setMaximum(max);
                    }
                }
                // The left axis follows the limits for every type that is not a table, the
                // seven-segment type included.
                this.chart.getAxes().getLeft().setMinMax(min, max);
            }
            // The bottom axis runs from minus getScaled(2) up to zero, e.g. -30..0 for a value of
            // 30. This is applied to table types as well.
            this.chart.getAxes().getBottom().setMinMax(-this.pidObject.getScaled(2), 0.0D);
        }
    }

    @Override
    public int getKind() {
        // Returns 1 only when a value reached the display. It returns 0 when there is no cursor,
        // no sample, a flagged item that was already read, or drawing is disabled.
        if (this.pidValue == null) {
            return 0;
        }

        // after the first sample, items flagged 0x400 are not read again
        if (polled > 0) {
            if ((pidObject.params[2] & 1024) > 0) {
                return 0;
            }
        }

        Sample s = this.pidValue.readFirst();
        if (s == null) {
            return 0;
        }

        // The sample is stored on the item and polled is set before the enabled check, so a
        // disabled display still uses up and records the sample.
        this.pidObject.lastSample = s;
        polled = 1;

        if (!globalSettings.enabled) {
            return 0;
        }

        double value = s.value;

        // Table types draw the matching record's position instead of the raw value, so the reading
        // lines up with the axis labels from onLoad. A raw value missing from the table, or a
        // missing table, draws 0.
        if (pidObject.readSpec.dataType == 5) {
            if (pidObject.readSpec.valueTable != null) {
                SortableRecord rec = pidObject.readSpec.valueTable.lookup((int) value);
                value = rec != null ? rec.index : 0;
            } else {
                value = 0;
            }
        }

        if (pidObject.readSpec.dataType == 1003 && globalSettings.secondaryUnits && pidObject.readSpec.evaluator != null) {
            pidObject.readSpec.evaluator.setVariable(0, value);
            value = pidObject.readSpec.evaluator.evaluate();
        }

        // Exactly one branch runs, because onLoad keeps gaugeType within 0..4 and created the
        // matching gauge.
        if (gaugeType == 0) {
            gaugeDisplay.setNumber(0, value);
        } else if (gaugeType == 1) {
            circularGauge.setValue(value);
        } else if (gaugeType == 2) {
            linearGauge.setValue(value);
        } else if (gaugeType == 3) {
            verticalGauge.setValue(value);
        } else if (gaugeType == 4) {
            gauges.setValue(value);
        }
        return 1;
    }

    @Override
    public void onActivate() {
        polled = 0;
    }

    @Override
    public void onNamedEvent(String name, String args) {
        // The name and its arguments are kept as text values 2 and 3.
        setString(2, name);
        setString(3, args);
    }

    @Override
    public void zoomX(boolean in) {
        // Each step is 5% of the item's converted span, so a 0..100 item gets a step of 5. The
        // seven-segment type has no branch here and is left unchanged.
        double min;
        double max;
        double increment;
        if (pidObject != null) {
            min = pidObject.getScaled(1);
            max = pidObject.getScaled(0);
            if (pidObject.readSpec.dataType == 1003 && globalSettings.secondaryUnits && pidObject.readSpec.evaluator != null) {
                pidObject.readSpec.evaluator.setVariable(0, min);
                min = pidObject.readSpec.evaluator.evaluate();
                pidObject.readSpec.evaluator.setVariable(0, max);
                max = pidObject.readSpec.evaluator.evaluate();
            }
            increment = max - min;
        } else {
            // Without an item, the step comes from the chart's left axis span, which onLoad and
            // onRebuild set.
            increment = this.chart.getAxes().getLeft().getMaximum() - this.chart.getAxes().getLeft().getMinimum();
        }
        increment *= 0.05D;

        // A true argument widens the gauge by one step on each side, so 0..100 becomes -5..105.
        if (in) {
            if (gaugeType == 1) {
                circularGauge.setMaximum(circularGauge.getMaximum() + increment);
                circularGauge.setMinimum(circularGauge.getMinimum() - increment);
            } else if (gaugeType == 2) {
                linearGauge.setMaximum(linearGauge.getMaximum() + increment);
                linearGauge.setMinimum(linearGauge.getMinimum() - increment);
            } else if (gaugeType == 3) {
                verticalGauge.setMaximum(verticalGauge.getMaximum() + increment);
                verticalGauge.setMinimum(verticalGauge.getMinimum() - increment);
            } else if (gaugeType == 4) {
                gauges.setMaximum(gauges.getMaximum() + increment);
                gauges.setMinimum(gauges.getMinimum() - increment);
            }
        } else {
            if (gaugeType == 1) {
                // A false argument narrows the gauge, e.g. 0..100 becomes 5..95, but only while
                // the new minimum stays below the new maximum, so the range never closes. With a
                // 0..8 range and a step of 5, nothing changes.
                if (circularGauge.getMinimum() + increment < circularGauge.getMaximum() - increment) {
                    circularGauge.setMaximum(circularGauge.getMaximum() - increment);
                    circularGauge.setMinimum(circularGauge.getMinimum() + increment);
                }
            } else if (gaugeType == 2) {
                if (linearGauge.getMinimum() + increment < linearGauge.getMaximum() - increment) {
                    linearGauge.setMaximum(linearGauge.getMaximum() - increment);
                    linearGauge.setMinimum(linearGauge.getMinimum() + increment);
                }
            } else if (gaugeType == 3) {
                if (verticalGauge.getMinimum() + increment < verticalGauge.getMaximum() - increment) {
                    verticalGauge.setMaximum(verticalGauge.getMaximum() - increment);
                    verticalGauge.setMinimum(verticalGauge.getMinimum() + increment);
                }
            } else if (gaugeType == 4) {
                if (gauges.getMinimum() + increment < gauges.getMaximum() - increment) {
                    gauges.setMaximum(gauges.getMaximum() - increment);
                    gauges.setMinimum(gauges.getMinimum() + increment);
                }
            }
        }

    }

    @Override
    public void panY(boolean lock) {
    }

    @Override
    public void autoScale() {
        // Resets the active gauge to the item's converted limits, undoing any zoom and pan.
        // Without an item, nothing changes.
        double min;
        double max;
        if (this.pidObject != null) {
            min = this.pidObject.getScaled(1);
            max = this.pidObject.getScaled(0);
            if (pidObject.readSpec.dataType == 1003 && globalSettings.secondaryUnits && pidObject.readSpec.evaluator != null) {
                pidObject.readSpec.evaluator.setVariable(0, min);
                min = pidObject.readSpec.evaluator.evaluate();
                pidObject.readSpec.evaluator.setVariable(0, max);
                max = pidObject.readSpec.evaluator.evaluate();
            }
            if (gaugeType == 1) {
                circularGauge.setMaximum(max);
                circularGauge.setMinimum(min);
            } else if (gaugeType == 2) {
                linearGauge.setMaximum(max);
                linearGauge.setMinimum(min);
            } else if (gaugeType == 3) {
                verticalGauge.setMaximum(max);
                verticalGauge.setMinimum(min);
            } else if (gaugeType == 4) {
                gauges.setMaximum(max);
                gauges.setMinimum(min);
            }
        }
    }

    @Override
    public void panX(boolean right) {
        double min;
        double max;
        double increment;
        if (this.pidObject != null) {
            min = this.pidObject.getScaled(1);
            max = this.pidObject.getScaled(0);
            if (pidObject.readSpec.dataType == 1003 && globalSettings.secondaryUnits && pidObject.readSpec.evaluator != null) {
                pidObject.readSpec.evaluator.setVariable(0, min);
                min = pidObject.readSpec.evaluator.evaluate();
                pidObject.readSpec.evaluator.setVariable(0, max);
                max = pidObject.readSpec.evaluator.evaluate();
            }
            increment = max - min;
        } else {
            increment = this.chart.getAxes().getLeft().getMaximum() - this.chart.getAxes().getLeft().getMinimum();
        }
        // Both limits move by 10% of the span, so the width stays the same. A true argument shifts
        // 0..100 to -10..90, and false shifts it to 10..110.
        increment *= 0.1D;
        if (right) {
            if (gaugeType == 1) {
                circularGauge.setMaximum(circularGauge.getMaximum() - increment);
                circularGauge.setMinimum(circularGauge.getMinimum() - increment);
            } else if (gaugeType == 2) {
                linearGauge.setMaximum(linearGauge.getMaximum() - increment);
                linearGauge.setMinimum(linearGauge.getMinimum() - increment);
            } else if (gaugeType == 3) {
                verticalGauge.setMaximum(verticalGauge.getMaximum() - increment);
                verticalGauge.setMinimum(verticalGauge.getMinimum() - increment);
            } else if (gaugeType == 4) {
                gauges.setMaximum(gauges.getMaximum() - increment);
                gauges.setMinimum(gauges.getMinimum() - increment);
            }
        } else {
            if (gaugeType == 1) {
                circularGauge.setMaximum(circularGauge.getMaximum() + increment);
                circularGauge.setMinimum(circularGauge.getMinimum() + increment);
            } else if (gaugeType == 2) {
                linearGauge.setMaximum(linearGauge.getMaximum() + increment);
                linearGauge.setMinimum(linearGauge.getMinimum() + increment);
            } else if (gaugeType == 3) {
                verticalGauge.setMaximum(verticalGauge.getMaximum() + increment);
                verticalGauge.setMinimum(verticalGauge.getMinimum() + increment);
            } else if (gaugeType == 4) {
                gauges.setMaximum(gauges.getMaximum() + increment);
                gauges.setMinimum(gauges.getMinimum() + increment);
            }
        }
    }

    @Override
    public void release() {
        // After this, getKind returns 0 at once, onRebuild and autoScale do nothing, and zoomX and
        // panX fall back to the chart's left axis.
        cachedData = null;
        pidObject = null;
        pidValue = null;
    }

    final void notifyClick() {
        // The cached component must exist and carry id 101 before it is cast to the list panel.
        if (cachedData == null) {
            return;
        }

        // only an item list panel (id 101) is told about the click
        int id = ((LayoutComponent) cachedData).state.id;
        if (id != 101) {
            return;
        }

        ((ItemListPanel) cachedData).selectIndex(this.itemIndex);
    }

    @Override
    public void setPanelIndex(int i) {
        this.itemIndex = i;
    }

    @Override
    public void setSource(ConversionItem item) {
        // Only replaces the item. The cursor and the gauge limits stay as they are until
        // createPidValue or onRebuild runs.
        pidObject = item;
    }

    // A gauge has no grid, series symbols or axis labels to line up with the other rows.
    @Override
    public void toggleGrid() {
    }

    @Override
    public void updateSymbols() {
    }

    @Override
    public int measureLabelWidth() {
        return 0;
    }

    @Override
    public void setLabelWidth(int width) {
    }
}
