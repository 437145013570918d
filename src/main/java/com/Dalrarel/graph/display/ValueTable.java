package com.Dalrarel.graph.display;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.app.component.control.ItemRenderer;
import com.Dalrarel.display.PidDisplay;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.BooleanListener;
import com.Dalrarel.settings.menu.OptionMenu;

import java.util.ArrayList;

public class ValueTable extends DualTablePanel
{

	private int[] defaultColumns =
	{
			0, 2, 3, 8, 9
	};
	protected int[] pids =
	{
			0, 4, 1, 2
	};
	protected int[] sortColumns =
	{
			0, 4, 1
	};

	@Override
	protected void onLoad()
	{
		super.onLoad();

		setNumber(3, 4);
		addRowListener(updateStyleFor(this));
	}

	public ValueTable()
	{
	}

	boolean dirty3 = false;

	public ValueTable(ComponentDescriptor component, ScratchPad state)
	{

		super(component, state);
		columnIndices = defaultColumns;
	}

	@Override
	public void setString(int index, String value)
	{
		switch (index)
		{
		case 4:
			// The PID list arrives as numbers separated by \u0001
			if (value != null && value.length() > 0)
			{
				setNumber(3, value.split("\001").length);
				String[] pidNames = value.split("\001");
				pids = new int[pidNames.length];
				for (int i = 0;
						i < pidNames.length; i++)
				{
					pids[i] = Integer.parseInt(pidNames[i]);
				}
			}
			break;
		default:
			super.setString(index, value);
		}
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor descriptor0, ScratchPad scratchState)
	{
		return new ValueTable(descriptor0, scratchState);
	}

	@Override
	public OptionMenu buildProperties(ScratchPad scratch, int itemId)
	{
		OptionMenu options = new OptionMenu(scratch, "DATA DISPLAY", itemId);
		options.label = "PIDs";
		DualTablePanel.addOptions(options);
		return options;
	}

	@Override
	public void collectNames()
	{
		headerLabels.clear();
		LayoutComponent tbl = lockTable;
		for (int i = 0; i < ((ComponentGroup) tbl).getRowCount(); i++)
		{
			PidDisplay window = (PidDisplay) ((ComponentGroup) tbl).getCell(i, 0);
			ConversionItem row = window.getSourceObject();
			headerLabels.add(row.pidName);
		}

	}

	@Override
	protected void addItemRows(ArrayList<LayoutComponent> mainList, ConversionItem item, boolean bizar, boolean synced)
	{
		boolean isLocked = false;
		for (int i = 0; i < headerLabels.size(); i++)
		{
			if (headerLabels.get(i).compareTo(item.pidName) == 0) isLocked = true;
		}

		int rowWindowCount = pids.length;

		// Mode 38 renders the item in its alternate form
		int kind = state.id == 0x00000026 ? 1 : 0;
		for (int i = 0; i < rowWindowCount; i++)
		{
			LayoutComponent row = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0x19), scratchPad);
			ItemRenderer renderer = (ItemRenderer) row;
			renderer.render(item, kind);
			row.state.flags = 1;
			row.state.code = pids[i];
			if (values[5] > 0) row.state.flags |= 2;
			row.attachTo((LayoutComponent) null);
			row.setNumber(3, values[5]);
			row.dirty = bizar;
			if (isLocked) row.dirty = isLocked;
			row.active = synced;
			mainList.add(row);
		}
	}

	public void pageDown()
	{ // Move the selection down by ten rows
		if (((ComponentGroup) mainTable).getSelectedRow() + 10 < ((ComponentGroup) mainTable).getRowCount() - 1)
		{
			((ComponentGroup) mainTable).selectRow(((ComponentGroup) mainTable).getSelectedRow() + 10);
		}
		else
		{
			((ComponentGroup) mainTable).selectRow(((ComponentGroup) mainTable).getRowCount() - 1);
		}
	}

	public void pageUp()
	{ // Move the selection up by ten rows
		if (((ComponentGroup) mainTable).getSelectedRow() - 10 > 0)
		{
			((ComponentGroup) mainTable).selectRow(((ComponentGroup) mainTable).getSelectedRow() - 10);
		}
		else
		{
			((ComponentGroup) mainTable).selectRow(0);
		}
	}

	BooleanListener updateStyleFor(DualTablePanel parent2__)
	{
		return new DataTableListener(this);
	}

}
