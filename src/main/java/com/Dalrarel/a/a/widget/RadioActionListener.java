/*
 * Forwards every Swing action from a panel button to RadioButtonPanel.handleAction, which reads
 * the button index from the action command.
 */
package com.Dalrarel.a.a.widget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RadioActionListener implements ActionListener
{
     final RadioButtonPanel he;

     RadioActionListener(RadioButtonPanel bp)
     {
          he = bp;
     }

     @Override
     public void actionPerformed(ActionEvent e)
     {
          he.handleAction(e);
     }
}
