package com.Dalrarel.a.a.widget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every Swing action on the button to the control's activate.
 */
class ButtonActionListener implements ActionListener
{
   final ButtonControl owner;
   ButtonActionListener(ButtonControl owner)
   {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      owner.activate();
   }
}
