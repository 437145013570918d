/*
 * Shows, in a text area, the action names of the navigator's current node, decoded with the
 * decoder from scratch pad slot 19, and refreshes them on each layout change.
 */
package com.Dalrarel.a.a.title;

import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.a.a.widget.TextAreaControl;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;

public class InfoLabelPanel extends TextAreaControl
{
	private ActionSelectNavigator session;
	private SPDecoder dataSource;

	public InfoLabelPanel()
	{
	}

	public InfoLabelPanel(ComponentDescriptor desc, ScratchPad pad)
	{
		super(desc, pad);
		// Both are read once here; by the time getKind runs, session and its currentNode must be
		// non-null.
		session = (ActionSelectNavigator) pad.getState(2);
		dataSource = (SPDecoder) pad.getState(19);
	}

	@Override
	public int getKind()
	{
		// Serves as the refresh step and always returns 0.
		textArea.setText(session.currentNode.getActionNames(dataSource));
		return 0;
	}

	@Override
	public void onLayoutChange()
	{
		getKind();
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad)
	{
		return new InfoLabelPanel(desc, pad);
	}

	@Override
	public OptionMenu buildProperties(ScratchPad pad, int updateMode)
	{
		return null;
	}

}
