/*
 * Forwards each action event from the check box, unchanged, to its owning control's onAction.
 */
package com.Dalrarel.a.a.widget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxActionListener implements ActionListener
{
   final CheckBoxControl owner;
   CheckBoxActionListener(CheckBoxControl owner)
   {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      owner.onAction(e);
   }
}
