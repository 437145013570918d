/*
 * Passes each key press on the list to the owning ListControl's onKeyPressed, registered on the
 * list in onLoad.
 */
package com.Dalrarel.a.a.widget;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ListKeyHandler
  extends KeyAdapter
{
  final ListControl owner;
  
  ListKeyHandler(ListControl owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void keyPressed(KeyEvent event)
  {
    this.owner.onKeyPressed(event);
  }
}
