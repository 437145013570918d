/*
 * A list setting whose editor dialog runs in browse mode, which relabels its add button. The empty
 * constructor gives an instance whose create method builds bound widgets.
 */
package com.Dalrarel.config.ui;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.SettingWidget;
import com.Dalrarel.core.ScratchPad;

public class ListWidgetModeTwo extends ListSettingWidget {

	public ListWidgetModeTwo() {
	}
	
	public ListWidgetModeTwo(LayoutComponent c, OptionItem o, ScratchPad p) {
		super(c, o, p, ListEditorDialog.MODE_BROWSE);
	}
	
	@Override
	public SettingWidget create(LayoutComponent c, OptionItem o, ScratchPad p) {
		return new ListWidgetModeTwo(c, o, p);
	}
}
