/*
 * Queues one TransferBlock whose data is the characters of the configured file name, with
 * params[1] set to 5; the file's contents are never read.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

import com.Dalrarel.core.ScratchPad;

public class TextFlashProcedure extends VbfBlock {
    public TextFlashProcedure(int port, int tag, String path, int phase, ScratchPad scratch) {
        super(port, tag, path, phase, scratch);
    }

    @Override
    protected int process() {
        TransferBlock block = new TransferBlock();
        block.params[1] = 5L;
        block.data = new char[this.fileName.length()];
        for (int i = 0; i < this.fileName.length(); ++i)
            block.data[i] = this.fileName.charAt(i);

        this.entries.add(block);
        return 0;
    }
}
