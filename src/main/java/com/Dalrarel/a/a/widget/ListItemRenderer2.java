/*
 * Renders ListCell values in a JList by reconfiguring one reused opaque JLabel on each call. Flag
 * bits fixed at construction shape the output: 0x10 centres the text, 0x20 adds leading spaces,
 * 0x40 leaves the icon untouched, and 0x200 draws selected rows in the list's normal colours.
 */
package com.Dalrarel.a.a.widget;

import com.Dalrarel.display.ListCell;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ListItemRenderer2 extends JLabel implements ListCellRenderer
{
   private static final long serialVersionUID = 1L;

   public int flags;
   
   public ListItemRenderer2(int flags)
   {
      this.flags = flags;
      if((flags & 0x10) > 0)
         this.setHorizontalAlignment(JLabel.CENTER);
      this.setOpaque(true);
   }

   @Override
   /* This is the only method defined by ListCellRenderer.  */
   /* We just reconfigure the JLabel each time we're called. */
   
   public Component getListCellRendererComponent(
      JList list,Object value,
      int index,boolean isSelected,boolean cellHasFocus
   )
   {
      // Every value in the list must be a ListCell, or this cast throws ClassCastException.
      ListCell cell = (ListCell)value;
      // This is to add padding around the text.
      if((flags & 0x20) > 0)
         this.setText("  " + cell.text);
      else
         this.setText(cell.text);
      // The label prefers icon, then altIcon; with bit 0x40 set, the label keeps whatever icon the
      // previous cell left on it.
      if((flags & 0x40) == 0)
      {
         if(cell.icon != null)
         {
            this.setIcon(cell.icon);
            this.setSize(cell.icon.getIconWidth(), cell.icon.getIconHeight());
         }
         else if(cell.altIcon != null)
         {
            this.setIcon(cell.altIcon);
            this.setSize(cell.altIcon.getIconWidth(), cell.altIcon.getIconHeight());
         }
         else
         {
            this.setIcon(null);
         }
      }
      
      // Cells marked highlighted are drawn in the disabled style.
      setEnabled(!cell.highlighted);
      if(isSelected)
      {
         if((flags & 0x200) > 0)
         {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
         }
         else
         {
            setForeground(list.getSelectionForeground());
            setBackground(list.getSelectionBackground());
         }
      }
      else
      {
         setBackground(list.getBackground());
         setForeground(list.getForeground());
      }
      
      setFont(list.getFont());

      return this;
   }
}
