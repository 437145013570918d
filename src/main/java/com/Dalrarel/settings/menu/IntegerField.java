/*
 * Text setting field that accepts only text that parses as an int. Anything else is reverted to
 * the last committed value.
 */
package com.Dalrarel.settings.menu;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;

public class IntegerField extends TextInputField {
	public IntegerField() {
	}

	public IntegerField(LayoutComponent parent, OptionItem item,
			ScratchPad context) {
		super(parent, item, context);
	}

	public SettingWidget create(LayoutComponent parent, OptionItem item,
			ScratchPad context) {
		return new IntegerField(parent, item, context);
	}

	protected boolean canEdit() {
		try {
			// The parsed value goes into number for range checks in subclasses: "42" passes, while
			// "4x" and "" fail.
			number = Integer.valueOf(hint).intValue();
			return true;
		} catch (NumberFormatException ex) {
			return false;
		}

	}
}
