/*
 * Small stand-in for the Eltima Swing components library (com.eltima.components.ui), written from
 * the callers in this project only; it is not that library.
 */
package com.eltima.components.ui;

/** Panel of that library; here a plain JPanel. */
public class ELPanel extends javax.swing.JPanel {
    private static final long serialVersionUID = 1L;
    private java.awt.Color gradientColor1, gradientColor2;
    private javax.swing.ImageIcon backgroundImage;
    private float backgroundImageAlpha = 1.0f;
    private int backgroundImageMode;

    public java.awt.Color getGradientColor1() { return gradientColor1; }
    public java.awt.Color getGradientColor2() { return gradientColor2; }
    public void setGradientColor1(java.awt.Color c) { gradientColor1 = c; repaint(); }
    public void setGradientColor2(java.awt.Color c) { gradientColor2 = c; repaint(); }
    public void setBackgroundImage(javax.swing.ImageIcon icon) { backgroundImage = icon; repaint(); }
    public void setBackgroundImageAlpha(float alpha) { backgroundImageAlpha = alpha; repaint(); }
    /** Mode 0 draws the image at its size in the top left corner; any other mode stretches it. */
    public void setBackgroundImageMode(int mode) { backgroundImageMode = mode; repaint(); }

    /** Paints a top-to-bottom gradient when both colours are set, then the background image. */
    @Override
    protected void paintComponent(java.awt.Graphics g) {
        super.paintComponent(g);
        java.awt.Graphics2D g2 = (java.awt.Graphics2D) g.create();
        if (gradientColor1 != null && gradientColor2 != null) {
            g2.setPaint(new java.awt.GradientPaint(0, 0, gradientColor1, 0, getHeight(), gradientColor2));
            g2.fillRect(0, 0, getWidth(), getHeight());
        }
        if (backgroundImage != null) {
            g2.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, backgroundImageAlpha));
            if (backgroundImageMode == 0)
                g2.drawImage(backgroundImage.getImage(), 0, 0, this);
            else
                g2.drawImage(backgroundImage.getImage(), 0, 0, getWidth(), getHeight(), this);
        }
        g2.dispose();
    }
}
