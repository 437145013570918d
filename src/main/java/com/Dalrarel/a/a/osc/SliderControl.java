/*
 * Builds a trackbar with up and down buttons for an OscModule and keeps the slider, the arrow
 * buttons and the module's scaleFactor in step. onLoad builds three child panels under mainPanel.
 * onModuleChanged, and the range check in onReadValue and getKind, load the slider bounds: raw
 * limits normally, display limits when globalSettings.secondaryUnits is set. Incoming samples are
 * clamped and formatted into slider value slot 2. User moves come either through SliderListener
 * calling applySliderValue or through sendCommand stepping by the module's step size, and both
 * write lastModule.scaleFactor, push it to the gui parameter and set lastModule.state to 1.
 */
package com.Dalrarel.a.a.osc;

import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.ui.layout.controls.SliderComponent;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.VATFunctions.VCI.instructions3.Sequence;

/**
 * Trackbar control that manages a SliderComponent attached to an OscModule.
 */
public class SliderControl extends AbstractOscControl {


private LayoutComponent centerPanel;

private LayoutComponent buttonPanel;



private LayoutComponent sliderPanel;


/**
 * Last value shown or sent, clamped to the raw limits; sendCommand starts stepping from it while
 * lastModule.state is 0, and onReset reloads it from scaleFactor.
 */
private double lastValue = 0;

/**
 * logScale and initialized track the display mode in use, so the range is reset only on the first
 * read, after a module change, or when the mode changes.
 */
private boolean logScale = false;
private boolean initialized = false;

	public SliderControl() {
		
	}

	public SliderControl(ComponentDescriptor descriptor, ScratchPad scratchPad) {
		this(descriptor, scratchPad, null);
	}

