/*
 * Shows the live value of one PID as a title, a value label and either a dial gauge
 * (state.alignment 1) or a bar gauge. onLoad builds the panes and the gauge, onLayoutChange loads
 * the PID, writes the title and sets the gauge range, and getKind reads the newest sample from a
 * HistoryCursor, formats it and moves the gauge. Enumerated PIDs (data type 5) are shown by their
 * table names and placed on the gauge by position through indexByValue. rangesReady keeps getKind
 * from moving the gauge before a range is set, and onStreamingReady republishes the value label's
 * text.
 */
package com.Dalrarel.chart;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.HistoryCursor;
import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.VCI.block.SortableRecord;
import com.Dalrarel.chart2.DialGauge;
import com.Dalrarel.chart2.RangeSlider;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ItemControl;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import java.util.Hashtable;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;

public class PidGaugePanel  extends LayoutComponent implements ItemControl {
	 //String values
    public static final int PID_INDEX = 0;

    //Number values
    public static final int MIN_INDEX = 1;
    /**
     * Number slots; with DEFAULT_RANGES the label height is 10%, the value height 25% and the bar
     * width 50%.
     */
    public static final int LABEL_HEIGHT_INDEX = 2;
    public static final int VALUE_HEIGHT_INDEX = 3;
    public static final int BAR_WIDTH_INDEX = 4;

    public static final int NAME_INDEX = 0;
    public static final int UNIT_INDEX = 1;
    public static final int COLOR_INDEX = 2;
    public static final int PID_TYPE_INDEX = 3;
    public static final int PRECISION_INDEX = 4;
    public static final int LABEL_INDEX = 5;


    public static final String[] DEFAULT_STRINGS = { null, "Not Specified",
                                                        "White", "Not Specified", "Not Specified", "Not Specified"};
    public static final int[] DEFAULT_FLAGS = {0,0,0,0,0,0};

    public static final int BACKGROUND_INDEX = 0;
    public static final int FOREGROUND_INDEX = 1;
    public static final int STYLE_INDEX = 2;
    public static final int SCALE_INDEX = 3;
    public static final int ALIGN_INDEX = 4;

    /**
     * Defaults for number slots 0 to 4; slots 2 to 4 are the percentages used by layoutLabels and
     * the bar width.
     */
    private static final double[] DEFAULT_RANGES = {0, 10, 10, 25, 50};
    /**
     * Set to 1 by the first sample read after activation; onActivate resets it to 0.
     */
    protected int dataReceived = 0;
    /**
     * False until onLayoutChange has set the gauge range for a loaded PID.
     */
    private boolean rangesReady = false;

    private BorderPane outerPane = new BorderPane();
    private BorderPane innerPane = new BorderPane();
    private Label titleLabel = new Label();
    private Label valueLabel = new Label();
    private RangeSlider barGauge = null;
    private DialGauge dialGauge = null;

    /**
     * Maps each enumeration key to its position among the non-hidden table entries, so the gauge
     * range runs from 0 to their count minus one.
     */
    Hashtable<Double, Double> indexByValue = new Hashtable();

    public PidGaugePanel(){
    }
    public PidGaugePanel(ComponentDescriptor componentDescriptor, ScratchPad scratchPad ){
        this(componentDescriptor, scratchPad, null);
    }

    public PidGaugePanel(ComponentDescriptor componentDescriptor, ScratchPad scratchPad, ConversionItem pidObject) {
        super(componentDescriptor, scratchPad);
        defaultTextValues = DEFAULT_STRINGS;
        intValues = DEFAULT_FLAGS;
        defaultValues = DEFAULT_RANGES;
        this.pidObject = pidObject;
    }

