/*
 * Rebuilds the visible tag list through the dialog on every change of the filter text. The
 * previous selection is kept when it still matches; otherwise the first item is selected.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class FilterTextListener implements ChangeListener<String>
{
    final InfoDialog owner;

    FilterTextListener(InfoDialog owner)
    {
        super();
        this.owner = owner;
    }


    @Override
    public void changed(ObservableValue<? extends String> ov, String old, String curr)
    {
        owner.refreshFilter();
    }
}
