/*
 * Small stand-in for the Eltima Swing components library (com.eltima.components.ui), written from
 * the callers in this project only; it is not that library.
 */
package com.eltima.components.ui;

import java.awt.Color;

/** Bevel border of a given depth with a settable inner highlight colour. */
public class ELBevelBorder extends javax.swing.border.BevelBorder {
    private static final long serialVersionUID = 1L;
    int depth = 1;
    Color highlightInner = null;

    public ELBevelBorder(int bevelType) { super(bevelType); }

    public void setDepth(int d) { depth = d; }

    public void setHighlightInner(Color c) { highlightInner = c; }

    @Override
    public Color getHighlightInnerColor(java.awt.Component c) {
        return highlightInner != null ? highlightInner : super.getHighlightInnerColor(c);
    }

    @Override
    public java.awt.Insets getBorderInsets(java.awt.Component c, java.awt.Insets insets) {
        insets.set(depth, depth, depth, depth);
        return insets;
    }
}
