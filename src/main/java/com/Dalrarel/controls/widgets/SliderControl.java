/*
 * Wraps a JavaFX Slider whose range, orientation, ticks and value are set through setNumber slots.
 * Each value change travels through SliderValueListener and a SliderSyncTask, posted with
 * Platform.runLater, to publishValue. publishValue does nothing until onLayoutChange sets active,
 * and again after deactivate. Between onAwtDown and onAwtUp, dragDepth blocks setCurrentValue so
 * outside updates cannot move the thumb, and the release sends a separate drag event.
 */
package com.Dalrarel.controls.widgets;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.ui.layout.controls.SliderComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Slider;
import javafx.scene.input.MouseEvent;

public class SliderControl extends LayoutComponent implements SliderComponent {
	
	/**
	 * Bits of state.flags: FLAG_TWO stops publishValue from adding a history key, and FLAG_FOUR
	 * disables the slider at load.
	 */
	public static final int FLAG_ONE = 1;
	public static final int FLAG_TWO = 2;
	public static final int FLAG_FOUR = 4;
	
	public static final int INDEX_0 = 0;
	public static final int INDEX_1 = 1;
	public static final int INDEX_2 = 2;
	public static final int INDEX_3 = 3;
	public static final int INDEX_4 = 4;
	public static final int INDEX_5 = 5;
	public static final int INDEX_6 = 6;
	public static final int INDEX_7 = 7;
	public static final int INDEX_8 = 8;
	public static final int INDEX_9 = 9;
	
        /**
         * Default numbers by slot: max 100, min 0, value 0, horizontal, no labels, base index 1,
         * and 20 tick divisions in slot 9.
         */
        public static final double[] DEFAULT_VALUES = {
          100,
          0,
          0,
          0,
          0,
          1,
          4,
          0,
          0,
          20};
        
	public static final int LABEL_INDEX_ZERO = 0;
	public static final int LABEL_INDEX_ONE = 1;
	public static final int LABEL_INDEX_TWO = 2;
	public static final int LABEL_INDEX_THREE = 3;

        public static final String[] DEFAULT_LABELS = {
          null,
          "Not Specified",
          "Not Specified",
          null};
          
        public static final int[] DEFAULT_FLAGS = {
          0,
          0,
          0,
          0};
          
	/**
	 * Zero until onLayoutChange; publishValue returns at once while it is zero.
	 */
	protected int active = 0;
	/**
	 * eventInfo is sent for each published value, and dragSource once when a drag ends.
	 */
	protected ComponentEvent2 eventInfo = new ComponentEvent2(4);
	private ComponentEvent2 dragSource = new ComponentEvent2(2);
	protected Slider slider = new Slider();
	private int dragDepth = 0;
	
	public SliderControl() {}
	
	public SliderControl(ComponentDescriptor d, ScratchPad context) {
		super(d, context);
              
                defaultValues = DEFAULT_VALUES;
                defaultTextValues = DEFAULT_LABELS;
                intValues = DEFAULT_FLAGS;

		// Registered once here; every later value change, including one from setCurrentValue,
		// schedules a publish.
		slider.valueProperty().addListener(new SliderValueListener(this));
		
		slider.setFocusTraversable(false);
		slider.setMin(0);
		slider.setMax(100);
		slider.setMinorTickCount(0);
	}
	
	/**
	 * Sends in a fixed order: the event handler first, then the history key whose code is
	 * values[5] truncated, then the parameter.
	 */
	public void publishValue()
	{
		if(active == 0)
			return;
		
		if(eventHandler != null) {
		
		eventInfo.value = slider.getValue();
		eventInfo.source = this;
		
		eventHandler.onEvent(eventInfo);
		}
	
		//standard key press
		if((state.flags & FLAG_TWO) == 0)
			state.structure.history.addKey(6, new KeyPress(this.state, (int)getNumber(INDEX_5)));
		
		if(parameter != null)
			parameter.setValue(getScaledValue());
	}


	@Override
	public void setEnabledState2(boolean isEnabled) {		
		slider.setDisable(!isEnabled);		
	}
	
	@Override
	protected void onLoad() {
		
		addFxListeners(null);
		
		if((state.flags & FLAG_FOUR) > 0)
			slider.setDisable(true);
		else
			slider.setDisable(false);
	}
	
	protected void onAwtDown(MouseEvent event)
	{
		dragDepth=1;
	}
	
	/**
	 * Ends the drag so setCurrentValue takes effect again, and reports the final value as a drag
	 * event.
	 */
	protected void onAwtUp(MouseEvent event)
	{
		dragDepth=0;
		
		if(eventHandler != null) {
		
			dragSource.value = slider.getValue();
                        
			eventHandler.onEvent(dragSource);
		}
	}

	@Override
	public void setString(int index, String s) {
		textValues[index] = s;
	}

