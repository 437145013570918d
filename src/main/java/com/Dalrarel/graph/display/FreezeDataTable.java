package com.Dalrarel.graph.display;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ProjectNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpDataList;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;

import java.util.ArrayList;

import javafx.application.Platform;

public class FreezeDataTable extends ValueTable
{
	protected int[] freezeColumns =
	{
			2, 3
	};

	private DriveCycleInfo tableSource = null;
	private FaultCode selectedData = null;
	private ProjectNode selectedTable = null;

	public FreezeDataTable()
	{
	}

	public FreezeDataTable(ComponentDescriptor component, ScratchPad state)
	{

		super(component, state);

		refreshPending = true;
		columnIndices = freezeColumns;
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor descriptor0, ScratchPad scratchState)
	{
		return new FreezeDataTable(descriptor0, scratchState);
	}

	@Override
	public OptionMenu buildProperties(ScratchPad scratch, int itemId)
	{
		OptionMenu options = new OptionMenu(scratch, "FREEZE DATA DISPLAY", itemId);
		options.label = "Tables";
		DualTablePanel.addOptions(options);
		options.addItem(new OptionItem(8, 10, 0, "Data List Name", 5));
		return options;
	}

	@Override
	public void onLayoutChange()
	{
		selectedData = null;
		findSelectedTable();
		super.onLayoutChange();
	}

	private void findSelectedTable()
	{
		selectedTable = null;
		if (layoutInfo2 == null) return;

		SpDataList dataLists = (SpDataList) layoutInfo2.store.getState(5);
		if (dataLists == null) return;

		if (textValues[8] != null)
		{
			// The configured name may carry a second part after \u0001; "*" matches any
			String dataListName[] = getString(8).split("\001");
			selectedTable = dataLists.findItem(dataListName[0], dataListName.length > 1 ? dataListName[1] : "*");
		}
		else
		{
			ArrayList<ProjectNode> projectNodes = dataLists.findItemsByFlag(1);
			if (projectNodes == null) return;
			else selectedTable = projectNodes.get(0);
		}
	}

	@Override
	protected boolean canLoad()
	{
		if (layoutInfo2 == null) return false;

		tableSource = (DriveCycleInfo) layoutInfo2.store.getState(2);
		if (tableSource == null) return false;

		FaultCode cell = tableSource.getCurrentFault();
		if (cell == null && selectedData != null)
		{
			selectedData = null;
			return true;
		}

		if (cell != null && cell.dirty)
		{
			cell.dirty = false;
			selectedData = cell;
			return true;
		}

		if (cell != null && !cell.equals(selectedData))
		{
			if (cell.cell == null) return false;
			selectedData = cell;
			return true;
		}

		return false;
	}

	@Override
	protected ArrayList<ConversionItem> getSortedItems()
	{
		if (selectedTable != null)
		{
			BinaryFileWriter writer = (BinaryFileWriter) scratchPad.getState(0x35);
			if (writer == null) writer = new BinaryFileWriter(scratchPad);

			String ids[] = new String[selectedTable.objects.size()];
			int pids[] = new int[selectedTable.objects.size()];

			for (int i = 0; i < selectedTable.objects.size(); i++)
			{
				ids[i] = selectedTable.objects.get(i).pidName;
				pids[i] = ((ModuleRegistry) layoutInfo2.store.getState(1)).indexOf(selectedTable.objects.get(i));
			}

			writer.addDataListChange(0, selectedTable.id, selectedTable.kind, ids, pids, ids.length);
		}

		return collectRows(selectedTable, selectedData);
	}

	public static ArrayList<ConversionItem> collectRows(ProjectNode selectedTable, FaultCode selectedData)
	{
		ArrayList<ConversionItem> items = new ArrayList<ConversionItem>();
		if (selectedData == null) return items;
		if (selectedTable == null)
		{
			for (int i = 0; selectedData.cell.objects != null && i < selectedData.cell.objects.size(); i++)
			{
				items.add(selectedData.cell.objects.get(i));
			}
		}
		else
		{
			for (int i = 0; i < selectedTable.objects.size(); i++)
			{
				ConversionItem item = selectedData.cell.findObject(selectedTable.objects.get(i).pidName);
				if (item != null) items.add(item);
			}
		}

		return items;
	}

	@Override
	protected void refreshTables(boolean soft, boolean full)
	{
		((ComponentGroup) mainTable).captureSelection();
		int nRow = getFavoriteRowGroups().size();
		if (nRow > 0)
		{
			int xRow = ((ComponentGroup) lockTable).getHeaderHeight();
			int hRow = ((ComponentGroup) lockTable).getRowHeight();
			if (hRow <= 0) hRow = xRow;
			int size = nRow * hRow + xRow + ((ComponentGroup) lockTable).getScrollHeight();
			Logger.log(0, 0, "\n Rows: " + nRow + " * Row Height: " + hRow + "\n Header Hight: " + xRow + " Scroll Height: "
					+ ((ComponentGroup) lockTable).getScrollHeight() + "\n LockTable Devider Position: " + size);
			// Limit the divider to the configured percentage of the panel
			int size2 = (int) ((getWidthOf(mainPanel) * values[2] / 100));
			if (size2 > 0 && size > size2) size = size2;
			displayPanel.setNumber(0, size);
		}
		else
		{
			displayPanel.setNumber(0, 0);
		}

		rebuildTable(1, getFavoriteRowGroups(), soft, full);
		rebuildTable(0, getMainRowGroups(), soft, full);

		if (getFavoriteRowGroups().size() == 0 && !lockedSide)
		{
			lockedSide = true;
			((ComponentGroup) mainTable).setActive(lockedSide);
			((ComponentGroup) lockTable).setActive(!lockedSide);
		}

		Platform.runLater(new RowSelectTask(this));
	}
}
