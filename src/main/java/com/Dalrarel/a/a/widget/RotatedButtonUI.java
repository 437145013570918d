/*
 * Paints a JButton's icon and text turned by 90 or 270 degrees, and reports a preferred size with
 * width and height swapped for any rotation other than 0. paint rotates the Graphics2D, places the
 * text centered in the rotated space, draws it through BasicButtonUI.paintText and then restores
 * the original transform.
 */
package com.Dalrarel.a.a.widget;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

public class RotatedButtonUI extends BasicButtonUI{

  /** Direction the text should go:
    * <ul>
    * <li>0  - left to right
    * <li>90 - top to bottom
    * <li>270 - bottom to top
    * </ul> */
    protected int rotation;

  /** Build a button UI rotated by the specified degrees. */
    public RotatedButtonUI(int degrees)  {
        this.rotation = degrees;
    }

  /** Overriding this to reflect rotated dimensions. */
  @Override
  public Dimension getPreferredSize(JComponent c) {
    // Any rotation other than 0 swaps the axes, so a 100x30 button asks for 30x100.
    Dimension d = super.getPreferredSize(c);
    if (rotation == 0) {
      return d;
    }
    return(new Dimension(d.height, d.width));
  }

  /* These rectangles/insets are allocated once and shared by all
   * RotatedButtonUI.paint calls, so paint is not re-entrant.
   */
  private static Rectangle iconBounds = new Rectangle();
  private static Rectangle textBounds = new Rectangle();
  private static Rectangle viewBounds = new Rectangle();
  private static Insets viewInsets = new Insets(0, 0, 0, 0);

  @Override
  public void paint(Graphics g, JComponent c) {

    JButton b = (JButton) c;
    String text = b.getText();
    Icon icon = (b.isEnabled()) ? b.getIcon() : b.getDisabledIcon();

    if ((icon == null) && (text == null)) {
      return;
    }

    FontMetrics fm = g.getFontMetrics();
    viewInsets = c.getInsets(viewInsets);

    viewBounds.x = viewInsets.left;
    viewBounds.y = viewInsets.top;
    // Height and width are deliberately crossed: after rotation the component's width runs along
    // the drawing's y axis.
    viewBounds.height = c.getWidth() - (viewInsets.left + viewInsets.right);
    viewBounds.width = c.getHeight() - (viewInsets.top + viewInsets.bottom);

    iconBounds.x = iconBounds.y = iconBounds.width = iconBounds.height = 0;
    textBounds.x = textBounds.y = textBounds.width = textBounds.height = 0;

    Graphics2D g2d = (Graphics2D) g;
    AffineTransform at = g2d.getTransform();
    if (rotation == 90)  {
        // Together, rotate and translate map a drawing point (x, y) to (width - y, x) on the
        // component, so the text runs top to bottom.
        g2d.rotate(Math.PI/2.0);
        g2d.translate(0, -c.getWidth());
        if (text != null) {
            // Centers the text in rotated space: for a 30-wide, 100-tall button and text 40x16, x
            // = 50 - 20 = 30 and y = 15 - 8 = 7.
            viewBounds.x=c.getHeight()/2-(int)fm.getStringBounds(text, g).getWidth()/2;
            viewBounds.y=c.getWidth()/2-(int)fm.getStringBounds(text, g).getHeight()/2;
        }
    } else if (rotation == 270)  {
        // Maps (x, y) to (y, height - x), so the text runs bottom to top.
        g2d.rotate(-Math.PI/2.0);
        g2d.translate(-c.getHeight(), 0);
        if (text != null) {
            viewBounds.x=c.getHeight()/2-(int)fm.getStringBounds(text, g).getWidth()/2;
            viewBounds.y=c.getWidth()/2-(int)fm.getStringBounds(text, g).getHeight()/2;
        }
    }

    if (icon != null) {
        // iconBounds was zeroed above, so the icon is drawn at the origin of the (possibly
        // rotated) space.
        icon.paintIcon(c, g, iconBounds.x, iconBounds.y);
    }

    if (text != null) {
      int textX = textBounds.x;
      // textBounds is all zero, so the rectangle passed on has width 0 and height equal to the
      // ascent; paintText adds the ascent to viewBounds.y for the baseline.
      int textY = textBounds.y + fm.getAscent();

      if (b.isEnabled()) {
        paintText(g, c, new Rectangle(viewBounds.x,viewBounds.y,textX,textY), text);
      }
      else {
          paintText(g, c, new Rectangle(viewBounds.x,viewBounds.y,textX,textY), text);
      }
    }

    // Restores the saved transform so the rotation does not leak into later painting with the same
    // Graphics.
    g2d.setTransform(at);
  }
}
