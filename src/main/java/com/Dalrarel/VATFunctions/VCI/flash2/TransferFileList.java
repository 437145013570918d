/*
 * Caches the transfer files already parsed and registers itself in ScratchPad state key 14, so
 * ProcessTransferFileInstruction can reuse a file by its path. findFile returns the first entry
 * whose file name equals the path exactly, compared case-sensitively, and addFile appends without
 * checking for a duplicate. addToTree adds a node showing the file count, with each file's own
 * subtree beneath it.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

public class TransferFileList extends Frame2 implements EcuDataHandler {
    public ArrayList<VbfBlock> files = new ArrayList<VbfBlock>();

    public TransferFileList(ScratchPad pad) {
        super(pad);
        pad.addState(this, 14);
    }

    @Override
    public int getMode() {
        return 51;
    }

    @Override
    public String getName() {
        return "SPTransferFileList";
    }

    @Override
    public void addToTree(DefaultMutableTreeNode parent, int taskId, int taskIndex) {
        DefaultMutableTreeNode listNode = new DefaultMutableTreeNode("File list. List count is " + files.size());
        parent.add(listNode);
        for(int l=0; l < files.size(); l++)
            files.get(l).addToTree(listNode, taskId, taskIndex);

    }

    public VbfBlock findFile(String fileName) {
        for(int l=0; l < files.size(); l++) {
            VbfBlock block = files.get(l);
            if(block.fileName.compareTo(fileName) == 0)
                return block;
        }
        return null;
    }

    public VbfBlock addFile(VbfBlock block) {
        files.add(block);
        return block;
    }
}