    @Override
    public void updateStyleFor(LayoutComponent component) {
        super.updateStyleFor(component);

        applyStyleName(getStyleIdentifier(null) + "_LabelTitle", titleLabel);
        applyStyleName(getStyleIdentifier(null) + "_Digital", valueLabel);

        if (dialGauge != null) {
            applyStyleName(getStyleIdentifier(null) + "_DialMain", dialGauge);
            applyStyleName(getStyleIdentifier(null) + "_DialMainCircle", dialGauge.outerCircle);
            applyStyleName(getStyleIdentifier(null) + "_DialLowerCircle", dialGauge.valueArc);
            applyStyleName(getStyleIdentifier(null) + "_DialUpperCircle", dialGauge.trackArc);
            applyStyleName(getStyleIdentifier(null) + "_DialLine", dialGauge.startTick);
            applyStyleName(getStyleIdentifier(null) + "_DialLine", dialGauge.endTick);
            applyStyleName(getStyleIdentifier(null) + "_DialCircleCenter", dialGauge.hubCircle);
            applyStyleName(getStyleIdentifier(null) + "_DialPointer", dialGauge.needlePath);
            applyStyleName(getStyleIdentifier(null) + "_DialLabels", dialGauge.minLabel);
            applyStyleName(getStyleIdentifier(null) + "_DialLabels", dialGauge.maxLabel);
        }
        if (barGauge != null){
            applyStyleName(getStyleIdentifier(null) + "_BarMain", barGauge);
            applyStyleName(getStyleIdentifier(null) + "_BarUpperRegion", barGauge.upperRect);
            applyStyleName(getStyleIdentifier(null) + "_BarThumb", barGauge.handle);
            applyStyleName(getStyleIdentifier(null) + "_BarLowerRegion", barGauge.lowerRect);
            applyStyleName(getStyleIdentifier(null) + "_BarLabels", barGauge.topLabel);
            applyStyleName(getStyleIdentifier(null) + "_BarLabels", barGauge.bottomLabel);
        }
    }

    @Override
    public void setString(int index, String str){
        textValues[index] = str;
    }

    @Override
    public void setNumber(int index, double value2){
        values[index] = value2;
        // Bar width takes effect at once; the other numbers are only stored here.
        if (index == BAR_WIDTH_INDEX && barGauge != null)
            barGauge.setBarWidth(value2);
            
    }

    @Override
    protected void onLoad() {
    	// Only one of the two gauges is created, so exactly one of dialGauge and barGauge is
    	// non-null after onLoad; other methods test which one it is.
    	if (state.alignment == 1)
        	dialGauge = new DialGauge();
        else
        	barGauge = new RangeSlider();
        // Needs pidObject, which may still be null here; then no cursor is created.
        createPidValue();

        titleLabel.setWrapText(true);
        // Large preferred sizes make the labels and the gauge stretch to all the space their
        // BorderPane offers.
        titleLabel.setPrefWidth(10000.0);
        outerPane.setTop(titleLabel);
        // Width changes re-run layoutLabels through PidWidthListener.
        outerPane.widthProperty().addListener(new PidWidthListener(this));
        outerPane.heightProperty().addListener(new ChartListener(this));

        innerPane.setPrefSize(10000.0, 10000.0);
        outerPane.setCenter(innerPane);

        valueLabel.setPrefWidth(10000.0);
        valueLabel.setWrapText(true);
        innerPane.setTop(valueLabel);

        if (barGauge != null) {
            barGauge.setPrefSize(10000.0, 10000.0);
            innerPane.setCenter(barGauge);
        }
        else {
            dialGauge.setPrefSize(10000.0, 10000.0);
            innerPane.setCenter(dialGauge);
        }

        addFxListeners(null);
    }

    protected void layoutLabels() {
        // Skips sizing before the first layout pass, while the height is still 0.
        if (outerPane.getHeight() == 0)
            return;
        // Example: a 400-pixel-high panel with default values gives the value label 100 pixels and
        // the title 40.
        valueLabel.setPrefHeight(outerPane.getHeight() * values[VALUE_HEIGHT_INDEX] / 100);
        titleLabel.setPrefHeight(outerPane.getHeight() * values[LABEL_HEIGHT_INDEX] / 100);
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor componentDescriptor, ScratchPad scratchPad ) {
        return new PidGaugePanel(componentDescriptor, scratchPad);
    }

    @Override
    public Node getFxNode() {
        return outerPane;
    }

    @Override
    protected void createPidValue() {
        if (pidObject == null)
            return;

        pidValue = new HistoryCursor(pidObject, 2);
    }

