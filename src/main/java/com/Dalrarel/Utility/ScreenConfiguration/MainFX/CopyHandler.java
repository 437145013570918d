/*
 * Forwards the Copy button's action to the dialog, which puts the whole editor text on the system
 * clipboard as a string.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class CopyHandler implements EventHandler<ActionEvent>
{
    final InfoDialog owner;

    CopyHandler(InfoDialog owner)
    {
        super();
        this.owner = owner;
    }


    @Override
    public void handle(ActionEvent event)
    {
        owner.copyToClipboard();
    }
}
