/*
 * Swing timer callback that calls the owning modal action's refreshOnTimer on each tick; that
 * method resets or redraws layouts according to the owner's flags.
 */
package com.Dalrarel.VATFunctions.instruction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshTimerAction extends AbstractAction
   {

   private static final long serialVersionUID = 1L;
   
   final ShowLayoutModalAction owner;

   RefreshTimerAction(ShowLayoutModalAction showLayoutModalAction)
      {
      super();
      owner = showLayoutModalAction;
      }

   @Override
   public void actionPerformed(ActionEvent e)
      {
      owner.refreshOnTimer();
      }

   }
