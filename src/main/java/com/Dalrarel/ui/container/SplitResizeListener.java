/*
 * Relays every resize of the split panel's JPanel to SplitPanel2.layoutChildren, so the filler and
 * docked children are given bounds for the new size.
 */
package com.Dalrarel.ui.container;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class SplitResizeListener extends ComponentAdapter {
   final SplitPanel2 owner;

   SplitResizeListener(SplitPanel2 owner) {
      this.owner = owner;
   }

   @Override
   public void componentResized(ComponentEvent event) {
      this.owner.layoutChildren();
   }
}
