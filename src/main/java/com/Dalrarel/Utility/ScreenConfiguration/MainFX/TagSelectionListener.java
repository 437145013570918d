package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Passes both the old and the new selection to the dialog when the chosen tag changes. Non-empty
 * editor text is saved under the old tag before the new tag is loaded.
 */
class TagSelectionListener implements ChangeListener<String>
{
    final InfoDialog owner;

    TagSelectionListener(InfoDialog owner)
    {
        super();
        this.owner = owner;
    }


    @Override
    public void changed(ObservableValue<? extends String> ov, String old, String curr)
    {
        owner.selectTag(old, curr);
    }
}
