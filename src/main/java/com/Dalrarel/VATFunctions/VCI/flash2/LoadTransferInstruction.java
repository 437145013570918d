/*
 * Turns a script array of block definitions into TransferBlock records in the shared
 * TransferBlockList, replacing whatever the list held. Each block is built in two passes over its
 * entries: measureData sizes every entry so the char array can be allocated, then fillBlockData
 * writes the entries one after another at a running offset. An entry is either one char from an
 * evaluated expression or a string, read from a named string parameter or given literally, copied
 * char by char or parsed as hex pairs. The first error stops building and is returned from
 * execute.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class LoadTransferInstruction extends BaseFunction implements EcuTask {
    private ArrayValue data;
    private TransferBlockList blockList;

    final static private int FLAG_NUMERIC   = 0b001;
    final static private int FLAG_PARAMETER = 0b010;
    final static private int FLAG_HEX       = 0b100;
    final static private int FLAG_NONE      = 0b000;

    // Positions inside a block definition
    final static private int POS_BLOCK_ADDRESS = 1;
    final static private int POS_BLOCK_JUMP    = 2;
    final static private int POS_BLOCK_ENTRIES = 3;

    // Positions inside a block entry
    final static private int POS_ENTRY_EXPRESSION = 1;
    final static private int POS_ENTRY_PARAMETER  = 2;
    final static private int POS_ENTRY_LITERAL    = 3;
    final static private int POS_ENTRY_FLAGS      = 0;

    public LoadTransferInstruction () {
        super();
    }

    public LoadTransferInstruction(int taskId, int taskIndex, EcuDataHandler data, ScratchPad pad, ArrayList<Object> parent) {
        super(taskId, taskIndex, data, pad, parent, 1);
        this.data = (ArrayValue)data;
        // Reuses the block list already in pad state 14 so that other instructions sharing the pad
        // see the blocks built here; a missing list is created, and its constructor registers it.
        blockList = (TransferBlockList)pad.getState(14);
        if(blockList == null)
            blockList = new TransferBlockList(pad);
        evaluator.verbose = false;
    }

    @Override
    public EcuTask create(int taskId, int taskIndex, EcuDataHandler data, ScratchPad pad, ArrayList<Object> parent) {
        return new LoadTransferInstruction(taskId, taskIndex, data, pad, parent);
    }

    @Override
    public int execute(int taskId, int taskIndex, EcuDataHandler data, ScratchPad pad, ArrayList<Object> parent) {
        if(errorCode != 0)
            return errorCode;
        // Blocks from any earlier run are dropped, so the list holds only this run's blocks, in
        // definition order.
        blockList.blocks.clear();

        for (int i = 0; i < this.data.items.size(); i++) {
            ValueSet valueSet = (ValueSet)this.data.items.get(i);
            buildBlock(valueSet);
            if (errorCode != 0)
                return errorCode;
        }
        return 0;
    }

    private void buildBlock(ValueSet valueSet) {
        ArrayValue entries = (ArrayValue)valueSet.values.get(POS_BLOCK_ENTRIES);
        int blockLenght = 0, blockVarSize;
        for (int r = 0; r < entries.items.size(); r++) {
            blockVarSize = measureData((ValueSet)entries.items.get(r));
            blockLenght += blockVarSize;
            if (errorCode != 0)
                return;
        }
        // A block with no entries, or whose entries are all empty strings, yields no
        // TransferBlock.
        if(blockLenght == 0)    // Empty block
            return;
        TransferBlock block = new TransferBlock();
        int offset = 0;
        char[] data = new char[blockLenght];
        for (int r = 0; r < entries.items.size(); r++) {
            int size = fillBlockData((ValueSet)entries.items.get(r), data, offset);
            offset += size;
            if (errorCode != 0)
                return;
        }
        int blockAddress = ((IntValue)valueSet.values.get(POS_BLOCK_ADDRESS)).value;
        int jumpRecord = ((IntValue)valueSet.values.get(POS_BLOCK_JUMP)).value;
        // A zero jump value makes an ordinary record; any other value makes a jump record, both at
        // the same address.
        if(jumpRecord == 0) {
            block.setRecordAddress(blockAddress, data);
        } else {
            block.setJumpRecord(blockAddress, data);
        }
        blockList.blocks.add(block);
    }

    private int fillBlockData(ValueSet valueSet, char[] data, int offset) {
        int flags = ((IntValue)valueSet.values.get(POS_ENTRY_FLAGS)).value;

        // Without the numeric bit the entry is an expression whose result is narrowed to one char,
        // so 65.7 becomes 65, matching the size of 1 that measureData gave it.
        if((flags & FLAG_NUMERIC) == 0) {
            evaluator.setExpression(((StringValue)valueSet.values.get(POS_ENTRY_EXPRESSION)).value);
            double value = evaluator.evaluate();
            if(evaluator.errorCode != 0) {
                errorCode = evaluator.errorCode;
                return errorCode;
            }
            data[offset] = (char)value;
            return 1;
        }
        String str = resolveString(valueSet);
        // Without the hex bit each char of the string is copied as is, so a string of length 3
        // fills 3 slots.
        if((flags & FLAG_HEX) == 0) {
            for (int l = 0; l < str.length(); l++)
                data[offset + l] = str.charAt(l);
            return str.length();
        }
        // Each pair of hex digits becomes one char, so "0A1B" gives two chars; an odd trailing
        // digit is ignored here, since measureData has already set an error for that length.
        for (int l = 0; l < str.length()/2; l++) {
            String value = str.substring(l*2, l*2 + 2);
            data[offset + l] = (char)FileUtils.hexToInt(value);
        }
        return str.length()/2;
    }

    private String resolveString(ValueSet valueSet) {
        String str = "";
        // A clear parameter bit means the entry names a string parameter; a missing one is logged,
        // sets error 520 and yields an empty string.
        if((((IntValue)valueSet.values.get(POS_ENTRY_FLAGS)).value & FLAG_PARAMETER) == 0) {
            String paramName = ((StringValue)valueSet.values.get(POS_ENTRY_PARAMETER)).value;
            StringParameter param = StringParameter.findString(paramName, paramTable, stringTable, scratchPad);
            if(param == null) {
                logger.log(id, line, "String Parameter " + paramName + " not found.");
                errorCode = 520;
            } else
                str = param.getCurrentValue();
        } else {
            str = ((StringValue)valueSet.values.get(POS_ENTRY_LITERAL)).value;
        }
        return str;
    }

    private int measureData(ValueSet valueSet) {
        int flags = ((IntValue)valueSet.values.get(POS_ENTRY_FLAGS)).value;
        if((flags & FLAG_NUMERIC) == 0)
            return 1;
        String str = resolveString(valueSet);
        if((flags & FLAG_HEX) == 0)
            return str.length();
        // An odd hex length sets error 520, which makes buildBlock return before any data is
        // written.
        if(str.length() % 2 != 0) {
            logger.log(id, line, "HEX String lenght is not even");
            errorCode = 520;
        }
        return str.length()/2;
    }

    @Override
    public String getDescription() { return "InstLoadTransferData"; }
}
