/*
 * Shows the items of an attached chart control as table rows and fills each row with the value a
 * playback trace holds at its current position. buildRows lays out seven cells per item: colour
 * swatch, name, description, value, second value, difference and units. onRebuild and getKind look
 * up each item's record by name in the playback held in store state 10, and findIndex picks the
 * last sample at or before that position. Sorted sample times are cached per name, and the
 * expanded flag decides whether values go to column 3 or to column 4, with column 5 then showing
 * column 3 minus the new value.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.AxisSelector;
import com.Dalrarel.app.component.control.ChartControl;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.graph.display.DualTablePanel;
import com.Dalrarel.controls.widgets.TextLabel;
import com.Dalrarel.layout.TableWidget;
import com.Dalrarel.Kernel.BinaryTrace.NamedRecord;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Uses expanded as its selection state for AxisSelector: resetSelection toggles it and isSelected
 * reports it.
 */
public class TraceColumn extends DualTablePanel implements AxisSelector
{
    /**
     * Every use casts this to ChartControl, so it must be one; it is set through setGraphRecord,
     * and while it is null, rebuilds and buildRows do nothing.
     */
    public LayoutComponent rowSource = null;

    SpPlayback trace = null;
    /**
     * Position last rendered; starting at -1 makes the first getKind see a change for any
     * non-negative trace position.
     */
    double position = -1.0D;
    /**
     * When true, values go to column 4 and differences to column 5; when false, values go to
     * column 3. It is forced false whenever the source has no items.
     */
    public boolean expanded;
    /**
     * Item count at the last render; getKind redraws when it differs from the source's current
     * count.
     */
    int rowCount = 0;
    /**
     * Sorted sample times per record name, built lazily in the per-row pass; getKind clears it
     * whenever position or item count changes, onRebuild never does.
     */
    Map<String, List<Long>> sampleKeys = new Hashtable<>();

    public TraceColumn()
    {
    }

    public TraceColumn(ComponentDescriptor descriptor, ScratchPad pad)
    {
        super(descriptor, pad);
        // refreshPending is inherited; setting it queues this new panel for a refresh.
        this.refreshPending = true;
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad pad)
    {
        // Children created by this panel are TraceColumn instances as well.
        return new TraceColumn(descriptor, pad);
    }

    @Override
    protected void onLoad()
    {
        super.onLoad();
        // Seeds the parent's numeric and text slots right after the parent's own load.
        setNumber(9, 0.0D);
        setString(12, "");
        setNumber(3, 7.0D);
        setString(14, "");
    }

    @Override
    public void onRebuild()
    {
        super.onRebuild();
        // Without layout info, a row source or a playback there is nothing to read, so the table
        // is left as it is.
        if (this.layoutInfo2 == null) {
            return;
        }

        if (this.rowSource == null) {
            return;
        }

        // Store state slot 10 is expected to hold the playback object.
        this.trace = ((SpPlayback)(this.layoutInfo2.store.getState(10)));
        if (this.trace == null) {
            return;
        }
        this.position = this.trace.position;
        this.rowCount = ((ChartControl)this.rowSource).getItemCount();
        if (this.rowCount == 0) {
            this.expanded = false;
        }
        for (int i = 0; i < ((ChartControl)this.rowSource).getItemCount(); i++)
        {
            LayoutComponent valueCell;
            if (this.expanded) {
                valueCell = ((ComponentGroup)this.mainTable).getCell(i, 4);
            }
            else {
                valueCell = ((ComponentGroup)this.mainTable).getCell(i, 3);
            }
            ConversionItem item = ((ChartControl)this.rowSource).getItem(i);
            NamedRecord record = this.trace.getRecordByName(item.pidName);
            if (record == null) {
                continue;
            }

            // Keys of the sample table are collected and sorted once per name, so findIndex can
            // walk them in ascending order.
            List times = (List)this.sampleKeys.get(item.pidName);
            if (times == null)
            {
                times = new ArrayList();
                Enumeration keys = record.samples.keys();
                while (keys.hasMoreElements())
                    times.add((Long)keys.nextElement());
                Collections.sort(times);
                this.sampleKeys.put(item.pidName, times);
            }
            if (times.size() == 0) {
                continue;
            }
            // Position scaled by 1000 and truncated toward zero: 2.3456 gives 2345.
            long time = (long)(this.position * 1000.0D);
            Double value;
            // At time zero the first sample is used directly, skipping findIndex; a first sample
            // at 40 would otherwise give -1 and a blank cell.
            if (time == 0L)
            {
                value = record.samples.get(times.get(0));
            }
            else
            {
                // The truncated trace duration is the end time; past the last sample, findIndex
                // returns -1 once time reaches it and the value cell is blanked.
                long duration = (long)this.trace.duration;
                value = valueAt(time, times, record, new long[] { duration });
                if (value == null) {
                    valueCell.setString(0, "");
                    continue;
                }
            }
            // The item keeps the last shown sample with its scaled time, so the cell text and item
            // state agree.
            if (item.lastSample == null) item.lastSample = new Sample();
            item.lastSample.timestamp = time;
            item.lastSample.value = value;
            valueCell.setString(0, item.formatRead(item.lastSample.value));

            // Differences are computed only in expanded mode and only for data types 1003 and
            // 1005; column 3 then holds the earlier value.
            if ((this.expanded) && ((item.readSpec.dataType == 1003) || (item.readSpec.dataType == 1005))) {
                LayoutComponent heldCell = ((ComponentGroup)this.mainTable).getCell(i, 3);
                // Nothing to compare against when column 3 is empty, so column 5 is left as it
                // was.
                if ((heldCell.getString(0) == null) || (heldCell.getString(0).compareTo("") == 0)) {
                    continue;
                }
                try
                {
                    // Both sides are parsed from formatted text, so the difference uses the value
                    // as displayed, not the raw double.
                    double currentValue = Double.parseDouble(item.formatRead(item.lastSample.value));
                    double difference = Double.parseDouble(heldCell.getString(0)) - currentValue;
                    ((ComponentGroup)this.mainTable).getCell(i, 5).setString(0, new DecimalFormat("").format(difference));
                }
                catch (Exception e) {
                    // If parsing or formatting above throws, a second parse is tried and written
                    // with Double.toString; if that also throws, column 5 keeps its earlier text.
                    try { String heldText   = heldCell.getString(0);
                    String numberText = heldText.substring(0, heldText.indexOf(""));
                    double       currentValue = Double.parseDouble(item.formatRead(item.lastSample.value));
                    double       difference = Double.parseDouble(numberText) - currentValue;
                        ((ComponentGroup)this.mainTable).getCell(i, 5).setString(0, Double.toString(difference));
                    }catch(Exception ignored){
                    }}}
        }
        ((ComponentGroup)this.mainTable).refreshAll();
    }

