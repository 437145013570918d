/*
 * Text label that shows the state of a ConditionSequence, either as the state name in text slot 0
 * or as an icon file name in text slot 1, chosen by state.variant. The condition can be passed to
 * the constructor or set later with setCondition. When no condition is set, nothing is written and
 * getKind returns MODE_NONE. onLoad writes the state tag into slot 0 for variant 1, and each
 * layout change calls getKind to refresh the slots.
 */
package com.Dalrarel.chart;

import com.Dalrarel.VATFunctions.condition.ConditionSequence;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.controls.widgets.TextLabel;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ConditionAware;

public class ConditionIconElement extends TextLabel implements ConditionAware {
	public static final int MODE_NONE = 0;
	public static final int MODE_ICON = 1;
	public static final int MODE_TEXT = 2;
	private static final String ICON_PREFIX = "iconConditionDisplayGrid_Result_";

	private ConditionSequence condition = null;

	public ConditionIconElement() {
	}

	public ConditionIconElement(ComponentDescriptor descriptor, ScratchPad context) {
		this(descriptor, context, null);
	}

	public ConditionIconElement(ComponentDescriptor descriptor, ScratchPad context,
			ConditionSequence condition) {
		super(descriptor, context);
		this.condition = condition;
	}

	@Override
	public void setCondition(ConditionSequence condition) {
		this.condition = condition;
	}

	@Override
	public LayoutComponent createChild(
			ComponentDescriptor descriptor,
			ScratchPad context) {
		return new ConditionIconElement(descriptor, context);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		clearHandlers();
	}

	private void clearHandlers() {
		if (condition == null)
			return;

		// in display mode 1 the text is the condition's state tag
		if (state.variant == 1) {
			setString(0, condition.stateTag);
		}
	}

	@Override
	public void onLayoutChange() {
		super.onLayoutChange();
		getKind();
	}

	/**
	 * Returns MODE_ICON for every variant whenever settings are enabled and a condition exists. A
	 * slot is rewritten only when it is empty or its text differs from the new value.
	 */
	@Override
	public int getKind() {
		if(globalSettings.enabled){
			if (condition == null)
				return MODE_NONE;

			String txt;
			if (state.variant == 2) {
				txt = condition.currentStateName();

				if (textValues[0] == null) {
					setString(0, condition.currentStateName());
				} else if (txt.compareTo(textValues[0]) != 0) {
					setString(0, condition.currentStateName());
				}

			} else if (state.variant == 0) {

				// For state 3 the priority is added to the number, so state 3 with priority 2
				// selects the file ending in _Result_5.gif, while state 1 selects _Result_1.gif.
				if (condition.currentState == 3) {
					txt = ICON_PREFIX + Integer.toString(condition.currentState + condition.priority) + ".gif";
				} else {
					txt = ICON_PREFIX + Integer.toString(condition.currentState) + ".gif";
				}

				if (textValues[1] == null) {
					setString(1, txt);
				} else if (txt.compareTo(textValues[1]) != 0) {
					setString(1, txt);
				}
			}

			return MODE_ICON;
		}
		return MODE_NONE;
	}
}
