/*
 * Hosts one StatusIndicator and keeps its six numeric slots, center, radii, LED mode and icon
 * mode, in sync with the indicator. setNumber both stores each value and forwards it to the
 * matching indicator field or setter, and onLoad replays all six stored values so a loaded layout
 * reaches the view. onReset3 asks the indicator to lay out its circle again.
 */
package com.Dalrarel.chart;

import com.Dalrarel.chart2.StatusIndicator;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import javafx.scene.Node;

/**
 * Layout component that shows a single LED indicator
 */
public class SimpleLedPanel extends LayoutComponent {

	public static final int LED_CENTER_X = 0;
	public static final int LED_CENTER_Y = 1;
	public static final int LED_RADIUS_X = 2;
	public static final int LED_RADIUS_Y = 3;

	public static final int LED_MODE = 4;
	public static final int ICON_MODE = 5;
	/**
	 * Center at 50 and 50 percent with a horizontal radius of 30 percent; the LED mode starts at
	 * -1, outside the 0 to 2 menu range.
	 */
	private static final double DEFAULT_VALUES[] = { 50, 50, 30, 0, -1, 0 };
	private StatusIndicator ledView = new StatusIndicator();


	public SimpleLedPanel() {
	}

	public SimpleLedPanel(ComponentDescriptor c, ScratchPad context) {
		super(c, context);
		this.defaultValues = DEFAULT_VALUES;
	}

	@Override
	public void updateStyleFor(LayoutComponent item) {
		applyStyleName(getStyleIdentifier(null), ledView);
		applyStyleName(getStyleIdentifier(null) + "_LED", ledView.indicator);
	}

	@Override
	public void setString(int slot, String value) {
		textValues[slot] = value;
	}

	@Override
	public void setNumber(int slot, double value) {
		// Every slot is stored even when it matches none of the branches below.
		values[slot] = value;
		if (slot == LED_CENTER_X) {
			ledView.centerXPercent = value;
		} else if (slot == LED_CENTER_Y) {
			ledView.centerYPercent = value;
		} else if (slot == LED_RADIUS_X) {
			ledView.radiusWidthPercent = value;
		}else if (slot == LED_RADIUS_Y) {
			ledView.radiusHeightPercent = value;
		}else if (slot == LED_MODE) {
			// The mode is truncated to an int, so 1.9 gives state 1.
			ledView.setState((int)value);
		}else if (slot == ICON_MODE) {
			ledView.setConnectionType((int)value);
		}
	}

	@Override
	protected void onLoad() {
		addFxListeners(null);
		// Slots 0 to 5 are pushed through setNumber so the indicator fields match the stored
		// values; values needs at least six entries.
		for (int i = 0; i <= 5; i++) {
			this.setNumber(i, values[i]);
		}
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor c, ScratchPad context) {
		return new SimpleLedPanel(c, context);
	}

	@Override
	public Node getFxNode() {
		return this.ledView;
	}

	@Override
	public OptionMenu buildProperties(ScratchPad context, int pageNumber) {
		OptionMenu menu = new OptionMenu(context, "Simple LED", pageNumber);
		menu.label = "Extra";
		menu.addRange(4, LED_CENTER_X, "LED Center X Position in Percent", 0, 100);
		menu.addRange(4, LED_CENTER_Y, "LED Center Y Position in Percent", 0, 100);
		menu.addRange(4, LED_RADIUS_X, "LED Radius by horizontal dimension in Percent (optional)",  0, 100);
		menu.addRange(4, LED_RADIUS_Y, "LED Radius by vertical dimension in Percent (optional)",  0, 100);
		menu.addRange(4, LED_MODE, "LED Mode: 0,1,2",  0, 2);
		menu.addRange(4, ICON_MODE, "Icon Mode: 0,1,2",  0, 2);
		return menu;
	}

	/**
	 * Recompute the LED layout
	 */
	@Override
	public void onReset3() {
		this.ledView.updateCircleLayout();
	}
}