	/**
	 * Stores the number, then applies it. Slot 3 picks the orientation (0 is horizontal, anything
	 * else vertical), and slot 4 shows or hides tick labels and marks together. Slots 7 and 8,
	 * when positive, switch on bit 1 of mode and snapping, respectively.
	 */
	@Override
	public void setNumber(int index, double n) {
		values[index] = n;
		
		if(index== INDEX_0)
			this.setMaxValue(n);
		else if(index ==INDEX_1)
			this.setMinValue(n);
		else if(index ==INDEX_3)
		{
			if(n == 0)
				slider.setOrientation(Orientation.HORIZONTAL);
			else
				slider.setOrientation(Orientation.VERTICAL);
		}
		else if(index==INDEX_2)
			this.setCurrentValue(n);
		else if(index == INDEX_4)
		{
			if(n==0)
			{
				slider.setShowTickLabels(false);
				slider.setShowTickMarks(false);
			}
			else
			{
				slider.setShowTickLabels(true);
				slider.setShowTickMarks(true);
			}
		}
		else if(index==INDEX_7)
		{
			if(n > 0)
				mode |= 1;
			else
				mode &= ~1;	
		}
		else if(index==INDEX_8)
		{
			if(n > 0)
				slider.setSnapToTicks(true);
			else
				slider.setSnapToTicks(false);
		}
		else if(index==INDEX_9)
		{
			// Divides the current range into n steps for both tick unit and block increment: max
			// 100, min 0 and n 20 give 5. The range is read now, so max and min must be set first;
			// zero or negative n is ignored.
			if(n>0)
			{
				slider.setMajorTickUnit((slider.getMax()-slider.getMin())/n);
				slider.setBlockIncrement((slider.getMax()-slider.getMin())/n);
			}
		}
	}

	/**
	 * Binds the parameter from text slot 0, enables publishing and moves the slider to the
	 * parameter's value.
	 */
	@Override
	public void onLayoutChange() {
          
		loadParameter(0);
		
		active = 1;
		
		if(parameter!= null)
			setCurrentValue(parameter.getValue());
	}
	
	public void setMaxValue(double n) {        
            
		values[INDEX_0] = n;
		slider.setMax(n);
	}
	
	public void setMinValue(double n) {        
            
		values[INDEX_1] = n;		
		slider.setMin(n);
	}
	
	/**
	 * Ignored mid-drag, so a value pushed from outside cannot fight the user's drag.
	 */
	public void setCurrentValue(double n) {
          
		if(dragDepth > 0)
			return;
		
		slider.setValue(n);		
	}
	
	@Override
	public double getScaledValue() {		
		return slider.getValue();		
	}
	
	/**
	 * With min 0, max 200 and value 50 the result is 0.25.
	 */
	@Override
	public double getFraction() {
          
		// The position within min..max, from 0 to 1; equal min and max give NaN.
		return (slider.getValue() - slider.getMin()) / (slider.getMax() - slider.getMin());
	}


	@Override
	public Node getFxNode() {		
		return slider;
	}
	

	@Override
	public LayoutComponent createChild(ComponentDescriptor d, ScratchPad context) {
		return new SliderControl(d, context);		
	}

	/**
	 * The Parameter Name entry edits text slot 0, which onLayoutChange loads.
	 */
	@Override
	public OptionMenu buildProperties(ScratchPad context, int id) {
          
		OptionMenu entries = new OptionMenu(context, "SLIDER", id);
		
		entries.label = "Standard";
		
		OptionItem align_item = new OptionItem(INDEX_3, 
			9, 
			2, 
			"Alignment", 
			3);
		
		align_item.setNames(new String[]{"Horizontal", "Vertical"});
		
		entries.addItem(align_item);
                entries.addZoomOption(7);
                
		entries.addItem(new OptionItem(INDEX_0, 
			9, 
			2, 
			"Max Value", 
			1));
		
		entries.addItem(new OptionItem(INDEX_1, 
			9, 
			2, 
			"Min Value", 
			1));
		
		entries.addItem(new OptionItem(INDEX_2, 
			9, 
			2, 
			"Value", 
			1));
		
		OptionItem digits_item = new OptionItem(INDEX_4, 
			9, 
			2, 
			"Show Labels", 
			3);
		
		digits_item.setNames(new String[]{"No", "Yes"});
		
		entries.addItem(digits_item);
		
		entries.addItem(new OptionItem(0, 
			10, 
			0, 
			"Parameter Name", 
			0));
		
		entries.addItem(new OptionItem(INDEX_5, 
			              9, 
			              0, 
			              "Base Index", 
			              1));

		return entries;
		
	}

	/**
	 * Stops publishValue until the next onLayoutChange.
	 */
	@Override
	public void deactivate() {
		active = 0;
	}
}
