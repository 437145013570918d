/*
 * Forwards the Insert button's action to the dialog, which splices a line chosen in a CSS item
 * dialog into the editor at the caret.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class InsertLineHandler implements EventHandler<ActionEvent>
{
    final InfoDialog owner;

    InsertLineHandler(InfoDialog owner)
    {
        super();
        this.owner = owner;
    }


    @Override
    public void handle(ActionEvent event)
    {
        owner.insertCssLine();
    }
}
