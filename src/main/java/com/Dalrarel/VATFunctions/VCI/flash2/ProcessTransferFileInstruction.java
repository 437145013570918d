/*
 * Loads one transfer file when the instruction is built and, on execute, copies its entries into
 * the shared TransferBlockList. The constructor resolves the file name, checks that the file
 * exists, and reuses an already parsed VbfBlock with the same path from the TransferFileList, or
 * else creates one through VbfBlockFactory, caches it and runs it at once. Any error found there
 * is kept in errorCode and returned by execute without touching the block list.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.io.File;
import java.util.ArrayList;

public class ProcessTransferFileInstruction extends BaseFunction implements FlashConstants, EcuTask {
    private int sourceFlags = 0;
    final static private int SOURCE_DEFAULT  = 0;
    final static private int SOURCE_PARAM    = 1;
    final static private int SOURCE_LITERAL  = 2;

    private StringParameter stringParam;
    private String fileName;
    private VbfBlock transferFile;

    public ProcessTransferFileInstruction () {
        super();
    }

    public ProcessTransferFileInstruction(int taskId, int taskIndex, EcuDataHandler data, ScratchPad pad, ArrayList<Object> parent) {
        super(taskId, taskIndex, data, pad, parent);
        TransferFileList list = (TransferFileList)this.stringTable.getState(14);
        if(list == null)
            list = new TransferFileList(scratchPad);

        // Script values by position: 0 is the source flags, 1 the file name or the name of a
        // string parameter holding it, and 2 the file type.
        sourceFlags = ((IntValue)((ValueSet)data).values.get(0)).value;
        fileName = ((StringValue)((ValueSet)data).values.get(1)).value;
        if((sourceFlags & SOURCE_PARAM) > 0) {
            stringParam = StringParameter.findString(fileName, pad, this.stringTable, scratchPad);
            if(stringParam == null) {
                logger.log(taskId, taskIndex, "Could NOT FOUND String Parameter: " + fileName);
                errorCode = 520;
                return;
            }
            fileName = stringParam.getCurrentValue();
        }
        int fileType = ((IntValue)((ValueSet)data).values.get(2)).value;
        // A name with no backslash is treated as relative and prefixed with the directory path
        // that pathNames returns for 9.
        if(fileName.indexOf("\\") < 0)
            fileName = pathNames.getDirectoryPath(9) + fileName;
        File file = new File(fileName);
        if (!file.exists()) {
            logger.log(taskId, taskIndex, "File not found: " + fileName);
            errorCode = 1;
            return;
        }
        transferFile = list.findFile(fileName);

        // A file already in the list is not parsed again, and errorCode stays 0 for it.
        if(transferFile == null) {
            transferFile = VbfBlockFactory.create(fileType, "", taskId, taskIndex, fileName, sourceFlags, scratchPad);
            if(transferFile == null) {
                logger.log(taskId, taskIndex, "Unknown file type: " + fileType + "; sFileName; " + fileName);
                errorCode = 4;
                return;
            }
            // The block is cached before it runs, and its own errorCode becomes this
            // instruction's.
            list.addFile(transferFile);
            transferFile.run();
            errorCode = transferFile.errorCode;
        }
    }

    @Override
    public int execute(int taskId, int taskIndex, EcuDataHandler data, ScratchPad pad, ArrayList<Object> parent) {
        if(errorCode != 0)
            return errorCode;
        // The list is the one the pad already holds, or a new one that registers itself, so later
        // instructions sharing the pad read the same blocks.
        TransferBlockList blockList = (TransferBlockList)pad.getState(14);
        if(blockList == null)
            blockList = new TransferBlockList(pad);
        errorCode = transferFile.copyEntries(blockList.blocks, true);
        return errorCode;
    }

    @Override
    public EcuTask create(int taskId, int taskIndex, EcuDataHandler data, ScratchPad pad, ArrayList<Object> parent) {
        return new ProcessTransferFileInstruction(taskId, taskIndex, data, pad, parent);
    }

    @Override
    public String getDescription() { return "InstProcessTrasferFile"; }
}