    @Override
    public int getKind()
    {
        // Acts as a change check: returns the parent's kind when neither position nor item count
        // moved, and 1 after redrawing every row.
        int kind = super.getKind();
        if (this.layoutInfo2 == null) {
            return kind;
        }

        if (this.rowSource == null) {
            return kind;
        }

        this.trace = ((SpPlayback)(this.layoutInfo2.store.getState(10)));
        if (this.trace == null) {
            return kind;
        }

        // Unchanged state; the static needsRefresh flag is consumed here once, by whichever
        // instance sees it first, to balance the last column.
        if ((this.position == this.trace.position) && (this.rowCount == ((ChartControl)this.rowSource).getItemCount()))
        {
            if (needsRefresh) {
                ((TableWidget)this.mainTable).balanceLastColumn();
                needsRefresh = false;
            }
            return kind;
        }
        // Dropping cached times makes each name's list rebuild from the current playback's
        // records.
        this.sampleKeys.clear();

        // Ensures text slot 1 is never null before rows are redrawn.
        if (this.textValues[1] == null) setString(1, "");

        this.position = this.trace.position;
        this.rowCount = ((ChartControl)this.rowSource).getItemCount();
        if (this.rowCount == 0) {
            this.expanded = false;
        }
        // Same per-row pass as onRebuild: read sample at the scaled position, write the value
        // cell, then the difference when expanded.
        for (int j = 0; j < ((ChartControl)this.rowSource).getItemCount(); j++)
        {
            LayoutComponent valueCell;
            if (this.expanded) {
                valueCell = ((ComponentGroup)this.mainTable).getCell(j, 4);
            }
            else {
                valueCell = ((ComponentGroup)this.mainTable).getCell(j, 3);
            }
            ConversionItem item = ((ChartControl)this.rowSource).getItem(j);
            NamedRecord record = this.trace.getRecordByName(item.pidName);
            if (record == null) {
                continue;
            }

            List times = (List)this.sampleKeys.get(item.pidName);
            if (times == null)
            {
                times = new ArrayList();
                Enumeration keys = record.samples.keys();
                while (keys.hasMoreElements())
                    times.add((Long)keys.nextElement());
                Collections.sort(times);
                this.sampleKeys.put(item.pidName, times);
            }
            if (times.size() == 0) {
                continue;
            }
            long time = (long)(this.position * 1000.0D);
            Double value;
            if (time == 0L)
            {
                value = record.samples.get(times.get(0));
            }
            else
            {
                long duration = (long)this.trace.duration;
                value = valueAt(time, times, record, new long[] { duration });
                if (value == null) {
                    valueCell.setString(0, "");
                    continue;
                }
            }
            if (item.lastSample == null) item.lastSample = new Sample();
            item.lastSample.timestamp = time;
            item.lastSample.value = value;
            valueCell.setString(0, item.formatRead(item.lastSample.value));

            if ((this.expanded) && ((item.readSpec.dataType == 1003) || (item.readSpec.dataType == 1005))) {
                LayoutComponent heldCell = ((ComponentGroup)this.mainTable).getCell(j, 3);
                if ((heldCell.getString(0) == null) || (heldCell.getString(0).compareTo("") == 0)) {
                    continue;
                }
                try
                {
                    double currentValue           = Double.parseDouble(item.formatRead(item.lastSample.value));
                    double difference           = Double.parseDouble(heldCell.getString(0)) - currentValue;
                    DecimalFormat df    = new DecimalFormat("");
                    ((ComponentGroup)this.mainTable).getCell(j, 5).setString(0, df.format(difference));
                }
                catch (Exception e) {
                    try { String heldText   = heldCell.getString(0);
                    String numberText = heldText.substring(0, heldText.indexOf(""));
                    double           currentValue = Double.parseDouble(item.formatRead(item.lastSample.value));
                    double           difference  = Double.parseDouble(numberText) - currentValue;
                        ((ComponentGroup)this.mainTable).getCell(j, 5).setString(0, Double.toString(difference));
                    }catch(Exception ignored){
                    }}}
        }
        ((ComponentGroup)this.mainTable).refreshAll();
        // Tells the caller that this call redrew the rows.
        return 1;
    }

