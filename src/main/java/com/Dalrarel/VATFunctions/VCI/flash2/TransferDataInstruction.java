/*
 * Sends every block of the shared TransferBlockList to the current module and tracks the module's
 * state and an optional progress bar. One instance is kept per ScratchPad under state key 15, and
 * create returns it when present, so the settings from the first construction stay in force.
 * execute sets the module state to 3 while sending, to 4 on success or on an empty list, and to 5
 * on failure unless the state is already 1 or 2.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.VATFunctions.VCI.Security.SetSecurity;
import com.Dalrarel.VCI.request.DownloadRequest;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ProgressBarData;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class TransferDataInstruction extends VciModuleInstruction implements FlashConstants, EcuDataHandler, EcuTask {
    private int flags = 0;
    final static private int MODE_NORMAL = 0;
    final static private int MODE_CHECKSUM = 1;

    final static private int FLAG_PROGRESS   = 0b1;

    protected ProgressBarData progress = null;
    private LayoutCollection sink;

    public TransferDataInstruction() {
        super();
    }

    public TransferDataInstruction(int taskId, int taskIndex, EcuDataHandler data, ScratchPad pad, ArrayList<Object> parent) {
        super(taskId, taskIndex, data, pad, parent);
        pad.addState(this, 15);

        sink = (LayoutCollection)scratchPad.getState(28);

        // With script data, value 0 holds the flags and the module is resolved from position 1;
        // without data the module in the current session is used, and when there is none error 493
        // is set.
        if(data != null) {
            flags = ((IntValue)((ValueSet)data).values.get(0)).value;
            resolveModuleAt(1);
        } else {
            this.module = vci.getCurrentModule();   // Get module in session
            if(this.module == null) {
                logger.log(taskId, taskIndex, "Could NOT FOUND Module: " + moduleName);
                errorCode = 493;
            }
        }
        if((flags & FLAG_PROGRESS) != 0)
            progress = ProgressBarData.get(scratchPad);
    }

    @Override
    public int execute(int taskId, int taskIndex, EcuDataHandler data, ScratchPad pad, ArrayList<Object> parent) {
        if(errorCode != 0)
            return errorCode;
        module.state = 3;
        if(errorCode != 0) {
            module.state = 5;
            return errorCode;
        }
        TransferBlockList blockList = (TransferBlockList)pad.getState(14);
        // A missing or empty list still marks the module state 4 but returns 503.
        if(blockList == null || blockList.blocks.size() == 0) {
            logger.log(taskId, taskIndex, "No data to transfer");
            module.state = 4;
            return 503;
        }
        int totalSize = 0;
        // Only blocks with params[1] of 0 count toward the total; all others, and every block when
        // progress is off, get sizeHint 0. Two counted blocks of 100 and 50 chars give a total of
        // 150.
        for(int l = 0; l < blockList.blocks.size(); l++) {
            TransferBlock block = blockList.blocks.get(l);
            if((flags & FLAG_PROGRESS) > 0 && block.params[1] == 0) {
                if(block.data != null)
                    totalSize += block.data.length;
            } else
                block.sizeHint = 0;
        }
        if((flags & FLAG_PROGRESS) > 0 && totalSize > 0 && progress != null && sink != null) {
            progress.setIntValue(ProgressBarData.STATE_TWO, totalSize);
            progress.setValue(ProgressBarData.STATE_TWO, 0.0);
            sink.resetLayoutAsync();
        }
        int result = 0;
        // Sending stops at the first nonzero result; each counted block carries the whole total as
        // its sizeHint, and blocks with params[1] of 3 go through SetSecurity instead of a
        // download request.
        for(int l = 0; result == 0 && l < blockList.blocks.size(); l++) {
            TransferBlock block = blockList.blocks.get(l);
            if((flags & FLAG_PROGRESS) > 0 && block.params[1] == 0)
                block.sizeHint = totalSize;
            if(block.params[1] == 3) {
                SetSecurity setSecurityInstruction = new SetSecurity(taskId, taskIndex, module, block.toVciMessage(), pad, parent);
                result = setSecurityInstruction.execute(taskId, taskIndex, null, pad, parent);
            } else
                result = module.parent.transport.send(new DownloadRequest(block));
        }
        // The bar is set to 100 whatever the result.
        if((flags & FLAG_PROGRESS) > 0 && totalSize > 0 && progress != null && sink != null) {
            progress.setValue(ProgressBarData.STATE_TWO, 100.0);
            sink.resetLayoutAsync();
        }

        if(result == 0)
            module.state = 4;
        else
            if(module.state != 1 && module.state != 2)
                module.state = 5;
        return result;
    }

    @Override
    public EcuTask create(int taskId, int taskIndex, EcuDataHandler data, ScratchPad pad, ArrayList<Object> parent) {
        TransferDataInstruction instruction = (TransferDataInstruction)
                pad.getState(15);

        if(instruction == null)
            instruction = new TransferDataInstruction(taskId, taskIndex, data, pad, parent);
        return instruction;
    }

    @Override
    public String getDescription() { return "TransferData"; }

    @Override
    public int getMode() { return 52; }

    @Override
    public String getName() {
        return getDescription();
    }

    /**
     * The instruction always reports itself as not complete.
     */
    @Override
    public boolean isComplete() { return false; }
}
