/*
 * Relays every selection change of the list to ListControl.onSelectionChanged, which updates bound
 * parameters and fires an event when the index changes.
 */
package com.Dalrarel.a.a.widget;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler
  implements ListSelectionListener
{
  final ListControl owner;
  
  ListSelectionHandler(ListControl owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void valueChanged(ListSelectionEvent event)
  {
    this.owner.onSelectionChanged(event);
  }
}
