/*
 * An integer setting that also rejects numbers outside an inclusive range, read from the option's
 * first two values.
 */
package com.Dalrarel.config.ui;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.SettingWidget;
import com.Dalrarel.core.ScratchPad;

public class RangeIntegerSettingWidget extends IntegerSettingWidget {

	public RangeIntegerSettingWidget() {
	}
	
	public RangeIntegerSettingWidget(LayoutComponent c, OptionItem o, ScratchPad p) {
		super(c, o, p);
	}

	@Override public SettingWidget create(LayoutComponent c, OptionItem o, ScratchPad p) {
		return new RangeIntegerSettingWidget(c, o, p);
	}
	@Override protected boolean canEdit() {
		// super.canEdit must run first, because it parses the text and sets number.
		if(!super.canEdit())
			return false;
		
		// check if the value is within allowed range, if defined
		if(spec.values != null && spec.values.length >= 2) {
			// With values {1, 10}, 0 and 11 are rejected while 1 and 10 pass. With fewer than two
			// values, any int is accepted.
			if(number < spec.values[0] || number > spec.values[1])
				return false;
		}
		return true;
	}
}
