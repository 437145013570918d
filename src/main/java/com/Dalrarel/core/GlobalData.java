/*
 * Registers itself as state 29 of the given scratchpad and holds a swappable scratchpad reference
 * in store. saveStore remembers the current store so that restoreStore can put it back after
 * setStore swaps in another. Only one saved level exists, so a second saveStore overwrites the
 * first.
 */
package com.Dalrarel.core;

import javax.swing.tree.DefaultMutableTreeNode;

public class GlobalData extends DiagnosticNode implements com.Dalrarel.navlog.constants.ApiModule, EcuDataHandler {

    public ScratchPad store = null;
    private ScratchPad savedStore = null;
 
    public GlobalData(ScratchPad s) {
        s.addState(this, 29);
    }

    @Override
    public int getMode() {
        return 56;
    }

    @Override
    public String getName() {
        return "SPGlobalData";
    }

    /**
     * Empty, so this node adds nothing to the diagnostic tree.
     */
    @Override
    public void addToTree(DefaultMutableTreeNode dmtn, int w, int x) {
    }

    public void setStore(ScratchPad sp) {
        store = sp;
    }

    public void saveStore() {
        savedStore = store;
    }

    public void restoreStore() {
        store = savedStore;
    }

}
