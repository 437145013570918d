package com.Dalrarel.a.a.widget;

import java.awt.Color;

import javax.swing.JComponent;

import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.a.a.gauge.ColorBar;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

public class BarGauge extends LayoutComponent {
	public static final int VALUE_INDEX = 0;
	public static final int POSITION_INDEX = 1;
	public static final int MAX_INDEX = 2;
	public static final int THUMB_INDEX = 3;
	public static final int ALIGN_INDEX = 4;
	public static final int COLOR_INDEX = 5;

	public static final double[] DEFAULT_VALUES = { 100, 0, 50, 5, 0, 4 };

	public static final int NAME_INDEX = 0;
	public static final int PID_INDEX = 1;
	public static final int COLOR_LIST_INDEX = 2;
	public static final int THUMB_LIST_INDEX = 3;
	public static final int ALIGN_TEXT_INDEX = 4;

	public static final String[] DEFAULT_TEXTS = { null, null, "Not Specified", "100", "Not Specified" };
	public static final int[] DEFAULT_FLAGS = { 0, 0, 0, 0, 0 };

	private ColorBar bar = new ColorBar();

	public BarGauge() {
	}

	public BarGauge(ComponentDescriptor desc, ScratchPad pad) {
		super(desc, pad);
		defaultValues = DEFAULT_VALUES;
		defaultTextValues = DEFAULT_TEXTS;
		intValues = DEFAULT_FLAGS;
	}

	@Override
	protected void onLoad() {
		reset();

		// Layout properties (default)
		setNumber(ALIGN_INDEX, values[ALIGN_INDEX]);

		// Bar properties
		setNumber(COLOR_INDEX, values[COLOR_INDEX]);
		setNumber(MAX_INDEX, values[MAX_INDEX]);
		
		setNumber(VALUE_INDEX, values[VALUE_INDEX]);
		setNumber(POSITION_INDEX, values[POSITION_INDEX]);
		setNumber(THUMB_INDEX, values[THUMB_INDEX]);

		// Color regions
		setString(THUMB_LIST_INDEX, textValues[THUMB_LIST_INDEX]);
		
		// Region colors
		setString(COLOR_LIST_INDEX, textValues[COLOR_LIST_INDEX]);
		
		// Thumb color
		setString(ALIGN_TEXT_INDEX, textValues[ALIGN_TEXT_INDEX]);

		// Mouse events
		addMouseListeners(null);
	}

	@Override
	public void setString(int index, String string) {
		textValues[index] = string;
		if (index == COLOR_LIST_INDEX) {
			String[] strings = textValues[COLOR_LIST_INDEX].split("\u0001");
			Color[] colors = new Color[strings.length];
			for (int i = 0; i < strings.length; ++i) {
				colors[i] = StyleResolver.getNamedColor(strings[i], 1);
			}
			bar.setSegmentColors(colors);
		}

		else if (index == THUMB_LIST_INDEX) {
			int[] values = null;
			if (textValues[THUMB_LIST_INDEX] != null) {
				String[] strings = textValues[THUMB_LIST_INDEX].split("\u0001");
				values = parseIntValues(strings);
			}
			bar.setSegmentValues(values);
		}

		else if (index == ALIGN_TEXT_INDEX) {
			Color c = StyleResolver.getNamedColor(string, 0);
			bar.setMarkerColor(c);
		}
	}

	@Override
	public void setNumber(int index, double number) {
		values[index] = number;

		if (index == BarGauge.VALUE_INDEX) {
			setBarValue((int) number);
		} else if (index == BarGauge.POSITION_INDEX) {
			bar.setMinimum(number);
		} else if (index == BarGauge.MAX_INDEX) {
			bar.setValue(number);
		} else if (index == BarGauge.COLOR_INDEX) {
			int value = (int) number;
			applyBorder(value, bar);
		} else if (index == BarGauge.ALIGN_INDEX) {
			bar.setOrientation((int) number);
		} else if (index == THUMB_INDEX) {
			bar.setMarkerWidth(number);
		}
	}

	private void refreshColors() {
		bar.setValue(getNumber(MAX_INDEX));
	}

	private void reset() {
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
		return new BarGauge(desc, pad);
	}

	@Override
	public JComponent getSwingComponent() {
		return bar;
	}

	@Override
	public void onLayoutChange() {
		loadPid(1);
		if(pidObject!=null) {
			bar.setMinimum((int)pidObject.getScaled(1));
			bar.setMaximum((int)pidObject.getScaled(0));
		}
		loadParameter(0);
		if (parameter != null) {
			bar.setMinimum((int) parameter.minValue);
			bar.setMaximum((int) parameter.maxValue);
			setNumber(2, parameter.getValue());
			refreshColors();
		}
		getKind();
	}

	@Override
	public int getKind() {
		if (parameter != null) {
			setColorIndex((int) parameter.getValue());
			return 1;
		}

		else if(pidValue!=null) {
			Sample sa = pidValue.readFirst();

			if (sa != null) {
				setColorIndex((int) sa.value);
				return 1;
			}
		}

		return 0;
	}

	@Override
	public void onReset3() {
		reset();
	}

	public void clearThumb(int align) {
		setNumber(2, 0);
		refreshColors();
	}

	public void setColorIndex(int value) {
		setNumber(2, value);
		refreshColors();
	}

	public void setBarValue(double value) {
		bar.setMaximum(value);
	}

	@Override
	public OptionMenu buildProperties(ScratchPad pad, int dialogNo) {
		OptionMenu resolve = new OptionMenu(pad, "BARGAUGE",dialogNo);
		resolve.label = "Standard";
		resolve.addBorderStyle(0, 5, "Border");
		resolve.addItem(new OptionItem(ALIGN_INDEX, 9,
				0, "Alignment", 1));
		resolve.addItem(new OptionItem(MAX_INDEX, 9,
				0, "Position", 1));

		resolve.addItem(new OptionItem(VALUE_INDEX, 9, 0,
				"Max Value", 1));
		resolve.addItem(new OptionItem(THUMB_INDEX, 9, 0,
				"Thumb Size", 1));

		resolve.addItem(new OptionItem(NAME_INDEX, 10,
				0, "Parameter Name", 0));
		resolve.addItem(new OptionItem(PID_INDEX, 10,
				0, "PID Name", 0));

		resolve.addSortable(0, 4,
				"Thumb Color");
		resolve.addItem(new OptionItem(THUMB_LIST_INDEX,
				10, 0,
				"Color regions", 6));

		resolve.addSortedFlag(0, 2, "Colors");

		return resolve;
	}
}
