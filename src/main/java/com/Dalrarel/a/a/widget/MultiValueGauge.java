/*
 * Shows a value on a RangeGauge panel and takes its range and live value from either a bound
 * parameter or a PID. Numbers set the panel's border, margins, tick layout, minimum, maximum and
 * value, and texts set its colors and label style, each stored in values or textValues first.
 * onLayoutChange sets the range from the PID and then the parameter, and getKind pushes the
 * current reading. After each reading, updateRangeColor picks the track color from one of two
 * stored color texts, based on whether the value lies inside the stored minimum/maximum window.
 */
package com.Dalrarel.a.a.widget;

import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.a.a.gauge.RangeGauge;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.value.ValueProvider;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import javax.swing.JComponent;

public class MultiValueGauge extends LayoutComponent implements ValueProvider {
	public static final int SCALE_INDEX = 1;
	public static final int MIN_INDEX = 0;
	public static final int MAX_INDEX = 1;
	public static final int WARN_INDEX = 2;
	public static final int ALARM_INDEX = 3;
	public static final int ZONE_INDEX = 4;
	public static final int SPAN_INDEX = 5;
	public static final int OFFSET_INDEX = 6;
	public static final int STEP_INDEX = 7;
	public static final int GAIN_INDEX = 8;
	public static final int BIAS_INDEX = 9;
	public static final int LIMIT_INDEX = 10;
	public static final int RANGE_INDEX = 11;

	public static final double[] DEFAULT_VALUES = { 0, 20, 50, 40, 40, 5, 2, 7, 3, 0, 25, 0 };

	public static final int TITLE_INDEX = 0;
	public static final int LABEL_INDEX = 1;
	public static final int UNIT_INDEX = 2;
	public static final int NAME_INDEX = 3;
	public static final int FORMAT_INDEX = 4;
	public static final int PREFIX_INDEX = 5;
	public static final int SUFFIX_INDEX = 6;
	public static final int TOOLTIP_INDEX = 7;
	public static final int NOTE_INDEX = 8;
	public static final int ID_INDEX = 9;

	public static final String[] DEFAULT_TEXTS = { null, null, "Not Specified", "Not Specified", "Not Specified", "Not Specified", "Not Specified", "Not Specified", "Not Specified", "Not Specified" };
	public static final int[] DEFAULT_FLAGS = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Built with this component as its ValueProvider.
	 */
	private RangeGauge panel = new RangeGauge(this);

	public MultiValueGauge() {
	}

	public MultiValueGauge(ComponentDescriptor desc, ScratchPad pad) {
		super(desc, pad);
		defaultValues = DEFAULT_VALUES;
		defaultTextValues = DEFAULT_TEXTS;
		intValues = DEFAULT_FLAGS;
	}

	@Override
	protected void onLoad() {
		// Only number slots 0 to 8 are replayed here; slots 9 to 11 (minimum, maximum, value) are
		// left for updateFlags and the data source. Text slots 0 and 1 are not replayed.
		addMouseListeners(null);
		for (int i = 0; i <= 8; ++i)
			setNumber(i, values[i]);
		for (int i = 2; i <= 9; ++i)
			setString(i, textValues[i]);

		updateFlags();
	}

	/**
	 * Range display follows bit 0 of the flags; outside design mode the stored value (slot 11) is
	 * also pushed to the panel.
	 */
	private void updateFlags() {
		panel.setRangeEnabled(state.flags & 1);
		if (!ComponentFactory.designMode)
			setNumber(11, values[11]);
	}

	@Override
	public void onReset3() {
		updateFlags();
	}

	@Override
	public void setString(int index, String string) {
		textValues[index] = string;
		// Each text slot is read as a color name, except slot 9, which is read for both a font and
		// a text color; the second argument to getNamedColor differs per slot.
		if (index == 2) {
			panel.setPanelColor(StyleResolver.getNamedColor(string, 1));
		} else if (index == 4) {
			panel.setTrackColor(StyleResolver.getNamedColor(string, 1));
		} else if (index == 5) {
			panel.setTickColor(StyleResolver.getNamedColor(string, 0));
		} else if (index == 6) {
			panel.setBarColor(StyleResolver.getNamedColor(string, 3));
		} else if (index == 7) {
			panel.setMarkerColor(StyleResolver.getNamedColor(string, 2));
		} else if (index == 8) {
			panel.setAlertColor(StyleResolver.getNamedColor(string, 2));
		} else if (index == 9) {
			panel.setLabelStyle(StyleResolver.getFont(string), StyleResolver.getTextColor(string));
		}
	}

	@Override
	public void setNumber(int index, double number) {
		// The number is stored even when its slot has no panel setter.
		values[index] = number;
		if (index == 9) {
			panel.setMinimum(number);
		} else if (index == 10) {
			panel.setMaximum(number);
		} else if (index == 11) {
			panel.setValue(number);
		} else if (index == 0) {
			applyBorder((int) number, panel);
		} else if (index == 1) {
			panel.setTopMargin((int) number);
		} else if (index == 2) {
			panel.setBottomMargin((int) number);
		} else if (index == 3) {
			panel.setLeftMargin((int) number);
		} else if (index == 4) {
			panel.setRightMargin((int) number);
		} else if (index == 5) {
			panel.setTickCount((int) number);
		} else if (index == 6) {
			panel.setBarInset((int) number);
		} else if (index == 7) {
			panel.setTickHeight((int) number);
		} else if (index == 8) {
			panel.setMarkerWidth((int) number);
		}
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
		return new MultiValueGauge(desc, pad);
	}

	@Override
	public JComponent getSwingComponent() {
		return panel;
	}

	@Override
	public void onActivate() {
		panel.reset(true);
	}

	@Override
	public void onLayoutChange() {
		panel.reset(false);
		// PID range is applied first and the parameter range afterwards, so when both load, the
		// parameter's minValue/maxValue are the ones left on the panel. getScaled(1) is the lower
		// bound and getScaled(0) the upper.
		loadPid(0);
		if (pidObject != null)
			panel.setRange(pidObject.getScaled(1), pidObject.getScaled(0));
		loadParameter(1);
		if (parameter != null)
			panel.setRange(parameter.minValue, parameter.maxValue);

		// Pushes the current reading right away, so the panel shows a value without waiting for
		// the next update.
		getKind();
	}

	/**
	 * Both bounds are inclusive. With the defaults, slot 9 = 0 and slot 10 = 25: a value of 25
	 * uses the color in text slot 4, while 30 falls outside and uses text slot 3.
	 */
	public void updateRangeColor() {
		if (panel.getValue() >= values[BIAS_INDEX] && panel.getValue() <= values[LIMIT_INDEX]) {
			panel.setTrackColor(StyleResolver.getNamedColor(textValues[FORMAT_INDEX], 1));
		} else {
			panel.setTrackColor(StyleResolver.getNamedColor(textValues[NAME_INDEX], 1));
		}
	}

	@Override
	public int getKind() {
		// Parameter wins over PID; 1 means a value was applied, 0 means no source or no PID
		// sample.
		if (parameter != null) {
			panel.setValue(parameter.getValue());
			updateRangeColor();
			return 1;
		}

		if (pidValue != null) {
			Sample sa = pidValue.readFirst();
			if (sa != null) {
				panel.setValue(sa.value);
				updateRangeColor();
				return 1;
			}
		}

		return 0;
	}

	@Override
	public OptionMenu buildProperties(ScratchPad pad, int dialogNo) {
		return null;
	}
}
