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

public class TraceColumn extends DualTablePanel implements AxisSelector
{
    public LayoutComponent rowSource = null;

    SpPlayback trace = null;
    double position = -1.0D;
    public boolean expanded;
    int rowCount = 0;
    Map<String, List<Long>> sampleKeys = new Hashtable<>();

    public TraceColumn()
    {
    }

    public TraceColumn(ComponentDescriptor descriptor, ScratchPad pad)
    {
        super(descriptor, pad);
        this.refreshPending = true;
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad pad)
    {
        return new TraceColumn(descriptor, pad);
    }

    @Override
    protected void onLoad()
    {
        super.onLoad();
        setNumber(9, 0.0D);
        setString(12, "");
        setNumber(3, 7.0D);
        setString(14, "");
    }

    @Override
    public void onRebuild()
    {
        super.onRebuild();
        if (this.layoutInfo2 == null) {
            return;
        }

        if (this.rowSource == null) {
            return;
        }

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
            LayoutComponent localComponent1;
            if (this.expanded) {
                localComponent1 = ((ComponentGroup)this.mainTable).getCell(i, 4);
            }
            else {
                localComponent1 = ((ComponentGroup)this.mainTable).getCell(i, 3);
            }
            ConversionItem localConversionItem = ((ChartControl)this.rowSource).getItem(i);
            NamedRecord localNamedRecord = this.trace.getRecordByName(localConversionItem.pidName);
            if (localNamedRecord == null) {
                continue;
            }

            List localList = (List)this.sampleKeys.get(localConversionItem.pidName);
            if (localList == null)
            {
                localList = new ArrayList();
                Enumeration localEnumeration = localNamedRecord.samples.keys();
                while (localEnumeration.hasMoreElements())
                    localList.add((Long)localEnumeration.nextElement());
                Collections.sort(localList);
                this.sampleKeys.put(localConversionItem.pidName, localList);
            }
            if (localList.size() == 0) {
                continue;
            }
            long time = (long)(this.position * 1000.0D);
            Double localDouble;
            if (time == 0L)
            {
                localDouble = localNamedRecord.samples.get(localList.get(0));
            }
            else
            {
                long duration = (long)this.trace.duration;
                localDouble = valueAt(time, localList, localNamedRecord, new long[] { duration });
                if (localDouble == null) {
                    localComponent1.setString(0, "");
                    continue;
                }
            }
            if (localConversionItem.lastSample == null) localConversionItem.lastSample = new Sample();
            localConversionItem.lastSample.timestamp = time;
            localConversionItem.lastSample.value = localDouble;
            localComponent1.setString(0, localConversionItem.formatRead(localConversionItem.lastSample.value));

            if ((this.expanded) && ((localConversionItem.readSpec.dataType == 1003) || (localConversionItem.readSpec.dataType == 1005))) {
                LayoutComponent localComponent2 = ((ComponentGroup)this.mainTable).getCell(i, 3);
                if ((localComponent2.getString(0) == null) || (localComponent2.getString(0).compareTo("") == 0)) {
                    continue;
                }
                try
                {
                    double localDouble1 = Double.parseDouble(localConversionItem.formatRead(localConversionItem.lastSample.value));
                    double localDouble2 = Double.parseDouble(localComponent2.getString(0)) - localDouble1;
                    ((ComponentGroup)this.mainTable).getCell(i, 5).setString(0, new DecimalFormat("").format(localDouble2));
                }
                catch (Exception localException1) {
                    try { String str   = localComponent2.getString(0);
                    String str2 = str.substring(0, str.indexOf(""));
                    double       localDouble1String = Double.parseDouble(localConversionItem.formatRead(localConversionItem.lastSample.value));
                    double       localDouble2String = Double.parseDouble(str2) - localDouble1String;
                        ((ComponentGroup)this.mainTable).getCell(i, 5).setString(0, Double.toString(localDouble2String));
                    }catch(Exception localException2){
                    }}}
        }
        ((ComponentGroup)this.mainTable).refreshAll();
    }

    @Override
    public int getKind()
    {
        int i = super.getKind();
        if (this.layoutInfo2 == null) {
            return i;
        }

        if (this.rowSource == null) {
            return i;
        }

        this.trace = ((SpPlayback)(this.layoutInfo2.store.getState(10)));
        if (this.trace == null) {
            return i;
        }

        if ((this.position == this.trace.position) && (this.rowCount == ((ChartControl)this.rowSource).getItemCount()))
        {
            if (needsRefresh) {
                ((TableWidget)this.mainTable).balanceLastColumn();
                needsRefresh = false;
            }
            return i;
        }
        this.sampleKeys.clear();

        if (this.textValues[1] == null) setString(1, "");

        this.position = this.trace.position;
        this.rowCount = ((ChartControl)this.rowSource).getItemCount();
        if (this.rowCount == 0) {
            this.expanded = false;
        }
        for (int j = 0; j < ((ChartControl)this.rowSource).getItemCount(); j++)
        {
            LayoutComponent localComponent1;
            if (this.expanded) {
                localComponent1 = ((ComponentGroup)this.mainTable).getCell(j, 4);
            }
            else {
                localComponent1 = ((ComponentGroup)this.mainTable).getCell(j, 3);
            }
            ConversionItem localConversionItem = ((ChartControl)this.rowSource).getItem(j);
            NamedRecord localNamedRecord = this.trace.getRecordByName(localConversionItem.pidName);
            if (localNamedRecord == null) {
                continue;
            }

            List localList = (List)this.sampleKeys.get(localConversionItem.pidName);
            if (localList == null)
            {
                localList = new ArrayList();
                Enumeration localEnumeration = localNamedRecord.samples.keys();
                while (localEnumeration.hasMoreElements())
                    localList.add((Long)localEnumeration.nextElement());
                Collections.sort(localList);
                this.sampleKeys.put(localConversionItem.pidName, localList);
            }
            if (localList.size() == 0) {
                continue;
            }
            long time = (long)(this.position * 1000.0D);
            Double localDouble;
            if (time == 0L)
            {
                localDouble = localNamedRecord.samples.get(localList.get(0));
            }
            else
            {
                long duration = (long)this.trace.duration;
                localDouble = valueAt(time, localList, localNamedRecord, new long[] { duration });
                if (localDouble == null) {
                    localComponent1.setString(0, "");
                    continue;
                }
            }
            if (localConversionItem.lastSample == null) localConversionItem.lastSample = new Sample();
            localConversionItem.lastSample.timestamp = time;
            localConversionItem.lastSample.value = localDouble;
            localComponent1.setString(0, localConversionItem.formatRead(localConversionItem.lastSample.value));

            if ((this.expanded) && ((localConversionItem.readSpec.dataType == 1003) || (localConversionItem.readSpec.dataType == 1005))) {
                LayoutComponent localComponent2 = ((ComponentGroup)this.mainTable).getCell(j, 3);
                if ((localComponent2.getString(0) == null) || (localComponent2.getString(0).compareTo("") == 0)) {
                    continue;
                }
                try
                {
                    double d1           = Double.parseDouble(localConversionItem.formatRead(localConversionItem.lastSample.value));
                    double d2           = Double.parseDouble(localComponent2.getString(0)) - d1;
                    DecimalFormat df    = new DecimalFormat("");
                    ((ComponentGroup)this.mainTable).getCell(j, 5).setString(0, df.format(d2));
                }
                catch (Exception localException1) {
                    try { String str   = localComponent2.getString(0);
                    String str2 = str.substring(0, str.indexOf(""));
                    double           d1 = Double.parseDouble(localConversionItem.formatRead(localConversionItem.lastSample.value));
                    double           d2  = Double.parseDouble(str2) - d1;
                        ((ComponentGroup)this.mainTable).getCell(j, 5).setString(0, Double.toString(d2));
                    }catch(Exception localException2){
                    }}}
        }
        ((ComponentGroup)this.mainTable).refreshAll();
        return 1;
    }

    private Double valueAt(long time, List<Long> times, NamedRecord record, long... endTime)
    {
        int i = findIndex(time, times, endTime);
        Double localObject = null;
        if (i >= 0) localObject = record.samples.get(times.get(i));
        return localObject;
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
        for (i = 0; (i < times.size()) && (times.get(i).longValue() != time) && (i + 1 != times.size()) && (time >= times.get(i + 1).longValue()); i++);
        if (i == times.size() - 1)
        {
            if (endTime.length > 1) throw new IllegalArgumentException();
            if ((endTime.length > 0) && (time >= endTime[0])) i = -1;
        }
        return i;
    }

    @Override
    protected int buildRows()
    {
        if (this.rowSource == null) return 1;
        if ((!formatChanged()) && (!((ChartControl)this.rowSource).hasDataFlag())) return 1;
        ((ChartControl)this.rowSource).setHasData(false);

        getAllRowGroups().clear();
        for (int i = 0; i < ((ChartControl)this.rowSource).getItemCount(); i++)
        {
            ConversionItem localConversionItem = ((ChartControl)this.rowSource).getItem(i);
            ArrayList       localArrayList     = new ArrayList();

            LayoutComponent swatch = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), this.scratchPad);
            swatch.state.flags = 0x100;
            swatch.attachTo((LayoutComponent) null);
            swatch.setString(2, "");
            String block1 = ""+'\u2588';
            String block2 = block1+block1;
            String block4 = block2+block2;
            String blockAll = block4+block4;
            swatch.setString(0, blockAll);
            swatch.setNumber(2, 0.0D);
            swatch.highlightColor = PlaybackSlider.PALETTE[(i % PlaybackSlider.PALETTE_SIZE)];
            localArrayList.add(swatch);
            LayoutComponent localComponent2 = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), this.scratchPad);
            localComponent2.state.flags = 0x100; if (this.values[5] > 0.0D) localComponent2.state.flags = (localComponent2.state.flags | 0x200);
            localComponent2.attachTo((LayoutComponent) null);
            localComponent2.setNumber(3, this.values[5]);
            localComponent2.setString(0, localConversionItem.pidName);
            localComponent2.setNumber(2, 0.0D);
            localArrayList.add(localComponent2);

            LayoutComponent localComponent3 = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), this.scratchPad);
            localComponent3.state.flags = 0x100; if (this.values[5] > 0.0D) localComponent3.state.flags = (localComponent3.state.flags | 0x200);
            localComponent3.attachTo((LayoutComponent) null);
            localComponent3.setNumber(3, this.values[5]);
            localComponent3.setString(0, localConversionItem.description);
            localComponent3.setNumber(2, 0.0D);
            localArrayList.add(localComponent3);
            LayoutComponent localComponent4 = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), this.scratchPad);
            localComponent4.state.flags = 0x100; if (this.values[5] > 0.0D) localComponent4.state.flags = (localComponent4.state.flags | 0x200);
            localComponent4.attachTo((LayoutComponent) null);
            localComponent4.setNumber(3, this.values[5]);
            localComponent4.setString(0, "");
            localComponent4.setNumber(2, 0.0D);
            localArrayList.add(localComponent4);
            LayoutComponent localComponent5 = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), this.scratchPad);
            localComponent5.state.flags = 0x100; if (this.values[5] > 0.0D) localComponent5.state.flags = (localComponent5.state.flags | 0x200);
            localComponent5.attachTo((LayoutComponent) null);
            localComponent5.setNumber(3, this.values[5]);
            localComponent5.setString(0, "");
            localComponent5.setNumber(2, 0.0D);
            localArrayList.add(localComponent5);
            LayoutComponent localComponent6 = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), this.scratchPad);
            localComponent6.state.flags = 0x100; if (this.values[5] > 0.0D) localComponent6.state.flags = (localComponent6.state.flags | 0x200);
            localComponent6.attachTo((LayoutComponent) null);
            localComponent6.setNumber(3, this.values[5]);
            localComponent6.setString(0, "");
            localComponent6.setNumber(2, 0.0D);
            localArrayList.add(localComponent6);
            LayoutComponent localComponent7 = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), this.scratchPad);
            localComponent7.state.flags = 0x100; if (this.values[5] > 0.0D) localComponent7.state.flags = (localComponent7.state.flags | 0x200);
            localComponent7.attachTo((LayoutComponent) null);
            localComponent7.setNumber(3, this.values[5]);
            localComponent7.setString(0, localConversionItem.readSpec.getPrimaryName());
            localComponent7.setNumber(2, 0.0D);

            localArrayList.add(localComponent7);
            getAllRowGroups().add(localArrayList); }
        return 0;
    }

    // True when the format shown in the first built row no longer matches its item.
    private boolean formatChanged()
    {
        boolean         bool = false;
        for (int i = 0; i < ((ChartControl)this.rowSource).getItemCount(); i++)
        {
            ConversionItem localConversionItem = ((ChartControl)this.rowSource).getItem(i);
            if (getAllRowGroups().size() <= 0) {
                continue;
            }
            if (!((TextLabel)((List)getAllRowGroups().get(i)).get(6)).getString(0).equals(localConversionItem.readSpec.getPrimaryName())) {
                bool = true;
            }
            break;
        }
        return bool;
    }

    public int getRowCount()
    {
        return ((ComponentGroup)this.mainTable).getRowCount();
    }

    @Override
    public void resetSelection()
    {
        this.expanded = (!this.expanded);
        if (!this.expanded)
            for (int i = 0; i < ((ComponentGroup)this.mainTable).getRowCount(); i++)
            {
                for (int j = 4; j < 6; j++)
                    ((ComponentGroup)this.mainTable).getCell(i, j).setString(0, "");
                ((ComponentGroup)this.mainTable).refreshAll();
            }
    }

    @Override
    public void setGraphRecord(ChartControl graph)
    {
        this.rowSource = (LayoutComponent)graph;
    }

    @Override
    public boolean isSelected()
    {
        return this.expanded;
    }

    public static boolean needsRefresh;
}
