/*
 * Forwards the Paste button's action to the dialog, which replaces the whole editor text with
 * clipboard text, but only when that text is non-empty.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class PasteHandler implements EventHandler<ActionEvent>
{
    final InfoDialog owner;

    PasteHandler(InfoDialog owner)
    {
        super();
        this.owner = owner;
    }


    @Override
    public void handle(ActionEvent event)
    {
        owner.pasteFromClipboard();
    }
}
