/*
 * Wraps a JavaFX ProgressBar whose fill follows number slot VALUE_INDEX divided by 100. getKind
 * tries its value sources in order: a loaded parameter first, then a timer or pid value, which
 * only report 1, and finally a ProgressBarData entry keyed by slot 3. onLayoutChange loads the
 * timer and parameter and then calls getKind, so the bar shows a value straight away. setValue
 * clamps to 0..100 and scales by slot 0, while setRawValue and setOffsetValue write the slot
 * unchanged.
 */
package com.Dalrarel.controls.widgets;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ProgressSource;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ProgressBarData;
import com.Dalrarel.core.ScratchPad;

import javafx.scene.Node;
import javafx.scene.control.ProgressBar;

public class ProgressBarControl extends LayoutComponent implements ProgressSource
{
	/**
	 * Slot 0 is the setValue scale and slot 1 is the displayed value in percent.
	 */
	public static final int TYPE_INDEX = 0;
	public static final int VALUE_INDEX = 1;
	public static final int BORDER_INDEX = 2;
	public static final int BACKGROUND_INDEX = 3;

	/**
	 * Index 0 scales setValue. The default 100 maps a percent straight onto VALUE_INDEX.
	 */
	public static final double[] DEFAULT_DOUBLES = {100, 0, 4, 0};
	public static final int PARAM_NAME_INDEX = 0;

	public static final int SPARE_INDEX_1 = 1;
	public static final int SPARE_INDEX_2 = 2;
	public static final int SPARE_INDEX_3 = 3;
	public static final int SPARE_INDEX_4 = 4;
	public static final int SPARE_INDEX_5 = 5;

	public static final String[] DEFAULT_STRINGS = {null, null, "Not Specified", "Not Specified", "Not Specified", null};
	public static final int[] DEFAULT_INTS = {0, 0, 0, 0, 0, 0};

	protected ProgressBar progressBar;
	
	// C---------------------------------------------------
	public ProgressBarControl() {}

	// C---------------------------------------------------
	public ProgressBarControl(ComponentDescriptor d, ScratchPad state)
	{
		super(d, state);
		this.defaultValues = DEFAULT_DOUBLES;
		this.defaultTextValues = DEFAULT_STRINGS;
		this.intValues = DEFAULT_INTS;
		progressBar = new ProgressBar();
	}


	// C---------------------------------------------------
	@Override
    protected void onLoad()
    {
        // Re-applies the stored slot 2 and string slots 2 to 4 through the setters before the
        // listeners are attached.
        setNumber(2, values[2]);
        setString(2, this.textValues[2]);
        setString(3, this.textValues[3]);
        setString(4, this.textValues[4]);     
        addFxListeners((Node)null);
	} 
	
	// C---------------------------------------------------
	@Override
	public void setString(int index, String q) 
	{
		this.textValues[index] = q;
	}
	
	// C---------------------------------------------------
	@Override
	public void setNumber(int index, double q) 
	{
		this.values[index] = q;
		switch (index)
		{
		case TYPE_INDEX:
			break;
			
		case VALUE_INDEX:
			// ProgressBar takes a fraction from 0 to 1, so a slot value of 40 shows as 40 percent
			// full.
			progressBar.setProgress(q / 100);
			break;
		}
	}

	// C---------------------------------------------------
	@Override
	public LayoutComponent createChild(ComponentDescriptor d, ScratchPad state) 
	{
		return new ProgressBarControl(d, state);
	}

	// C---------------------------------------------------
	@Override
	public Node getFxNode() 
	{
		return progressBar;
	}

	// C---------------------------------------------------
	@Override
    public void setValue(double v)
    {
    	// Example: v 150 clamps to 100, and with slot 0 at 50 that stores 50, shown half full.
    	// With the default scale of 100, v 30 stores 30.
    	if (v < 0) v = 0;
    	if (v > 100) v = 100;
    	
        setNumber(VALUE_INDEX, v * getNumber(TYPE_INDEX) / 100.0);	
    }

    // C---------------------------------------------------
	public void setOffsetValue(int offset)
	{
		// Adds offset to the stored value with no clamp, so repeated calls move the bar step by
		// step.
		setNumber(VALUE_INDEX, offset + this.getNumber(VALUE_INDEX));
	}
	
	// C---------------------------------------------------
	@Override
	public void onLayoutChange()
    {
        // The order matters: the timer and the parameter must be loaded before getKind looks for a
        // source.
        super.loadTimer(5);
        resetValue();
        getKind();
	}
	
	// C---------------------------------------------------
	private void resetValue()
	{
		loadParameter(PARAM_NAME_INDEX);  
	}
	
	// C---------------------------------------------------
	@Override
	public int getKind()
	{
		// A bound parameter always wins. Its value is written straight to VALUE_INDEX without
		// setValue's clamp or scale.
		if (parameter != null)
		{
			setNumber(VALUE_INDEX, parameter.getValue());
			return 1;
		}
		
		else if (timer != null)
		{
			// A timer, or a pid value with a first reading, counts as a source, but nothing is
			// written to the bar on these paths.
			return 1;
		}
		
		else if (pidValue != null && pidValue.readFirst() != null)
		{
			return 1;
		}
	
		else
		{
			ProgressBarData progressData = ProgressBarData.find(scratchPad);
			
			if (progressData != null)
			{
				// values[3] is cast to a char to form the lookup key. A negative result means no
				// value, and 0 is returned.
				double v = progressData.getValue((char)(int)values[3]);
				
				if (v >= 0)
				{
					this.setValue(v);
					return 1;
				}
			}
			
			// Returns 0 when no source produced a value.
			return 0;
		}
	}

	// C---------------------------------------------	
	@Override
	public void onReset3()
    { 
	
    }

	// C---------------------------------------------	
	public void onIndexSet(int offset)
    {
		
    }

	// C---------------------------------------------	
	@Override
	public void setIndex(int offset)
    {
		
    }

	public void setRawValue(int v)
	{
        // Bypasses the clamp and scaling in setValue.
        setNumber(VALUE_INDEX, v);
	}


	
	//-------------------------------------------------------------------
	@Override
	public OptionMenu buildProperties(ScratchPad state, int offset)
	{
		OptionMenu menu = new OptionMenu(state, "PROGRESS BAR", offset);
		menu.label = "Standard";
		
		// Parameter Name uses PARAM_NAME_INDEX, the same slot that resetValue passes to
		// loadParameter.
		menu.addItem(new OptionItem(PARAM_NAME_INDEX, 10, 0, "Parameter Name", 0));
		menu.addChoiceList(0, "Select Type", 3, new String[] {"Generic", "ECU Groups"});	
		// The 0 to 100 range matches the percent scale that setNumber divides by 100.
		menu.addRange(0, VALUE_INDEX, "VALUE", 0, 100);
		menu.addBorderStyle(0, BORDER_INDEX, "Border");
		menu.addSortable(0, BACKGROUND_INDEX, "Background Color");
		menu.addSortable(0, 4, "Color");		
		menu.addBorderStyle(0, BORDER_INDEX, "Border");	
		menu.addSortName(0, 2, "Font");
		return menu;
	}
}
