/*
 * An opaque, single-space label filled with the given color, left-aligned and vertically centered,
 * with an etched border unless borderless is true; boundEntry links the label to the message it
 * currently shows.
 */
package com.Dalrarel.display;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import com.Dalrarel.VATFunctions.ui.MessageConstants;
import com.Dalrarel.core.Message;

class ColorSwatchLabel
extends JLabel
implements MessageConstants {
    private static final long serialVersionUID = 1L;
    public Message boundEntry = null;

    public ColorSwatchLabel(Color color, boolean borderless) {
        this.setText(" ");
        this.setBackground(color);
        this.setHorizontalAlignment(2);
        this.setVerticalAlignment(0);
        if (borderless) {
            this.setBorder(null);
        } else {
            this.setBorder(BorderFactory.createEtchedBorder());
        }
        // A JLabel is not opaque by default, and without this its background color would not be
        // painted.
        this.setOpaque(true);
    }
}