    /**
     * Turns findIndex's result into the stored value, or null when no sample applies; endTime is
     * passed on, so more than one entry throws.
     */
    private Double valueAt(long time, List<Long> times, NamedRecord record, long... endTime)
    {
        int index = findIndex(time, times, endTime);
        Double value = null;
        if (index >= 0) value = record.samples.get(times.get(index));
        return value;
    }

    // Index of the last sample time not after the given time; -1 if that time lies before the
    // first sample or, past the last sample, at or beyond the optional end time.
    int findIndex(long time, List<Long> times, long... endTime)
    {
        int i = -1;
        if ((times == null) || (times.size() <= 0) || (time < times.get(0).longValue()))
        {
            return i;
        }
        // Stops at an exact match, at the last index, or where the next time exceeds time. With
        // times 100, 200, 300: time 250 stops at 1, time 350 runs to 2.
        for (i = 0; (i < times.size()) && (times.get(i).longValue() != time) && (i + 1 != times.size()) && (time >= times.get(i + 1).longValue()); i++);
        if (i == times.size() - 1)
        {
            // Only one end time is accepted; two or more throw IllegalArgumentException.
            if (endTime.length > 1) throw new IllegalArgumentException();
            // With end time 400, time 350 keeps index 2; with end time 300 it gives -1. An exact
            // hit on the last sample at or past the end also gives -1.
            if ((endTime.length > 0) && (time >= endTime[0])) i = -1;
        }
        return i;
    }

