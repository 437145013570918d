/*
 * Gates list selection on the descriptor's no-selection flag: while it is set, isSelectedIndex
 * reports false, though the underlying selection is still recorded.
 */
package com.Dalrarel.a.a.widget;

import com.Dalrarel.app.component.ComponentDescriptor;

import javax.swing.DefaultListSelectionModel;

class GatedSelectionModel extends DefaultListSelectionModel 
{
	private static final long serialVersionUID = 1L;
	public ComponentDescriptor settings;
	
	public GatedSelectionModel (ComponentDescriptor settings)
	{
		this.settings = settings;
	}
	
	@Override
	public boolean isSelectedIndex(int index) 
	{
		// Flags are read on every call, so toggling the flag takes effect without replacing the
		// model.
		if ((settings.flags & StringListControl.flagNoSelection)>0)
			return false;
		return super.isSelectedIndex(index);
	}
	
	
}
