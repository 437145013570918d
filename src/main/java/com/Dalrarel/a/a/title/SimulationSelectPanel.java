/*
 * A check box whose state is copied into the demoMode flag of the configuration in scratch pad
 * slot 7; its property menu holds only the shared editor fields.
 */
package com.Dalrarel.a.a.title;

import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.a.a.widget.CheckBoxControl;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.settings.menu.OptionMenu;

public class SimulationSelectPanel extends CheckBoxControl
{
	private ApplicationConfig simulationSource;

	public SimulationSelectPanel()
	{
	}

	public SimulationSelectPanel(ComponentDescriptor desc, ScratchPad pad)
	{
		super(desc, pad);
		// Read once here; it must be non-null before the box is toggled, since onSelectionChanged
		// writes to it directly.
		simulationSource = (ApplicationConfig) pad.getState(7);
	}

	@Override
	public OptionMenu buildProperties(ScratchPad pad, int updateMode)
	{
		OptionMenu pmenu = new OptionMenu(pad, "SIMULATION SELECT", updateMode);
		pmenu.label = "Extra";
		defineEditorFields(pmenu);
		return pmenu;
	}

	@Override
	protected void onSelectionChanged(boolean isSelected)
	{
		simulationSource.demoMode = isSelected;
	}
}
