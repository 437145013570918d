/*
 * Button control that swaps in a JToggleButton and clears its pressed state on every layout change
 * unless flag 0x2000 is set.
 */
package com.Dalrarel.a.a.widget;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;

import javax.swing.JToggleButton;

public class ToggleWidget extends ButtonControl {

	public ToggleWidget() {
		
	}
	
	public ToggleWidget(ComponentDescriptor descriptor, ScratchPad scratchPad) {
		super(descriptor, scratchPad);
		
		// Replaces the button after the superclass constructor has run, so any button set up by
		// the superclass is discarded.
		button = new JToggleButton();
	}

	public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad scratchPad) {
		return new ToggleWidget(descriptor, scratchPad);		
	}

	public void onLayoutChange() {
		if ((state.flags & 0x2000) == 0) {
			button.setSelected(false);
		}
	}
}
