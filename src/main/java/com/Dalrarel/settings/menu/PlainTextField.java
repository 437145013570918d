/*
 * Text setting field that adds nothing to TextInputField. It does not override canEdit, so input
 * is checked only by the inherited version.
 */
package com.Dalrarel.settings.menu;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;

public class PlainTextField extends TextInputField {
	public PlainTextField() {
	}

	public PlainTextField(LayoutComponent parent, OptionItem item,
			ScratchPad context) {
		super(parent, item, context);
	}

	public SettingWidget create(LayoutComponent parent, OptionItem item,
			ScratchPad context) {
		return new PlainTextField(parent, item, context);
	}
}
