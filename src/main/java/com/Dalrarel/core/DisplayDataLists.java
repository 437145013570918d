package com.Dalrarel.core;

import java.util.ArrayList;

/**
 * The data lists offered for display, shared through scratch pad slot 6: filled by the display
 * setup instructions, shown and applied by the data list select panels.
 */
public class DisplayDataLists extends DiagnosticNode implements EcuDataHandler
{
	public ArrayList<ProjectNode> displayLists = new ArrayList<ProjectNode>();

	public DisplayDataLists(ScratchPad pad)
	{
		// Slot 6 is also where DemoModeData looks for a FilePathProvider; it takes the slot only
		// when it holds one.
		pad.addState(this, 6);
	}

	public String getName()
	{
		return "DisplayDataLists";
	}

	public int getMode()
	{
		return 0;
	}
}
