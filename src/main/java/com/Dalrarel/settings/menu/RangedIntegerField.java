/*
 * Integer setting field that also requires the value to lie within the limits held in spec.values.
 */
package com.Dalrarel.settings.menu;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;

public class RangedIntegerField extends IntegerField {
	public RangedIntegerField() {
	}

	public RangedIntegerField(LayoutComponent parent, OptionItem item,
			ScratchPad context) {
		super(parent, item, context);
	}

	public SettingWidget create(LayoutComponent parent, OptionItem item,
			ScratchPad context) {
		return new RangedIntegerField(parent, item, context);
	}

	protected boolean canEdit() {
		// The parent check runs first because it fills number.
		if (!super.canEdit())
			return false;

		// values[0] and values[1] hold the allowed minimum and maximum
		if (spec.values == null || spec.values.length < 2)
			return true;

		// Both limits are inclusive: with values {1, 10}, 1 and 10 pass, while 0 and 11 are
		// rejected and the field reverts.
		if (number < spec.values[0] || number > spec.values[1])
			return false;
		return true;
	}
}
