/*
 * Rebuilds the owning ItemListPanel's rows whenever the scroll viewport it is registered on in
 * onLoad is resized.
 */
package com.Dalrarel.graph.display;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter
{
  final ItemListPanel owner;

  ResizeListener(ItemListPanel p)
  {
    this.owner = p; } 
  /**
   * layoutItems reads the panel's current width, so each resize refits rows to it.
   */
  @Override
  public void componentResized(ComponentEvent e) { this.owner.layoutItems(); }

}
