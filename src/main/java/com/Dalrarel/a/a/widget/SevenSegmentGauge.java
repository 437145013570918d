/*
 * Connects a SevenSegmentDisplay to the layout system: setNumber stores slot 0 and forwards it to
 * the display, which then repaints.
 */
package com.Dalrarel.a.a.widget;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;

import javax.swing.JComponent;

public class SevenSegmentGauge extends LayoutComponent {
	public static final int VALUE_INDEX = 0;
	private static final double[] DEFAULT_VALUES  = {0};

	SevenSegmentDisplay display = new SevenSegmentDisplay();

	public SevenSegmentGauge() {
	}

	public SevenSegmentGauge(ComponentDescriptor desc, ScratchPad pad) {
		super(desc, pad);
		// Replaces the values array with a copy of the default one, so each instance writes into
		// its own array.
		values = DEFAULT_VALUES.clone();
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
		return new SevenSegmentGauge(desc, pad);
	}

	/**
	 * Nothing is pushed to the display here, so it shows its own starting value until setNumber(0,
	 * ...) is called.
	 */
	@Override
	protected void onLoad() {
	}

	@Override
	public JComponent getSwingComponent() {
		return display;
	}

	@Override
	public void setNumber(int index, double num) {
		values[index] = num;
		switch(index) {
		case 0:
			display.setValue(values[index]);
			display.invalidate();
			display.repaint();
			break;
		}
	}
}
