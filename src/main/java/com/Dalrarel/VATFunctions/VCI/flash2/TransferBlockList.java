/*
 * Holds the ordered TransferBlock list shared through ScratchPad state key 14;
 * LoadTransferInstruction and ProcessTransferFileInstruction fill it, and TransferDataInstruction
 * sends it in order.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class TransferBlockList extends DiagnosticNode implements EcuDataHandler {
    public ArrayList<TransferBlock> blocks = new ArrayList<TransferBlock>();

    public TransferBlockList(ScratchPad pad) {
        pad.addState(this, 14);
    }

    @Override
    public int getMode() {
        return 50;
    }

    @Override
    public String getName() {
        return "TransferBlockList";
    }
}
