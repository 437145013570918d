/*
 * Forwards each slider change event to SliderControl.onSliderChanged, which acts only after
 * dragging stops and while forwarding is enabled.
 */
package com.Dalrarel.a.a.widget;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeListener
  implements ChangeListener
{
  final SliderControl owner;
  
  SliderChangeListener(SliderControl owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void stateChanged(ChangeEvent event)
  {
    this.owner.onSliderChanged(event);
  }
}
