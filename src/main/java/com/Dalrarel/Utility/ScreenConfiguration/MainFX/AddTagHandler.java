/*
 * Forwards the Add New button's action to the dialog, which asks for a name, creates the tag,
 * lists it and selects it.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class AddTagHandler implements EventHandler<ActionEvent>
{
    final InfoDialog owner;

    AddTagHandler(InfoDialog owner)
    {
        super();
        this.owner = owner;
    }


    @Override
    public void handle(ActionEvent event)
    {
        owner.addNewTag();
    }
}