	public SliderControl(ComponentDescriptor d, ScratchPad p, Sequence s) {
		super(d,p,s);

	}

	
	@Override
	protected void onLoad() {
		// The base load runs first; the panels below attach to mainPanel and take their names from
		// state.name.
		super.onLoad();
		
		
		// The button panel is kept as slider2 and gets its up and down buttons from
		// addUpDownButtons.
		buttonPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0x01), scratchPad);
		buttonPanel.state.layoutType = 4;
		buttonPanel.state.columns = 2;
		buttonPanel.state.x = 2;
		buttonPanel.state.y = 1;
		buttonPanel.state.name = state.name + "_ButtonPanel";
		
		buttonPanel.attachTo(mainPanel);
		buttonPanel.setNumber(0,0);

		this.slider2 = buttonPanel;
		
		addUpDownButtons(buttonPanel);

		// Descriptor kind 0x06 builds a SliderComponent; the casts below depend on that.
		sliderPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0x06), scratchPad);
		this.slider0 = sliderPanel;
		sliderPanel.state.layoutType = 2;
		sliderPanel.state.flags |= 2;
		// Control flag 8 sets slider flag 1. Control flag 0x20 makes the slider read-only and
		// blocks applySliderValue.
		if((state.flags & 8) > 0) { 
			sliderPanel.state.flags |= 1;
		}
		sliderPanel.state.name = state.name + "_Sliders";
		sliderPanel.attachTo(mainPanel);
		sliderPanel.setNumber(4, 1);
		// Slider events go to SliderListener, which calls applySliderValue only for event type 2.
		sliderPanel.eventHandler = new SliderListener(this);
		
		sliderPanel.setNumber(8, 1);
		if((state.flags & 0x20) > 0) {
			((SliderComponent) sliderPanel).setEnabledState2(false);
		}
		
		centerPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0x01), scratchPad);
		centerPanel.state.layoutType = 0;
		centerPanel.state.columns = 2;
		centerPanel.state.x = 2;
		centerPanel.state.y = 1;
		centerPanel.state.name = state.name + "_CenterPanel";
		centerPanel.attachTo(mainPanel);
		centerPanel.setNumber(0,0);
		
		// createLabels fills the center panel, whose slot 0 string is later written by setString
		// key 1.
		createLabels(centerPanel);
		
		reapplyParams();
		

	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor d, ScratchPad p) {
		return new SliderControl(d, p);
	}

	@Override
	public OptionMenu buildProperties(ScratchPad pad, int updateMode) {
		// No property menu is offered for this control; callers get null.
		return null;
	}

	
	@Override
	protected void onModuleChanged() {
		// Loads the raw limits into slider slots 1 (low) and 0 (high), the step size into slot 3
		// and the module height into slot 9. It then clears initialized so that the next
		// onReadValue or getKind reloads the bounds for the current display mode.
		int steps = module.getHeight();
		sliderPanel.setNumber(1, module.getLowLimit());
		sliderPanel.setNumber(0, module.getHighLimit());
		sliderPanel.setNumber(3, module.getStepSize());
		sliderPanel.setNumber(9, steps);
		initialized = false;
	}

	@Override
	public void setString(int key, String value) {
		// Key 1 goes both to the center panel label and to slider string 2; key 8 goes to slider
		// string 1. Every key still reaches the base class.
		if(key == 1) {
			centerPanel.setString(0, value);
			sliderPanel.setString(2, value);
		} else if(key == 8) {
			sliderPanel.setString(1, value);
		}
		
		super.setString(key, value);
	}

	@Override
	public void setNumber(int key, double value) {
		// The value is stored locally before forwarding; key 6 is also mirrored into slider slot
		// 7.
		values[key] = value;
		if(key == 6) {
			sliderPanel.setNumber(7, value);
		}
		
		super.setNumber(key, value);
	}

	@Override
	protected void onCommandValue(Sample s) {
		onReadValue(s);
	}
	
	@Override
	protected void onReadValue(Sample s) {
		//refresh the slider range when the display mode has changed
		if(globalSettings.secondaryUnits != logScale || !initialized) {
			// The same check sits in getKind; whichever runs first after a module or mode change
			// reloads the bounds, and initialized stops later calls from repeating it.
			initialized = true;
			logScale = globalSettings.secondaryUnits;
			if(logScale) {
				sliderPanel.setNumber(1, module.getLowLimitDisplay());
				sliderPanel.setNumber(0, module.getHighLimitDisplay());
			} else {
				sliderPanel.setNumber(1, module.getLowLimit());
				sliderPanel.setNumber(0, module.getHighLimit());
			}
		}

		// With a sample, the value is clamped to the raw limits and kept in lastValue; a null
		// sample parks the slider at its low bound, slot 1.
		if(s != null) {
			lastValue = s.value;
			if(lastValue > lastModule.getHighLimit()) {
				lastValue = lastModule.getHighLimit();
			} else if(lastValue < lastModule.getLowLimit()) {
				lastValue = lastModule.getLowLimit();
			}
			
			double rawValue = 0;
			// In display mode the value is formatted to display units, parsed back and clamped to
			// the display limits; with display limits 0..100, a formatted 120 becomes 100.
			// Otherwise the raw value is clamped to the raw limits.
			if(logScale) {
				rawValue = Double.valueOf(lastModule.getResponseMessage().formatValue(s.value, true, false, true));
				
				if(rawValue > lastModule.getHighLimitDisplay()) {
					rawValue = lastModule.getHighLimitDisplay();
				} else if(rawValue < lastModule.getLowLimitDisplay()) {
					rawValue = lastModule.getLowLimitDisplay();
				}
			} else {
				rawValue = s.value;
				if(rawValue > lastModule.getHighLimit()) {
					rawValue = lastModule.getHighLimit();
				} else if(rawValue < lastModule.getLowLimit()) {
					rawValue = lastModule.getLowLimit();
				}
			}

			
			// The clamped value is formatted for the current mode and parsed into slot 2;
			// Double.valueOf throws NumberFormatException if formatValue returns text that is not
			// a plain number.
			double scaledValue = Double.valueOf(lastModule.getResponseMessage().formatValue(rawValue, logScale, true, true)).doubleValue(); 
			sliderPanel.setNumber(2, scaledValue);
		} else {
			sliderPanel.setNumber(2, sliderPanel.values[1]);
		}
		
		// The arrows are re-evaluated against the slider's new value and its bounds.
		updateArrowButtons();
	}

	final void applySliderValue() {
		if(lastModule == null) {
			return;
		}
		if((state.flags & 0x20) > 0) {
			return;
		}
		
		double min = module.getLowLimit();
		double max = module.getHighLimit();
		// The fraction is mapped onto the raw range and rounded up: with limits 10..20 and
		// fraction 0.34, 10 + 3.4 = 13.4 becomes 14.
		double ratio = ((SliderComponent) sliderPanel).getFraction();
		
		//map the slider position onto the module range
		double num = min + (ratio * (max - min));
	
		double number = Math.ceil(num);
		
		lastModule.scaleFactor = number;
		lastModule.guiComponent.param.setValue(lastModule.scaleFactor);
		lastModule.state = 1;
		
		// A KeyPress for this control is logged under key 7 in the structure's history.
		state.structure.history.addKey(
		7, 
		new KeyPress(state, 1));
		
		// The slider and arrows are disabled after a move and stay so until
		// setButtonsEnabled(true) is called.
		setButtonsEnabled(false);
	}

	
	@Override
	public int getKind() {
		// Repeats the range check of onReadValue, so the bounds match the display mode even when
		// the kind is queried before any sample arrives.
		if(globalSettings.secondaryUnits != logScale || !initialized) {
			initialized = true;
			logScale = globalSettings.secondaryUnits;
			if(logScale) {
				sliderPanel.setNumber(1, module.getLowLimitDisplay());
				sliderPanel.setNumber(0, module.getHighLimitDisplay());
			} else {
				sliderPanel.setNumber(1, module.getLowLimit());
				sliderPanel.setNumber(0, module.getHighLimit());
			}
		}
		
		return super.getKind();
	}
	
	@Override
	protected void sendCommand(int direction) {
		
		//not yet editing: start from the last shown value
		if(lastModule.state == 0) {
			lastModule.scaleFactor = lastValue;
			lastModule.guiComponent.param.setValue(lastModule.scaleFactor);
			lastModule.state = 1;
		}
		
		// Direction 0 steps up and any other value steps down, each by getStepSize. Both branches
		// clamp to both limits: 9.5 + 1 with a high limit of 10 gives 10.
		if(direction == 0) {
			lastModule.scaleFactor = lastModule.scaleFactor + lastModule.getStepSize();
			if(lastModule.scaleFactor > lastModule.getHighLimit()) {
				lastModule.scaleFactor = lastModule.getHighLimit();
			}
			if(lastModule.scaleFactor < lastModule.getLowLimit()) {
				lastModule.scaleFactor = lastModule.getLowLimit();
			}
		} else {
			lastModule.scaleFactor = lastModule.scaleFactor - lastModule.getStepSize();
			if(lastModule.scaleFactor < lastModule.getLowLimit()) {
				lastModule.scaleFactor = lastModule.getLowLimit();
			}
			if(lastModule.scaleFactor > lastModule.getHighLimit()) {
				lastModule.scaleFactor = lastModule.getHighLimit();
			}
		}
		
		// The clamped value goes to the parameter and becomes lastValue, then is formatted for the
		// current mode into slider slot 2 before the base send.
		lastModule.guiComponent.param.setValue(lastModule.scaleFactor);		
		lastValue = lastModule.scaleFactor;

		double rawValue = Double.valueOf(lastModule.getResponseMessage().formatValue(lastModule.scaleFactor, logScale, true, true)).doubleValue();
		sliderPanel.setNumber(2, rawValue);
		
		super.sendCommand(direction);
	}

	@Override
	protected void onReset() {
		// Resyncs lastValue with the module's scaleFactor, so the next step starts from it.
		lastValue = lastModule.scaleFactor;
	}

	public void updateArrowButtons() {
		// Exact double comparison: down turns off only when the slider value equals the low bound
		// in slot 1, and up only when it equals the high bound in slot 0.
		if(sliderPanel.values[2] == sliderPanel.values[1]) {
			downButton.setEnabledState(false);
		} else {
			downButton.setEnabledState(true);
		}
		
		if(sliderPanel.values[2] == sliderPanel.values[0]) {
			upButton.setEnabledState(false);
		} else {
			upButton.setEnabledState(true);
		}
	}

	@Override
	public void setButtonsEnabled(boolean b) {
		// The slider itself is left as it is when control flag 0x20 is set.
		buttonsEnabled = b;
		
		if((state.flags & 0x20) == 0) {
			sliderPanel.setEnabledState(b);
		}
		
		if(b) {
			// When enabling, each arrow is disabled if scaleFactor sits exactly at the raw limit
			// it would move toward; disabling turns both arrows off.
			if(lastModule.scaleFactor == lastModule.getHighLimit()) {
				upButton.setEnabledState(false);
			} else {
				upButton.setEnabledState(true);
			}
			if(lastModule.scaleFactor == lastModule.getLowLimit()) {
				downButton.setEnabledState(false);
			} else {
				downButton.setEnabledState(true);
			}
		} else {
			upButton.setEnabledState(false);
			downButton.setEnabledState(false);
		}
	}
	
}
