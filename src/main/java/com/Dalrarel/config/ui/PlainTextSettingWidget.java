/*
 * A single-field text setting that adds no validation of its own on top of TextSettingWidget. Its
 * create method builds a new bound instance from the component, option and scratch pad.
 */
package com.Dalrarel.config.ui;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.SettingWidget;
import com.Dalrarel.core.ScratchPad;

public class PlainTextSettingWidget extends TextSettingWidget {

	public PlainTextSettingWidget() {
	}
	
	public PlainTextSettingWidget(LayoutComponent c, OptionItem o, ScratchPad p) {
		super(c, o, p);
	}
	
	@Override public SettingWidget create(LayoutComponent c, OptionItem o, ScratchPad p) {
		return new PlainTextSettingWidget(c, o, p);
	}
}
