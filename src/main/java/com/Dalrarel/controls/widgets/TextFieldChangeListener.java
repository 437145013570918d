/*
 * Calls TextFieldInput.onTextChanged at once for each change of the field's text property;
 * validation, duplicate suppression and publishing all happen there.
 */
package com.Dalrarel.controls.widgets;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * TextFieldChangeListener
 */
class TextFieldChangeListener implements ChangeListener
{
	final TextFieldInput owner;
	
	TextFieldChangeListener( TextFieldInput owner)
	{
		this.owner = owner;
	}
	
	public void onValueChanged( ObservableValue<? extends String> observable, String oldValue, String newValue) 
	{
		owner.onTextChanged();
	}

	@Override
	public void changed(ObservableValue observable, Object oldValue, Object newValue) {
		// The values are ignored; the owner reads the text from the field.
		onValueChanged( observable, (String)oldValue, (String)newValue);		
	}
}
