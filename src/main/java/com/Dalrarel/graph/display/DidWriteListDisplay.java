/*
 * Shows ConversionItem entries as rows of five ItemRenderer cells and mirrors the selected cell's
 * item into scrollModel.selectedModule. addItemRows overrides the panel's per-item row builder and
 * lays out each item in didOrder. onRowChanged and onActivate keep the selection held in
 * scrollModel in step with the table.
 */
package com.Dalrarel.graph.display;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ItemRenderer;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.settings.menu.OptionMenu;

import java.util.ArrayList;

public class DidWriteListDisplay extends DualTablePanel
{
	private static final int didOrder[] = new int [] 
	{
		0,
		4,
		1,
		5,
		2
	};


	public DidWriteListDisplay()
	{}
	

	public DidWriteListDisplay(ComponentDescriptor descriptor, ScratchPad pad)
	{
		super(descriptor, pad);
		columnIndices = null;
	}


	@Override
	protected void onLoad()
	{
		super.onLoad();
		// The value 5 matches the number of cells that addItemRows adds for each item.
		setNumber(3, 5.0);
	}
	
	
	@Override
	public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad pad)
	{
		return new DidWriteListDisplay(descriptor, pad);
	}

	
	@Override
	public void onRowChanged()
	{
		if (scrollModel != null)
		{
			// The owner of the previously selected item is cleared before the newly selected
			// cell's item replaces it.
			if (scrollModel.selectedModule != null)
				scrollModel.selectedModule.owner = null;
				
			scrollModel.selectedModule = ((ItemRenderer)((ComponentGroup)mainTable).getSelectedCell()).getCurrent();
		}
	}


	@Override
	public OptionMenu buildProperties(ScratchPad pad, int index)
	{
		OptionMenu options = new OptionMenu(pad, "DID Write List", index);
		
		options.label = "PIDs";
		DualTablePanel.addOptions(options);
				
		return options;
	}
	
	
	@Override
	public void onActivate()
	{
		super.onActivate();
		
		if (scrollModel != null)
			scrollModel.selectedModule = null;
	}



	@Override
	protected void addItemRows(ArrayList<LayoutComponent> row, ConversionItem item, boolean allowDelete, boolean colorful)
	{
		for (int i = 0; i < didOrder.length; i++)
		{
			LayoutComponent comp = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 25), scratchPad);
			((ItemRenderer)comp).render(item, 0);
			// Every cell renders the same item and only code differs, taken in didOrder, so the
			// codes appear as 0, 4, 1, 5, 2; colorful is copied into each cell's active flag.
			comp.state.flags = 1;
			comp.state.code = didOrder[i];
			comp.attachTo((LayoutComponent)null);
			comp.active = colorful;
			row.add(comp);
		}
	}
}
