/*
 * List selection model that reports every index as unselected while bit 1 of the descriptor's
 * flags is set, and otherwise answers from the default selection state.
 */
package com.Dalrarel.a.a.widget;

import com.Dalrarel.app.component.ComponentDescriptor;

import javax.swing.DefaultListSelectionModel;

class HiddenSelectionModel extends DefaultListSelectionModel {
	private static final long serialVersionUID = 1L;

	public ComponentDescriptor descriptor;
	
	public HiddenSelectionModel(ComponentDescriptor descriptor) {
		this.descriptor = descriptor;
	}
	
	public boolean isSelectedIndex(int index)
	{
		if ((descriptor.flags & 1) > 0)
			return false;
		else
			return super.isSelectedIndex(index);
	}
}
