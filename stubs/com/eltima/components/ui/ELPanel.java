/*
 * Small stand-in for the Eltima Swing components library (com.eltima.components.ui), written from
 * the callers in this project only; it is not that library.
 */
package com.eltima.components.ui;

/** Panel of that library; here a plain JPanel. */
public class ELPanel extends javax.swing.JPanel {
    private static final long serialVersionUID = 1L;
}