    @Override
    protected int buildRows()
    {
        // Returns 1 when rows were left as they are and 0 after a rebuild.
        if (this.rowSource == null) return 1;
        // Rebuilds only when the shown units differ or the source flags new data; clearing the
        // flag makes the next call skip unless data arrives again.
        if ((!formatChanged()) && (!((ChartControl)this.rowSource).hasDataFlag())) return 1;
        ((ChartControl)this.rowSource).setHasData(false);

        // All rows are rebuilt from scratch, one list of seven cells per item in source order.
        getAllRowGroups().clear();
        for (int i = 0; i < ((ChartControl)this.rowSource).getItemCount(); i++)
        {
            ConversionItem item = ((ChartControl)this.rowSource).getItem(i);
            ArrayList       cells     = new ArrayList();

            // Column 0 colour swatch; unlike the text cells, it never receives the 0x200 flag.
            LayoutComponent swatch = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), this.scratchPad);
            swatch.state.flags = 0x100;
            swatch.attachTo((LayoutComponent) null);
            swatch.setString(2, "");
            // Eight full-block characters form the swatch bar.
            String block1 = ""+'\u2588';
            String block2 = block1+block1;
            String block4 = block2+block2;
            String blockAll = block4+block4;
            swatch.setString(0, blockAll);
            swatch.setNumber(2, 0.0D);
            // Colour cycles through the slider palette by row index, so row i matches palette
            // entry i modulo its size.
            swatch.highlightColor = PlaybackSlider.PALETTE[(i % PlaybackSlider.PALETTE_SIZE)];
            cells.add(swatch);
            LayoutComponent nameCell = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), this.scratchPad);
            // Column 1; 0x200 is added only when this panel's numeric slot 5 is positive, and the
            // same value goes into each text cell's slot 3.
            nameCell.state.flags = 0x100; if (this.values[5] > 0.0D) nameCell.state.flags = (nameCell.state.flags | 0x200);
            nameCell.attachTo((LayoutComponent) null);
            nameCell.setNumber(3, this.values[5]);
            nameCell.setString(0, item.pidName);
            nameCell.setNumber(2, 0.0D);
            cells.add(nameCell);

            // Column 2 shows the item's description.
            LayoutComponent descriptionCell = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), this.scratchPad);
            descriptionCell.state.flags = 0x100; if (this.values[5] > 0.0D) descriptionCell.state.flags = (descriptionCell.state.flags | 0x200);
            descriptionCell.attachTo((LayoutComponent) null);
            descriptionCell.setNumber(3, this.values[5]);
            descriptionCell.setString(0, item.description);
            descriptionCell.setNumber(2, 0.0D);
            cells.add(descriptionCell);
            // Column 3, the value column when not expanded and the held value when expanded.
            LayoutComponent valueCell = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), this.scratchPad);
            valueCell.state.flags = 0x100; if (this.values[5] > 0.0D) valueCell.state.flags = (valueCell.state.flags | 0x200);
            valueCell.attachTo((LayoutComponent) null);
            valueCell.setNumber(3, this.values[5]);
            valueCell.setString(0, "");
            valueCell.setNumber(2, 0.0D);
            cells.add(valueCell);
            // Column 4, filled only in expanded mode.
            LayoutComponent liveValueCell = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), this.scratchPad);
            liveValueCell.state.flags = 0x100; if (this.values[5] > 0.0D) liveValueCell.state.flags = (liveValueCell.state.flags | 0x200);
            liveValueCell.attachTo((LayoutComponent) null);
            liveValueCell.setNumber(3, this.values[5]);
            liveValueCell.setString(0, "");
            liveValueCell.setNumber(2, 0.0D);
            cells.add(liveValueCell);
            // Column 5, the difference column.
            LayoutComponent differenceCell = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), this.scratchPad);
            differenceCell.state.flags = 0x100; if (this.values[5] > 0.0D) differenceCell.state.flags = (differenceCell.state.flags | 0x200);
            differenceCell.attachTo((LayoutComponent) null);
            differenceCell.setNumber(3, this.values[5]);
            differenceCell.setString(0, "");
            differenceCell.setNumber(2, 0.0D);
            cells.add(differenceCell);
            // Column 6 shows the units name that formatChanged compares against.
            LayoutComponent unitsCell = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), this.scratchPad);
            unitsCell.state.flags = 0x100; if (this.values[5] > 0.0D) unitsCell.state.flags = (unitsCell.state.flags | 0x200);
            unitsCell.attachTo((LayoutComponent) null);
            unitsCell.setNumber(3, this.values[5]);
            unitsCell.setString(0, item.readSpec.getPrimaryName());
            unitsCell.setNumber(2, 0.0D);

            cells.add(unitsCell);
            getAllRowGroups().add(cells); }
        return 0;
    }

    // True when the format shown in the first built row no longer matches its item.
    private boolean formatChanged()
    {
        // Examines only the first row; when no rows exist the loop runs to the end without checks
        // and returns false.
        boolean         changed = false;
        for (int i = 0; i < ((ChartControl)this.rowSource).getItemCount(); i++)
        {
            ConversionItem item = ((ChartControl)this.rowSource).getItem(i);
            if (getAllRowGroups().size() <= 0) {
                continue;
            }
            // Column 6 of the row must be a TextLabel, or this cast throws.
            if (!((TextLabel)((List)getAllRowGroups().get(i)).get(6)).getString(0).equals(item.readSpec.getPrimaryName())) {
                changed = true;
            }
            break;
        }
        return changed;
    }

    public int getRowCount()
    {
        // Counts rows in the table, which can differ from the source's item count until buildRows
        // runs.
        return ((ComponentGroup)this.mainTable).getRowCount();
    }

    @Override
    public void resetSelection()
    {
        // Collapsing clears columns 4 and 5 in every row, so stale live values and differences do
        // not remain on screen.
        this.expanded = (!this.expanded);
        if (!this.expanded)
            for (int i = 0; i < ((ComponentGroup)this.mainTable).getRowCount(); i++)
            {
                // refreshAll runs once per row inside this loop.
                for (int j = 4; j < 6; j++)
                    ((ComponentGroup)this.mainTable).getCell(i, j).setString(0, "");
                ((ComponentGroup)this.mainTable).refreshAll();
            }
    }

    @Override
    public void setGraphRecord(ChartControl graph)
    {
        // The argument must also be a LayoutComponent, or this cast throws.
        this.rowSource = (LayoutComponent)graph;
    }

    @Override
    public boolean isSelected()
    {
        // Selection state is the expanded flag.
        return this.expanded;
    }

    /**
     * Static, so setting it affects every instance; the first getKind with unchanged state clears
     * it.
     */
    public static boolean needsRefresh;
}
