/*
 * Calls updateAxisRanging on the owning ChartContentController whenever the observable it is
 * attached to changes, ignoring the old and new values; as a raw ChangeListener it can be
 * registered on an observable of any type.
 */
package com.Dalrarel.chart2;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class ValueChangeListener implements ChangeListener
{
    final ChartContentController owner;

    // ////////////////////////////////////////////////////
    ValueChangeListener(ChartContentController owner)
    {
        this.owner = owner;
    }

    // ///////////////////////////////////////////////////
    @Override
    public void changed(ObservableValue observable, Object oldValue, Object newValue)
    {
        owner.updateAxisRanging();
    }
}
// ////////////////////////////////////////////////////////
