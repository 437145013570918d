/*
 * A label widget that shows the state of a ConditionSequence, chosen by state.variant, as an icon
 * name, a state tag or a state name. The sequence comes from the constructor or from setCondition,
 * and while it is null nothing is updated. refreshValue writes the tag once on load in value mode.
 * getKind, also called on each layout change, rewrites text slot 0 or icon slot 1 only when the
 * computed string differs from the stored one.
 */
package com.Dalrarel.display;

import com.Dalrarel.VATFunctions.condition.ConditionSequence;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ConditionAware;
import com.Dalrarel.a.a.widget.LabelWidget;
import com.Dalrarel.core.ScratchPad;

public class ConditionResultIcon extends LabelWidget implements ConditionAware
{
	public static final int modeIcon = 0;		// Display modes
	public static final int modeValue = 1;
	public static final int modeText = 2;

	/**
	 * Icon file names are built from this prefix, a state number and .gif.
	 */
	private static final String iconNamePrefix = "iconConditionDisplayGrid_Result_";
	
	private ConditionSequence conditionSource = null;
	
	public ConditionResultIcon()
	{
		super();
	}

	public ConditionResultIcon(ComponentDescriptor description,ScratchPad context)
	{
		this(description, context, null);
	}

	public ConditionResultIcon(ComponentDescriptor description,ScratchPad context, ConditionSequence sequence)
	{
		super(description, context);
		conditionSource = sequence;
	}
	
	@Override
	public void setCondition(ConditionSequence sequence)
	{
		conditionSource = sequence;
	}
	
	@Override
	public LayoutComponent createChild(ComponentDescriptor description,ScratchPad context)
	{
		return new ConditionResultIcon(description, context);
	}
	
    @Override
    protected void onLoad()
    {
	super.onLoad();
	refreshValue();
    }
    
    /**
     * Only value mode writes anything here: it copies the sequence's state tag into text slot 0.
     */
    private void refreshValue()
    {
		if (conditionSource == null)
		{
			return;
		}
		if (state.variant == modeValue)
		{
			setString(0,conditionSource.stateTag); 
		}
    }
    
    @Override
    public void onLayoutChange()
    {
    	super.onLayoutChange();
    	// getKind is called for its side effect of syncing the shown text or icon; its result is
    	// not used.
    	getKind();
    }
    
    /**
     * Returns 1 only when global settings are enabled and a sequence is set; otherwise it returns
     * 0 without touching anything. Text mode keeps slot 0 equal to the current state name, and
     * icon mode keeps slot 1 equal to the computed icon name. In both modes setString runs only
     * when the slot is null or differs, and value mode does nothing here.
     */
    @Override
    public int getKind()
    {
	if (globalSettings.enabled)
	  {
	    if (conditionSource == null)
	    {
			return 0;
	    }
		if (state.variant == modeText)
		{
		    String compareString = conditionSource.currentStateName();
			if (textValues[0] == null)
			{
			    setString(0, conditionSource.currentStateName());
			}
			else
			{
			    if (compareString .compareTo(textValues[0]) != 0)
			    {
				setString(0, conditionSource.currentStateName());
			    }
			}
		}
		else if (state.variant == modeIcon)
		{
		    	String compareString;
		    	// State 3 selects an icon that also depends on the priority.
		    	if (conditionSource.currentState == 3)
		    	{	
		    		// With priority 2, state 3 yields the name ending in _5.gif, while state 1
		    		// yields the name ending in _1.gif.
		    		compareString = iconNamePrefix+Integer.toString(conditionSource.currentState+conditionSource.priority)+".gif";
		    	}
		    	else
		    	{
		    		compareString = iconNamePrefix+Integer.toString(conditionSource.currentState)+".gif";
		    	}
			if (textValues[1] == null)
			{
			    setString(1, compareString);  
			}
			else
			{
			    if (compareString .compareTo(textValues[1]) != 0)
			    {
				setString  (1, compareString);
			    }
			}
		}
		return 1;
	  }
	return 0;
    }

}
