/*
 * Lists the entries of the vehicle's active module, one single-cell row per entry showing its
 * displayName, and passes the table's selected row index back to the module through selectEntry.
 */
package com.Dalrarel.graph.display;

import com.Dalrarel.core.ModuleView;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ComponentGroup;

import java.util.ArrayList;

public class ItemListDisplay extends DualTablePanel
{
	public ItemListDisplay()
	{}
	

	public ItemListDisplay(ComponentDescriptor descriptor, ScratchPad pad)
	{
		super(descriptor, pad);
	}


	@Override
	protected int buildRows()
	{
		// The table is rebuilt on every call and left empty when there is no vehicle info or no
		// active module; 0 is returned either way.
		getAllRowGroups().clear();
		
		if (vehicle.vehicleInfo != null && vehicle.activeModule != null)
		{
			for (int i = 0; i < vehicle.activeModule.entries.size(); i++)
			{
				ModuleView module = vehicle.activeModule.entries.get(i);
				
				ArrayList<LayoutComponent> row = new ArrayList<LayoutComponent>();
				LayoutComponent comp = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
				comp.state.flags = 256;
				comp.attachTo((LayoutComponent)null);
				comp.setString(0, module.displayName);
				comp.setNumber(2, 0.0);
				row.add(comp);
				getAllRowGroups().add(row);
			}
			
			return 0;
		}
			
		return 0;
	}


	@Override
	public void onRowChanged()
	{
		// The row index maps to entries.get(index) only while the entry list still matches what
		// the last buildRows laid out.
		if (vehicle.activeModule != null)
			vehicle.activeModule.selectEntry(((ComponentGroup)mainTable).getSelectedRow());
	}

	
	@Override
	public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad pad)
	{
		return new ItemListDisplay(descriptor, pad);
	}
}
