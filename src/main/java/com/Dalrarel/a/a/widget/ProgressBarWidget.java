/*
 * Swing progress-bar widget whose value comes from stored numbers or from live sources.
 * onLayoutChange resolves a PID, a timer and a parameter by name. The PID and parameter bounds set
 * the bar's range, and getKind then copies the first available reading into the bar. Numeric slots
 * hold the maximum, the current value and the border style. Text slots hold source names, the
 * font, the background color and the bar color. As a ProgressSource it also accepts percentages,
 * increments and resets from callers.
 */
package com.Dalrarel.a.a.widget;

import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ProgressSource;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;

import javax.swing.JComponent;
import javax.swing.JProgressBar;

public class ProgressBarWidget extends LayoutComponent implements ProgressSource {
	private static final int FLAG_PERCENT = 1;

	private static final String [] OPTION_LABELS = {"DISPLAY PERCENTS"};
	
	public static final int MAX_INDEX = 0;
	public static final int VALUE_INDEX = 1;
	public static final int BORDER_INDEX = 2;
	/**
	 * Numeric slots: maximum 100, value 0 and border style 4 by default.
	 */
	public static final double [] DEFAULT_VALUES = {100,  0, 4.0};
	
	
	public static final int PARAM_INDEX = 0;
	public static final int PID_INDEX = 1;
	public static final int FONT_INDEX = 2;
	public static final int BACKGROUND_INDEX = 3;
	public static final int COLOR_INDEX = 4;
	public static final int TIMER_INDEX = 5;

	/**
	 * Text slots: parameter name, PID name, font, background color, bar color and timer name. Only
	 * the three style slots have defaults.
	 */
	public static final String [] DEFAULT_TEXTS = {null, null, "Not Specified", "Not Specified", "Not Specified", null};
	public static final int [] DEFAULT_NUMBERS = {0, 0, 0, 0, 0, 0};

	private JProgressBar progressBar; 
	
	public ProgressBarWidget() {
		
	}
	
	
	public ProgressBarWidget(ComponentDescriptor descriptor, ScratchPad scratchPad) {
		super(descriptor, scratchPad);
		defaultValues = DEFAULT_VALUES;
		defaultTextValues = DEFAULT_TEXTS;
		intValues = DEFAULT_NUMBERS;

		
		// Swing picks a component's UI delegate when it is constructed. In this case the bar is
		// therefore created between the two applyLookAndFeel calls, and it keeps the look it was
		// created under.
		if (StyleResolver.isLookAndFeelUnchanged()) {
		StyleResolver.applyLookAndFeel(false);
		progressBar = new JProgressBar();
		StyleResolver.applyLookAndFeel(true);
		} else
			progressBar = new JProgressBar();
	}	
	
	protected void onLoad() {
		// The minimum starts at 0 here. Layout changes can later overwrite it with a PID's or a
		// parameter's lower bound.
		progressBar.setMinimum(0);  
		updateStringPainted();
		setNumber(BORDER_INDEX, values[BORDER_INDEX]);
		setString(FONT_INDEX, textValues[FONT_INDEX]);
		setString(BACKGROUND_INDEX, textValues[BACKGROUND_INDEX]);

		setString(COLOR_INDEX, textValues[COLOR_INDEX]);
		
		addMouseListeners(null);
	}	


	public void setString(int i, String value) {
		textValues[i] = value;
		if (i == BACKGROUND_INDEX)
			progressBar.setBackground(StyleResolver.getNamedColor(value, 1));
		else if (i == COLOR_INDEX)
			progressBar.setForeground(StyleResolver.getNamedColor(value, 3));
		else if (i == FONT_INDEX)
			progressBar.setFont(StyleResolver.getFont(value));
	}

	public void setNumber(int i, double value) {
		values[i] = value;
		// Values are stored as doubles but truncated to int for the bar, so 99.9 shows as 99.
		if (i == MAX_INDEX)
			setMaximum((int) value);
		else if (i == VALUE_INDEX)
			progressBar.setValue((int) value);
		else if (i == BORDER_INDEX)
			applyBorder((int) value, progressBar);
	}
	
