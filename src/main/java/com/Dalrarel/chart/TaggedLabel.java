package com.Dalrarel.chart;

import com.Dalrarel.VATFunctions.ui.MessageConstants;
import com.Dalrarel.core.Message;

import javafx.scene.control.Label;

/**
 * Extension of JavaFx Label to store a paired sensor message object reference
 **/
class TaggedLabel extends Label implements MessageConstants {
    public Message dataSource = null;

    public TaggedLabel() {
        // The label starts with a single space rather than empty text. dataSource stays null until
        // assigned.
        this.setText(" ");
    }
}
