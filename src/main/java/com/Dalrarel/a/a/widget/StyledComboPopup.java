/*
 * Combo-box popup whose list takes its selection, background and foreground colors from a
 * GraphicsSetup and whose scroll bars are sized to a caller-given thickness.
 */
package com.Dalrarel.a.a.widget;

import com.Dalrarel.settings.GraphicsSetup;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.plaf.basic.BasicComboPopup;

public class StyledComboPopup extends BasicComboPopup
{
     private static final long serialVersionUID = 1L;
     private int               scrollBarSize    = 0;

     /**
      * Assigned by createScroller while the BasicComboPopup constructor runs; it has no
      * initializer, so that assignment is not overwritten when super returns and the constructor
      * body can use it.
      */
     JScrollPane               scroller;

     public StyledComboPopup(JComboBox comboBox, int scrollBarSize, GraphicsSetup gv)
     {
          super(comboBox);
          this.scrollBarSize = scrollBarSize;

          list.setSelectionBackground(gv.getNamedColor("sSelectedItem", 2));
          list.setBackground(gv.getNamedColor("sBackgroundSystem", 5));
          list.setForeground(gv.getNamedColor("sForegroundSystem", 6));
          // The thickness sets the vertical bar's width and the horizontal bar's height; the other
          // dimension is 0 and left to the scroll pane's layout.
          scroller.getVerticalScrollBar().setPreferredSize(new Dimension(this.scrollBarSize, 0));
          scroller.getHorizontalScrollBar().setPreferredSize(new Dimension(0, this.scrollBarSize));

     }

     @Override
     protected JScrollPane createScroller()
     {
          scroller = new JScrollPane(list, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
          return scroller;
     }

}
