/*
 * List selection model in which setSelectionInterval flips the given range instead of replacing
 * the selection. isSelectedIndex reports nothing as selected while descriptor flag bit 1 is set.
 * The last requested range is remembered so that a repeated request for the same range is ignored
 * unless the model is still adjusting.
 */
package com.Dalrarel.a.a.widget;

import com.Dalrarel.app.component.ComponentDescriptor;

import javax.swing.DefaultListSelectionModel;

// selecting a range toggles its selection state
class ToggleSelectionModel extends DefaultListSelectionModel {
	private static final long serialVersionUID = 1L;

	public ComponentDescriptor descriptor;
	
	public ToggleSelectionModel(ComponentDescriptor descriptor) {
		this.descriptor = descriptor;
	}
	
	public boolean isSelectedIndex(int index){
		if ((descriptor.flags & 1) > 0)
			return false;
		else
			return super.isSelectedIndex(index);
	}

	/**
	 * Start at -1 so that the first request, from index 0 upward, never matches and always
	 * toggles.
	 */
	private int lastStart = -1; 
	private int lastEnd = -1;
	
	public void setSelectionInterval(int from, int to) {
		if (lastStart == from && lastEnd == to) {
			// A repeat of the same range toggles once while adjusting and clears the adjusting
			// state, so later identical requests do nothing.
			if (getValueIsAdjusting()) {
				setValueIsAdjusting(false);
				toggleRange(from, to);
			} 
		} else {
			lastStart =from;
			lastEnd = to;
			setValueIsAdjusting(false);
			toggleRange(from, to);
		}
		
	}	
	
	private void toggleRange(int from, int to){
		// Whether the range is added or removed depends only on its first index, read through the
		// superclass to bypass the flag check.
		if (super.isSelectedIndex(from)) { 
			super.removeSelectionInterval(from, to);
		} else {
			super.addSelectionInterval(from, to);
		}		
	}
}
