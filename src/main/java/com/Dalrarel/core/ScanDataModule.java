/*
 * Handler that registers itself in the session under slot 23 and keeps a public list of
 * characters; its tree hook has an empty body, so it adds no tree nodes.
 */
package com.Dalrarel.core;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

public class ScanDataModule extends DiagnosticNode implements EcuDataHandler {

    /**
     * Nothing in this class reads or fills this list.
     */
    public ArrayList<Character> characters = new ArrayList<Character>();

    public ScanDataModule(ScratchPad session) {
        super();
        session.addState(this, 23);
    }

    @Override
    public int getMode() {
        return 47;
    }

    @Override
    public String getName() {
        return "SPScanData";
    }

    @Override
    public void addToTree(DefaultMutableTreeNode item, int depth, int options) {

    }

}
