/*
 * A ButtonElement whose button is a JavaFX ToggleButton, so it keeps a checked state that
 * isChecked reads and setActive sets.
 */
package com.Dalrarel.controls.widgets;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;

import javafx.scene.control.ToggleButton;

public class ToggleButtonControl extends ButtonElement {
	
	public ToggleButtonControl() {}
	
	public ToggleButtonControl(ComponentDescriptor d, ScratchPad context) {
		super(d, context);
		// Replaces the button set up by the superclass; the casts to ToggleButton elsewhere in
		// this class depend on this.
		button = new ToggleButton();		
	}	
	
	public LayoutComponent createChild(ComponentDescriptor d, ScratchPad context) {
		return new ToggleButtonControl(d, context);
	}

	@Override
	public void onLayoutChange() {
		
		// flag 0x2000 keeps the current selection
		if((state.flags & 0x2000) == 0) {
			((ToggleButton)button).setSelected(false);
		}
	}

	@Override
	public boolean isChecked() {
		return ((ToggleButton)button).selectedProperty().get();
	}

	@Override
	public void setActive(boolean isChecked) {
		((ToggleButton)button).setSelected(isChecked);
		
	}
}
