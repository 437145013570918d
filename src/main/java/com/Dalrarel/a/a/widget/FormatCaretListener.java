/*
 * Forwards every caret movement in the formatted field to the owning element's fireValueChanged,
 * so its parameters and event handler follow the current text.
 */
package com.Dalrarel.a.a.widget;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class FormatCaretListener implements CaretListener {
    final FormatInputElement owner;

    FormatCaretListener(FormatInputElement owner) {
        this.owner = owner;
    }

    @Override
    public void caretUpdate(CaretEvent e) {
        this.owner.fireValueChanged();
    }
}
