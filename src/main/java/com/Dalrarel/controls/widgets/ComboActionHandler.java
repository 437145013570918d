package com.Dalrarel.controls.widgets;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Each selection change pushes the chosen item into the bound parameters and listeners through
 * onSelectionChanged.
 */
class ComboActionHandler implements EventHandler<ActionEvent> {
  final ComboBoxElement owner;

  ComboActionHandler(ComboBoxElement ownerParam) {
    owner = ownerParam;
  }

  @Override
  public void handle(ActionEvent event) {
    owner.onSelectionChanged();
  }

}
