/*
 * Re-runs the row's validation on every text change, so invalid input is rewritten or rolled back
 * as it is typed.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/** Validates the row's value whenever its text changes */
class TextChangeListener implements ChangeListener<String>
{
 final CssPropertyRow row;
 TextChangeListener(CssPropertyRow row)
 {
	 this.row = row;
 }
 @Override 
 public void changed(ObservableValue<? extends String> ov, String old_val, String new_val)
 {
	 // validateInput reads the field itself and may set its text, which fires this listener again;
	 // its lastValue check ends that second pass.
	 row.validateInput();
 } 
}