    @Override
    public void onLayoutChange() {
        // loadPid is given slot 0, where the PID name is stored, so the range below uses the
        // current PID.
        if (textValues[PID_INDEX] != null) {
            loadPid(PID_INDEX);
        }
        if (pidObject != null) {
            double max = 0;
            double min = 100;

            if (pidObject != null) {
                String title = pidObject.pidName;
                String units = pidObject.getReadText().trim();

                // Non-blank units are appended to the title, e.g. name Speed with units km/h gives
                // "Speed (km/h )".
                if (units.length() > 0)
                    title += " (" + units + " )";
                titleLabel.setText(title);
                max = pidObject.getScaled(1);
                min = pidObject.getScaled(0);
                // With secondary units on, both scaled range ends of type 1003 are passed through
                // the primary evaluator, while the end labels still show the unconverted scaled
                // values.
                if (pidObject.readSpec.dataType == 1003) {
                    if (globalSettings.secondaryUnits && pidObject.readSpec.primaryEvaluator != null) {
                        pidObject.readSpec.primaryEvaluator.setVariable(0, max);
                        max = pidObject.readSpec.primaryEvaluator.evaluate();
                        pidObject.readSpec.primaryEvaluator.setVariable(0, min);
                        min = pidObject.readSpec.primaryEvaluator.evaluate();
                    }
                    if (barGauge != null) {
                        // In this branch and the plain one below, the range is passed as max, then
                        // min.
                        barGauge.setRange(max, min, false);
                        barGauge.setLabels(pidObject.formatRead(pidObject.getScaled(0)),
                              pidObject.formatRead(pidObject.getScaled(1)), true);
                    }
                    else if (dialGauge != null) {
                        dialGauge.setRange(max, min, false);
                        dialGauge.setLabels(pidObject.formatRead(pidObject.getScaled(0)),
                              pidObject.formatRead(pidObject.getScaled(1)), true);
                    }
                } else if (pidObject.readSpec.dataType == 5) {
                    if (pidObject.readSpec.valueTable != null) {
                        // Rebuilt on each layout change; entries named "invalid state" in any case
                        // get no position and shift later ones down, e.g. keys 0, 1, 2 with key 1
                        // invalid map to positions 0 and 1, giving a range of 0 to 1; a repeated
                        // key keeps its last position.
                        indexByValue.clear();
                        int hidden = 0;
                        SortableRecord record = null;
                        for (int i = 0; i < pidObject.readSpec.valueTable.entries.size(); i++){
                            record = pidObject.readSpec.valueTable.entries.get(i);
                            if (record.name.toLowerCase().compareTo("invalid state") != 0) {
                                indexByValue.put(new Double(record.key), new Double(i - hidden));
                            } else {
                                hidden++;
                            }
                        }
                        min = 0;
                        max = indexByValue.size() - 1;
                        if (barGauge != null) {
                            barGauge.setRange(min, max, false);
                        }
                        else if (dialGauge != null) {
                            dialGauge.setRange(min, max, false);
                        }

                    }

                }
                else {
                    // Other data types use the scaled range and labels unchanged.
                    if (barGauge != null) {
                        barGauge.setRange(max, min, false);
                        barGauge.setLabels(pidObject.formatRead(pidObject.getScaled(0)),
                              pidObject.formatRead(pidObject.getScaled(1)), true);
                    }
                    else if (dialGauge != null) {
                        dialGauge.setRange(max, min, false);
                        dialGauge.setLabels(pidObject.formatRead(pidObject.getScaled(0)),
                              pidObject.formatRead(pidObject.getScaled(1)), true);
                    }
                }
            }

            // The cursor is reset and rangesReady set only when a PID is loaded; otherwise the
            // gauge keeps its old range.
            pidValue.resetCursor();
            rangesReady = true;

        }

    }

    @Override
    public OptionMenu buildProperties(ScratchPad scratchPad, int i) {
        OptionMenu optionMenu = new OptionMenu(scratchPad, "PID Gauge", i);
        optionMenu.label = "PIDs";
        optionMenu.addItem(new OptionItem(PID_INDEX, 10, 0, "PID:", 0));
        // The menu keeps the three percentages within 1 to 95.
        optionMenu.addRange(4, LABEL_HEIGHT_INDEX, "Label height in percent", 1, 95);
        optionMenu.addRange(4, VALUE_HEIGHT_INDEX, "Value height in percent", 1, 95);
        optionMenu.addRange(4, BAR_WIDTH_INDEX, "Bar Width in percent", 1, 95);

        return optionMenu;
    }

