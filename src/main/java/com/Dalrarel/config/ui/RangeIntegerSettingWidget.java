package com.Dalrarel.config.ui;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.SettingWidget;
import com.Dalrarel.core.ScratchPad;

/**
 * Integer setting bounded by option.values[0] and option.values[1], both inclusive.
 */
public class RangeIntegerSettingWidget extends IntegerSettingWidget {

	public RangeIntegerSettingWidget() {
	}
	
	public RangeIntegerSettingWidget(LayoutComponent c, OptionItem o, ScratchPad p) {
		super(c, o, p);
	}

	@Override public SettingWidget createChild(LayoutComponent c, OptionItem o, ScratchPad p) {
		return new RangeIntegerSettingWidget(c, o, p);
	}
	@Override protected boolean isValid() {
		if(!super.isValid())
			return false;
		
		// check if the value is within allowed range, if defined
		if(option.values != null && option.values.length >= 2) {
			if(number < option.values[0] || number > option.values[1])
				return false;
		}
		return true;
	}
}
