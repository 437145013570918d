/*
 * A module picker on a table. On every layout change it takes the ModuleManager from layoutInfo2's
 * store (state 0), clears the manager's active flags, and then hands over to the base class.
 * Selecting a row stores that row's EcuSession in the manager's pendingModule. getLayoutIndex
 * returns 1 when a manager exists and none of its modules are active, and 0 otherwise. The
 * properties menu is titled "Module Selected" and labelled "Modules".
 */
package com.Dalrarel.osc.module;

import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

public class ModuleSelectControl extends ModuleCodesBase
{
	private static final int[] defaultIndexes =
		{0};

	public ModuleSelectControl()
	{
	}

	public ModuleSelectControl(ComponentDescriptor lc, ScratchPad scratchPad)
	{
		super(lc, scratchPad);
		sortOrder = defaultIndexes;
		// Adds bits 0x20008 to the descriptor's flags and marks a refresh as pending, with
		// sortOrder {0} as set just above.
		lc.flags |= 0x20008;
		refreshPending = true;
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor lc, ScratchPad scratchPad)
	{
		return new ModuleSelectControl(lc, scratchPad);
	}

	@Override
	public void onRowChanged()
	{
		if( moduleData != null )
		{
			// The selected cell's cachedData is cast to EcuSession, so every row must carry one.
			moduleData.pendingModule = (EcuSession) ((ComponentGroup) mainTable).getSelectedCell().cachedData;
		}
	}

	@Override
	public void onLayoutChange()
	{
		if( layoutInfo2 != null )
		{
			// moduleData is fetched again on every layout change; if layoutInfo2 is null, the
			// previous manager is kept.
			moduleData = (ModuleManager) layoutInfo2.store.getState(0);
		}

		if( moduleData != null )
		{
			moduleData.clearActiveFlags();
		}
		super.onLayoutChange();
	}

	@Override
	public int getLayoutIndex(boolean nested)
	{
		if( moduleData != null && moduleData.countActive() == 0 )
		{
			return 1;
		}

		return 0;
	}

	@Override
	public OptionMenu buildProperties(ScratchPad scratchPad, int settingsType)
	{
		OptionMenu options = new OptionMenu(scratchPad, "Module Selected", settingsType);
		options.label = "Modules";

		//Appearance settings
		addPropertyDefaults(options);
		return options;
	}
}
