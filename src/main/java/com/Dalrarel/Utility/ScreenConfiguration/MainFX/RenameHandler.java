/*
 * Forwards the Rename button's action to the dialog, which saves the current text, asks for a new
 * name and renames the tag.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class RenameHandler implements EventHandler<ActionEvent>
{
    final InfoDialog owner;

    RenameHandler(InfoDialog owner)
    {
        super();
        this.owner = owner;
    }


    @Override
    public void handle(ActionEvent event)
    {
        owner.renameTag();
    }
}