	private void updateStringPainted() {
		if ((state.flags & FLAG_PERCENT) > 0)
			progressBar.setStringPainted(true);
		else
			progressBar.setStringPainted(false);
	}
	public void setMaximum(int value) {
		progressBar.setMaximum(value);
	}
	

	@Override
	public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad scratchPad) {
		return new ProgressBarWidget(descriptor, scratchPad);
	}

	@Override
	public JComponent getSwingComponent() {
		return progressBar;
	}

	public void setValue(double percents) {
		// Out-of-range percentages are clamped and then scaled by the stored maximum. With a
		// maximum of 200, 25 gives a value of 50 and 150 gives 200.
		if (percents < 0) percents = 0;
		if (percents > 100) percents = 100;
		setNumber(VALUE_INDEX, percents * getNumber(MAX_INDEX) / 100);
	}

	
	public void setIndex(int value) {
		// Adds to the stored value rather than to the bar's value. A stored 10 plus 5 gives 15,
		// and the result is not checked against the maximum.
		setNumber(VALUE_INDEX, value + getNumber(VALUE_INDEX));
	}


	@Override
	public void onLayoutChange() {
		// The parameter range is applied after the PID range, so when both names resolve, the
		// parameter's bounds are the ones the bar keeps.
		updatePidRange();
		loadTimer(TIMER_INDEX);
		updateParameterRange();
		getKind();
	}

	private void updatePidRange(){
		loadPid(PID_INDEX);
		if (pidObject != null) {
			// Scaled entry 1 supplies the lower bound and entry 0 the upper bound, both truncated
			// to int.
			progressBar.setMinimum((int) pidObject.getScaled(1));
			progressBar.setMaximum((int) pidObject.getScaled(0));
		}
	}
	private void updateParameterRange(){
		loadParameter(PARAM_INDEX);
		if (parameter != null) {
			progressBar.setMinimum((int) parameter.minValue);
			progressBar.setMaximum((int) parameter.maxValue);
		}
	}
	
	@Override
	public int getKind() {
		// Sources are checked in a fixed priority: parameter, then timer, then PID. A PID with no
		// first sample leaves the bar unchanged and returns 0.
		if (parameter != null){
			progressBar.setValue((int) parameter.getValue());
			return 1;
		} else if (timer != null){
			progressBar.setValue((int) timer.getElapsed());
			return 1;
		} else if (pidValue != null){
			Sample v = pidValue.readFirst();
			if (v != null){
				progressBar.setValue((int) v.value);
				return 1;
			}
		}

		return 0;
	}
	

	public void onFlagsChanged() {
		updateStringPainted();
	}

	
	/**
	 * Sets the bar's maximum directly without storing it in MAX_INDEX, so a later setValue still
	 * scales by the stored maximum.
	 */
	public void resetWithMax(int max) {
		setMaximum(max);
		setNumber(VALUE_INDEX, 0);
	}
	
	public void setValueInt(int value) {
		setNumber(VALUE_INDEX, value);
	}
	
	public OptionMenu buildProperties(ScratchPad scratchPad, int newState) {
		OptionMenu m = new OptionMenu(scratchPad, "PROGRESS BAR", newState);
		m.label = "Standard";
		m.addChoice(4, OPTION_LABELS);
		m.addItem(new OptionItem(PARAM_INDEX, 10, 0, "Parameter Name", 0));
		m.addItem(new OptionItem(PID_INDEX, 10, 0, "PID Name", 0));
		m.addItem(new OptionItem(TIMER_INDEX, 10, 0, "Timer Name", 0));
		// The value range is capped at 100000, the same as the maximum, and the maximum must be at
		// least 1.
		m.addRange(0, MAX_INDEX, "PROGRESS MAX", 1, 100000);
		m.addRange(0, VALUE_INDEX, "VALUE", 0, 100000);
		m.addBorderStyle(0, BORDER_INDEX, "Border");
		m.addSortable(0, BACKGROUND_INDEX, "Background Color");
		m.addSortable(0, COLOR_INDEX, "Color");		
		m.addBorderStyle(0, BORDER_INDEX, "Border");
		m.addSortName(0, BORDER_INDEX, "Font");
		return m;
	}
}
