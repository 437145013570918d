/*
 * Hardware item with no I/O of its own: the full constructor ORs 4 into the inherited state flags,
 * and stopWorker does nothing.
 */
package com.Dalrarel.VCI.Hardware;

import com.Dalrarel.core.ScratchPad;

public class BlankHardware extends BaseHardware {
    public BlankHardware() {
    }

    public BlankHardware(int busType, int classType, int itemType, ScratchPad context) {
        super(busType, classType, itemType, context);
        this.stateFlags |= 4;
    }

    @Override
    public String getHardwareName() {
        return "Blank Hardware Class";
    }

    @Override
    protected void stopWorker() {
    }
}
