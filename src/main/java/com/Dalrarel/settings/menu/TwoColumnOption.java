/*
 * ListInputField variant that passes 2 as the extra constructor argument; its create factory
 * builds another TwoColumnOption with the same arguments.
 */
package com.Dalrarel.settings.menu;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;

public class TwoColumnOption extends ListInputField {
	
	public TwoColumnOption() {
	}
	public TwoColumnOption(final LayoutComponent component, final OptionItem spec, final ScratchPad appContext) {
		super(component, spec, appContext, 2);
	}

	public SettingWidget create(final LayoutComponent component, final OptionItem spec, final ScratchPad appContext) {
		return new TwoColumnOption(component, spec, appContext);
	}

}