    @Override
    public int getKind() {
        if (pidValue != null) {
            // When bit 0x400 of params[2] is set, only the first sample after activation is shown,
            // because dataReceived stays 1 until onActivate.
            if (dataReceived > 0 && (pidObject.params[2] & 0x400) > 0)
                return 0;
            Sample sample = pidValue.readFirst();
            if (sample == null)
                return 0;
            // The sample is stored and counts as received even while rangesReady is false, in
            // which case the gauge is not moved.
            pidObject.lastSample = sample;
            dataReceived = 1;

            if (!rangesReady)
                return 0;
            double value = sample.value;
            if (pidObject.readSpec.dataType == 5) {
                if (pidObject.readSpec.valueTable != null) {
                    // An enumerated raw value is shown by its table name and placed by position; a
                    // value with no record, or whose key has no position, goes to -1. With the
                    // table above, raw 2 moves the gauge to 1.
                    SortableRecord record = pidObject.readSpec.valueTable.lookup((int) value);
                    if (record == null)
                        value = -1;
                    if (indexByValue.get(new Double(value)) != null)
                        value = indexByValue.get(new Double(value)).doubleValue();
                    else
                        value = -1;
                    valueLabel.setText(record != null ? record.name : pidObject.readSpec.valueTable.defaultName);
                } else
                    value = 0;
            } else if (pidObject.readSpec.dataType == 1003) {
                // The label shows the formatted raw value; only the gauge gets the secondary-unit
                // value.
                valueLabel.setText(pidObject.formatRead(value));
                if (globalSettings.secondaryUnits && pidObject.readSpec.primaryEvaluator != null) {
                    pidObject.readSpec.primaryEvaluator.setVariable(0, value);
                    value = pidObject.readSpec.primaryEvaluator.evaluate();
                }
            } else
                valueLabel.setText(pidObject.formatRead(value));
            if (barGauge != null)
                barGauge.setValue(value);
            else if (dialGauge != null)
                dialGauge.setValue(value);
            // Returns 1 whenever a sample moved the gauge.
            return 1;
        }
        return 0;
    }

    @Override
    public void onReset3() {
        layoutLabels();
    }

    @Override
    public void onActivate() {
        // Lets getKind show a new first sample for PIDs limited by the 0x400 bit.
        dataReceived = 0;
    }

    @Override
    public void setSelectable(boolean b) {

    }

    @Override
    public void setHighlighted(boolean b) {

    }

    @Override
    public void setEditable(boolean b) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void setLevel(int i) {

    }

    @Override
    public void setItem(ConversionItem itm) {
        pidObject = itm;
    }

    @Override
    public void onDetach() {

    }

    @Override
    public void release() {
        // Drops the PID and its cursor, so getKind returns 0 until new ones are set.
        cachedData = null;
        pidObject = null;
        pidValue = null;
    }

    @Override
    public void onStreamingReady() {
        if  (pidObject == null)
            return;
        if (pidObject.readSpec == null)
            return;

        // Non-1003 types publish the label text, with empty or null text sent as a single space.
        if (pidObject.readSpec.dataType == 5) {
            String value = valueLabel.getText();
            if (value == null)
                value = " ";
            if (value.isEmpty())
                value = " ";
            streamingApi.setString(pidObject.pidName, value);
        } else if (pidObject.readSpec.dataType == 1003) {
            // Type 1003 publishes a number parsed from the label text; if the text does not parse,
            // nothing is sent.
            double num = 0;
            try {
                num = Double.parseDouble(valueLabel.getText());
            } catch(Exception e) {
                return;
            }
            streamingApi.setDouble(pidObject.pidName, num);
        } else {
            String value = valueLabel.getText();
            if (value == null)
                value = " ";
            if (value.isEmpty())
                value = " ";
            streamingApi.setString(pidObject.pidName, value);
        }
    }
}
