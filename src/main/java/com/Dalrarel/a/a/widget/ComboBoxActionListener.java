/*
 * Forwards each action event from the combo box to the owning control's onSelectionChanged,
 * without passing on the event object.
 */
package com.Dalrarel.a.a.widget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboBoxActionListener implements ActionListener
{
   final ComboBoxControl owner;
   ComboBoxActionListener(ComboBoxControl owner)
   {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      owner.onSelectionChanged();
   }
}
