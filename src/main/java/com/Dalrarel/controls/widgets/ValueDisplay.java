/*
 * Shows a single number on a SevenSegmentPane. setNumber stores it in a one-slot values array and,
 * for VALUE_INDEX, passes it on to the pane that getFxNode returns.
 */
package com.Dalrarel.controls.widgets;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.chart2.SevenSegmentPane;
import com.Dalrarel.core.ScratchPad;

import javafx.scene.Node;

public class ValueDisplay extends LayoutComponent
{
	public static final int VALUE_INDEX = 0;

	private static final double[] DEFAULT_VALUES = {0};
	
	private SevenSegmentPane display = new SevenSegmentPane();

	public ValueDisplay() {}
	
   // C---------------------------------------------------
	public ValueDisplay(ComponentDescriptor c, ScratchPad state)
    {
        super(c, state);
        // A copy of the static DEFAULT_VALUES array, so each instance writes into its own array.
        this.values = DEFAULT_VALUES.clone();
    }

	// C---------------------------------------------------
	@Override
	public LayoutComponent createChild(ComponentDescriptor c, ScratchPad state)
    {
        return new ValueDisplay(c, state);
    }
	
	@Override
	public Node getFxNode()
	{
		return display;
	}

	@Override
    public void setNumber(int index, double value)
    {
		// values has one element, so any index other than 0 throws ArrayIndexOutOfBoundsException
		// here.
		this.values[index] = value;
		
		switch(index)
		{
		case VALUE_INDEX:
			display.setValue(value);
			break;
		}
	}
}
