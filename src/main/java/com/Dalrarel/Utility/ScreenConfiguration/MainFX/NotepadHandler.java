/*
 * Forwards the Notepad button's action to the dialog, which writes the editor text to a temporary
 * file and opens it externally.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class NotepadHandler implements EventHandler<ActionEvent>
{
    final InfoDialog owner;

    NotepadHandler(InfoDialog owner)
    {
        super();
        this.owner = owner;
    }


    @Override
    public void handle(ActionEvent event)
    {
        owner.openInNotepad();
    }
}
