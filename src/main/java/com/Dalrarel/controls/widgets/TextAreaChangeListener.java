/*
 * Relays each text change of a TextAreaInput's area to fireValueChanged, which copies the whole
 * current text into the string parameter.
 */
package com.Dalrarel.controls.widgets;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * TextAreaChangeListener
 */
class TextAreaChangeListener implements ChangeListener
{
	final TextAreaInput owner;
	
	TextAreaChangeListener( TextAreaInput owner)
	{
		this.owner = owner;
	}
	
	public void onValueChanged( ObservableValue<? extends String> observable, String oldValue, String newValue) 
	{
		owner.fireValueChanged();
	}

	@Override
	public void changed(ObservableValue observable, Object oldValue, Object newValue) {
		// Old and new values go unused; the owner reads the text itself.
		onValueChanged( observable, (String)oldValue, (String)newValue);
		
	}
}
