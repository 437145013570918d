/*
 * Holds a TableWidget reference and does nothing with any list change it is notified of.
 */
package com.Dalrarel.layout;

import javafx.collections.ListChangeListener;

class NoopListChangeListener implements ListChangeListener<Object> {

        TableWidget owner;

        NoopListChangeListener(TableWidget tw) {
            owner = tw;
        }

        public void onChanged(Change<?> c) {
        }
    }
