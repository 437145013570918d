/*
 * Scrolls the owner's table vertically by a fifth of its visible height per wheel notch; rotation
 * with shift held is only printed.
 */
package com.Dalrarel.ui.container;

import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class WheelScrollListener implements MouseWheelListener
{

  final TablePanel owner;

  WheelScrollListener(TablePanel x)
  {
    owner = x;
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent e)
  {
    if (e.isShiftDown())
    {
      System.out.println("Horizontal " + e.getWheelRotation());
    }
    else
    {
      System.out.println("Vertical " + e.getWheelRotation());
      int v = e.getWheelRotation();
      if (v < 0)
      {
        Rectangle re = owner.table.getVisibleRect();
        // For v = -2 and a 500-pixel view, y moves up 100 * 2 = 200 pixels; the division by 5
        // happens before multiplying.
        re.y = re.y - re.height / 5 * v * -1;
        owner.table.scrollRectToVisible(re);
      }
      else
      {

        Rectangle re = owner.table.getVisibleRect();
        re.y = re.y + re.height / 5 * v;
        owner.table.scrollRectToVisible(re);
      }

    }
  }
}
