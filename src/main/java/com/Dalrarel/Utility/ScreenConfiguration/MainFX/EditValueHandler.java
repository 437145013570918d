package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

// =================================================
/**
 *  Opens the style editor when the edit button of the row is clicked
 */
class EditValueHandler implements EventHandler<ActionEvent>
{
 final CssPropertyRow row;
 EditValueHandler(CssPropertyRow row) { this.row = row;}
 @Override
 public void handle(ActionEvent event)
 {
	 // openEditor ignores a blank field, so this does nothing until a name is entered.
	 row.openEditor();
 }
}
