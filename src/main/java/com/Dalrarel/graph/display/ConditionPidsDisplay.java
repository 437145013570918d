/*
 * Lists the inputs of the active condition set as a table. buildRows reads the condition-check
 * results from state slot 8 of layoutInfo2.store and, whenever the active ConditionSet differs
 * from the one last shown, rebuilds the table with one row per unique input. addPidRows fills each
 * row with one ItemRenderer cell per entry of typeCodes, so every cell renders the same
 * ConversionItem with a different code. The conditionSet field remembers what is on screen, and
 * onActivate clears it so the next buildRows redraws.
 */
package com.Dalrarel.graph.display;

import com.Dalrarel.VATFunctions.condition.ConditionSet;
import com.Dalrarel.VATFunctions.condition.InitConditionCheckData;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ItemRenderer;
import com.Dalrarel.settings.menu.OptionMenu;

import java.util.ArrayList;

public class ConditionPidsDisplay extends DualTablePanel
{
	private int pidColumns[] = new int [] 
	{
		0,
		2,
		3,
		4,
		5,
		8,
		9
	};
	
	private static final int typeCodes[] = new int[] 
	{
		0,
		4,
		1,
		2
	};
	
	private ConditionSet conditionSet = null;
	
	
	public ConditionPidsDisplay()
	{}
	

	public ConditionPidsDisplay(ComponentDescriptor descriptor, ScratchPad pad)
	{
		super(descriptor, pad);
		// Hands pidColumns to the panel as its column index list.
		columnIndices = pidColumns;
		refreshPending = true;
	}
		

	@Override
	protected void onLoad()
	{
		super.onLoad();
		// Number slot 3 is set to 4, the same count as the cells addPidRows puts in each row.
		setNumber(3, 4.0);
	}
	
	
	@Override
	public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad pad)
	{
		return new ConditionPidsDisplay(descriptor, pad);
	}
		

	@Override
	public OptionMenu buildProperties(ScratchPad pad, int index)
	{
		OptionMenu options = new OptionMenu(pad, "CONDITION PIDs", index);
		
		options.label = "PIDs";
		DualTablePanel.addOptions(options);
				
		return options;
	}
	
	
	protected void addPidRows(ArrayList<LayoutComponent> row, ConversionItem item)
	{
		for (int i = 0; i < ConditionPidsDisplay.typeCodes.length; i++)
		{
			LayoutComponent comp = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 25), scratchPad);
			((ItemRenderer)comp).render(item, 0);
			comp.state.code = ConditionPidsDisplay.typeCodes[i];
			comp.state.flags = 1;
			comp.attachTo((LayoutComponent)null);
			row.add(comp);
		}
	}
	
	
	@Override
	protected int buildRows()
	{
		// Returns 1 and leaves the rows untouched when there is no layout, no results or no active
		// condition, or when that condition is already shown; it returns 0 only after a rebuild.
		if (layoutInfo2 == null) return 1;
		
		InitConditionCheckData results = (InitConditionCheckData)layoutInfo2.store.getState(8);
		if (results == null) return 1;
		
		if (results.activeCondition == null) return 1;
		if (conditionSet != null && conditionSet.equals(results.activeCondition))
			return 1;
		
		getAllRowGroups().clear();
		conditionSet = results.activeCondition;
		
		for (int i = 0; i < conditionSet.uniqueInputs.size(); i++)
		{
			ArrayList<LayoutComponent> row = new ArrayList<LayoutComponent>();
			addPidRows(row, conditionSet.uniqueInputs.get(i));
			getAllRowGroups().add(row);
		}
		
		return 0;	
	}

	
	@Override
	public void onActivate()
	{
		conditionSet = null;
	}
}
