package com.Dalrarel.controls.widgets;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;

/**
 * The interface-device label of the navigation bar (component 132): a text label whose numbers 0
 * to 3 work as TextLabel's, and whose numbers 4 and 5 are the device's signal and battery, which
 * NavigationBar.setVciInfo passes on and the label shows as its text.
 */
public class VciStatusLabel extends TextLabel {

	/**
	 * Six entries: indexes 0 to 3 as TextLabel's, and indexes 4 and 5, signal and battery, start
	 * at 0.
	 */
	public static final double[] DEFAULT_VCI_NUMBERS = { 0, 0, 4, 0, 0, 0 };

	public VciStatusLabel() {
	}

	public VciStatusLabel(ComponentDescriptor aDescriptor, ScratchPad aSPad) {
		super(aDescriptor, aSPad);
		defaultValues = DEFAULT_VCI_NUMBERS;
	}

	@Override
	public void setNumber(int n, double v) {
		// Numbers below 4 go to TextLabel unchanged; only 4 and 5 rewrite text 0.
		if (n < 4) {
			super.setNumber(n, v);
			return;
		}
		values[n] = v;
		// Both numbers are cut to ints, e.g. signal 3.7 and battery 12.0 show as "Signal: 3
		// Battery: 12".
		setString(0, "Signal: " + (int) values[4] + "  Battery: " + (int) values[5]);
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor aDescriptor, ScratchPad aSPad) {
		return new VciStatusLabel(aDescriptor, aSPad);
	}
}
