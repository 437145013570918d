package com.Dalrarel.ui.container;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Reruns the owner's layout whenever its panel changes size.
 */
class SplitResizeListener extends ComponentAdapter {
   final SplitPanel2 owner;

   SplitResizeListener(SplitPanel2 var1) {
      this.owner = var1;
   }

   @Override
   public void componentResized(ComponentEvent var1) {
      this.owner.layoutChildren();
   }
}
