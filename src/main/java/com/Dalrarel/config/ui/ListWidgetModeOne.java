/*
 * A list setting whose editor dialog runs in number mode, so typed input is checked against int
 * parsing. The empty constructor gives an instance whose create method builds bound widgets.
 */
package com.Dalrarel.config.ui;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.SettingWidget;
import com.Dalrarel.core.ScratchPad;

public class ListWidgetModeOne extends ListSettingWidget {

	public ListWidgetModeOne() {
	}
	
	public ListWidgetModeOne(LayoutComponent c, OptionItem o, ScratchPad p) {
		super(c, o, p, ListEditorDialog.MODE_NUMBER);
	}
	
	@Override public SettingWidget create(LayoutComponent c, OptionItem o, ScratchPad p) {
		return new ListWidgetModeOne(c, o, p);
	}
}
