/*
 * Serves seven metric sources as a hardware device: the constructor fills a fixed Metric array,
 * and queryText and getParameter index it by type. queryText returns a metric's own text when the
 * metric is enabled, and otherwise formats its value with the caller's format, or with the
 * metric's text when the caller passes none; getParameter returns the raw value. Both reset
 * pendingResult to 0, or set it to 575 for a type of 7 or more.
 */
package com.Dalrarel.VCI.Hardware;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.core.ScratchPad;

public class SystemHardware extends BaseHardware
{
    /**
     * Slot i answers type i; the constructor fills all seven slots.
     */
    private Metric[] devices = new Metric[7];

    public SystemHardware(int hardwareIndex, int subIndex, int product, ScratchPad scratchPad)
    {
        super(hardwareIndex, subIndex, product, scratchPad);
        this.stateFlags |= 4;

        this.devices[0] = new VersionSource();
        this.devices[1] = new FreeMemorySource();
        this.devices[2] = new MaxMemorySource();
        this.devices[3] = new MemoryMetric();
        this.devices[4] = new ProcessorCountSource();
        this.devices[5] = new DateValueSource();
        this.devices[6] = new TimeOfDaySource();
    }

    @Override
    protected void onInitialized()
    {
        // Clears bit 0 of stateFlags once initialized.
        this.stateFlags &= ~1;
    }

    @Override
    public Channel openChannel(int type, int val)
    {
        Channel channel = new Channel(type, null);
        this.channels.add(channel);
        return channel;
    }

    @Override
    public String getHardwareName()
    {
        return "System Hardware Class";
    }

    @Override
    public String queryText(int type, String dataList, String defaultValue)
    {
        this.pendingResult = 0;

        if (type < 7)
        {
            if (this.devices[type].enabled)
                return this.devices[type].getText();
            return FileUtils.formatValue(this.devices[type].getValue(), defaultValue == null ? this.devices[type].text : defaultValue);
        }
        this.pendingResult = 575;
        return "";
    }

    @Override
    public double getParameter(int type, String channel)
    {
        double value = 0;

        this.pendingResult = 0;
        if (type < 7)
            return this.devices[type].getValue();

        this.pendingResult = 575;
        return value;
    }
}
