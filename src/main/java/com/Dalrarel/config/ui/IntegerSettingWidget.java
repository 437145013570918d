/*
 * A text setting whose input must parse as an int. Its canEdit also stores the parsed number,
 * which RangeIntegerSettingWidget reads.
 */
package com.Dalrarel.config.ui;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.SettingWidget;
import com.Dalrarel.core.ScratchPad;

public class IntegerSettingWidget extends TextSettingWidget {

	public IntegerSettingWidget() {
	}
	
	public IntegerSettingWidget(LayoutComponent c, OptionItem o, ScratchPad p) {
		super(c, o, p);
	}
	
	@Override public SettingWidget create(LayoutComponent c, OptionItem o, ScratchPad p) {
		return new IntegerSettingWidget(c, o, p);
	}
	@Override protected boolean canEdit() {
		try {
			// "42" sets number to 42. The inputs "", "4.2" and "3000000000" throw, so canEdit
			// returns false and the field reverts to the last value.
			number = Integer.valueOf(text);
			return true;
		}
		catch(NumberFormatException e) {
			return false;
		}
	}
}
