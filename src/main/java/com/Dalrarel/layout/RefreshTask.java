/*
 * A Runnable that, when run, calls onTabChanged on the TabPanel owned by the SelectionListener it
 * was given.
 */
package com.Dalrarel.layout;

class RefreshTask implements Runnable {

        RefreshTask(SelectionListener sl) {
            selectionListener = sl;
        }
        SelectionListener selectionListener;

        @Override
        public void run() {
            selectionListener.owner.onTabChanged();
        }
    }
