package com.Dalrarel.controls.widgets;

import javafx.event.Event;
import javafx.event.EventHandler;

/**
 * Calls the owning ComboBoxElement's fireClickEvent whenever the popup hides, recording a history
 * key unless the data flag is set.
 */
class ComboHidingHandler implements EventHandler<Event> {
  final ComboBoxElement owner;

  ComboHidingHandler(ComboBoxElement ownerParam) {
    owner = ownerParam;
  }

  @Override
  public void handle(Event event) {
    owner.fireClickEvent();
  }
}
