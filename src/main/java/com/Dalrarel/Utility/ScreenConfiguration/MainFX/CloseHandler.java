/*
 * Forwards the Close button's action to the dialog, which saves the editor text into the selected
 * tag, persists the registry and closes.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class CloseHandler implements EventHandler<ActionEvent>
{
    final InfoDialog owner;

    CloseHandler(InfoDialog owner)
    {
        super();
        this.owner = owner;
    }


    @Override
    public void handle(ActionEvent event)
    {
        owner.closeWindow();
    }
}
