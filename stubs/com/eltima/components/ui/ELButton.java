/*
 * Small stand-in for the Eltima Swing components library (com.eltima.components.ui), written from
 * the callers in this project only; it is not that library.
 */
package com.eltima.components.ui;

import java.awt.Color;

/**
 * Styled button of that library; here a plain JButton that keeps its style settings (corner arcs,
 * depth, inset, gradient and shade colours) for the callers to read back.
 */
public class ELButton extends javax.swing.JButton {
    private static final long serialVersionUID = 1L;
    /**
     * These are only stored. This stub paints as a plain JButton, so unlike Eltima's button these
     * styles never show.
     */
    int arcX = 10;
    int arcY = 10;
    int depth = 2;
    int innerInset = 2;
    Color activeGradientColor1 = new Color(255, 255, 255);
    Color activeGradientColor2 = new Color(200, 200, 200);
    Color animateGradientColor1 = new Color(255, 255, 220);
    Color animateGradientColor2 = new Color(220, 220, 160);
    Color focusColor = new Color(99, 130, 191);
    Color highlightInnerColor = new Color(255, 255, 255);
    Color highlightOuterColor = new Color(230, 230, 230);
    Color innerGradientColor1 = new Color(250, 250, 250);
    Color innerGradientColor2 = new Color(210, 210, 210);
    Color shadowInnerColor = new Color(160, 160, 160);
    Color shadowOuterColor = new Color(100, 100, 100);

    public ELButton() { }

    public ELButton(String text) { super(text); }

    public void setArcX(int v) { arcX = v; repaint(); }

    public void setArcY(int v) { arcY = v; repaint(); }

    public void setDepth(int v) { depth = v; repaint(); }

    public void setInnerInset(int v) { innerInset = v; repaint(); }

    public Color getActiveGradientColor1() { return activeGradientColor1; }

    public void setActiveGradientColor1(Color c) { activeGradientColor1 = c; repaint(); }

    public Color getActiveGradientColor2() { return activeGradientColor2; }

    public void setActiveGradientColor2(Color c) { activeGradientColor2 = c; repaint(); }

    public Color getAnimateGradientColor1() { return animateGradientColor1; }

    public void setAnimateGradientColor1(Color c) { animateGradientColor1 = c; repaint(); }

    public Color getAnimateGradientColor2() { return animateGradientColor2; }

    public void setAnimateGradientColor2(Color c) { animateGradientColor2 = c; repaint(); }

    public Color getFocusColor() { return focusColor; }

    public void setFocusColor(Color c) { focusColor = c; repaint(); }

    public Color getHighlightInnerColor() { return highlightInnerColor; }

    public void setHighlightInnerColor(Color c) { highlightInnerColor = c; repaint(); }

    public Color getHighlightOuterColor() { return highlightOuterColor; }

    public void setHighlightOuterColor(Color c) { highlightOuterColor = c; repaint(); }

    public Color getInnerGradientColor1() { return innerGradientColor1; }

    public void setInnerGradientColor1(Color c) { innerGradientColor1 = c; repaint(); }

    public Color getInnerGradientColor2() { return innerGradientColor2; }

    public void setInnerGradientColor2(Color c) { innerGradientColor2 = c; repaint(); }

    public Color getShadowInnerColor() { return shadowInnerColor; }

    public void setShadowInnerColor(Color c) { shadowInnerColor = c; repaint(); }

    public Color getShadowOuterColor() { return shadowOuterColor; }

    public void setShadowOuterColor(Color c) { shadowOuterColor = c; repaint(); }
}
