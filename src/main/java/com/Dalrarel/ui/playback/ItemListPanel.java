/*
 * Lists conversion items from a module registry as rows of per-column cells. The list is rebuilt
 * only when the shared playback object asks for a redraw or its sort mode changes. buildRows reads
 * the registry and playback from the store and takes either every module or the ones picked by the
 * playback's index array. It then sorts them, drops hidden and unselected items, caps alarms and
 * emits one row per item through addItemRows. The playback object is shared: this panel clears its
 * redraw flag and fills its visibleSignals list from the first cell of each locked-table row.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.graph.display.GraphDisplay;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;

import java.util.ArrayList;

public class ItemListPanel extends GraphDisplay
{
	/**
	 * Column codes for the cells of each row, one cell per entry; setString index 4 replaces them.
	 */
	int [] displayColumns = { 0, 1, 2 };
	
	public static final String [] columnNames =
	{
		"NAME",
		"VALUE",
		"UNITS",
		"TIME",
		"MODULE",
		"WriteValue"
	};
	
	public static boolean enabledFlag = false;

	SpPlayback playback = null;
	boolean showAlarmsOnly = false;
	boolean rebuildRequested = false;

	
	/**
	 * Sort mode last applied by sortItems; buildRows rebuilds whenever playback.unusedMode differs
	 * from it.
	 */
	int sortMode = -1;

    public ItemListPanel()
    {
    }

	public ItemListPanel(ComponentDescriptor desc, ScratchPad scratch)
	{
		super(desc,scratch,false);
		super.refreshPending = true;
		setRedoEnabled(true);
	}


 
    @Override
	protected void onLoad()
    {
    	super.onLoad();
    	setNumber(3, 3);
    	setString(1, "");
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad scratch)
	{
		return new ItemListPanel(desc,scratch);
	}

	@Override
	public void setString(int index, String value)
	{
		super.setString(index, value);
		if (index == 4)
		{
			// One display column per character of the value
			setNumber(3, value.split("").length);
			// Each character must be a digit or parseInt throws NumberFormatException; for example
			// "024" yields column codes {0, 2, 4}.
			String [] values = value.split("");
			displayColumns = new int [values.length];
			for (int ii=0; ii < values.length; ii++)
				displayColumns[ii] = Integer.parseInt(values[ii]);
		}
	}
	
	@Override
	public void setVisibility(boolean displayed)
	{
		super.setVisibility(displayed);
		// Resync the playback's visible-signal list so it follows the rows now shown.
		updateVisibleSignals();
	}
	

	@Override
	public void handleAction( ComponentEvent2 event )
	{
		super.handleAction(event);
		// Only an event of type 0 carrying value 529.0 triggers the resync, which matches
		// updateVisibleSignals except that the main table is not refreshed.
		if (playback != null && event.type == 0 && event.value == 529.0)
		{
			playback.visibleSignals.clear();
			for (int ii=0; ii<((ComponentGroup)lockTable).getRowCount(); ii++)
			{
				TraceSampler item = (TraceSampler)((ComponentGroup)lockTable).getCell(ii, 0);
				playback.visibleSignals.add(item.getSignalName());
			}
		}
	}

	/**
	 * Replaces playback.visibleSignals with the signal names of each locked-table row's first
	 * cell, in row order, then refreshes the main table. It does nothing until buildRows has set
	 * playback, and each first cell must be a TraceSampler.
	 */
	public void updateVisibleSignals()
	{
		if (playback != null)
		{
			playback.visibleSignals.clear();
			for (int ii=0; ii<((ComponentGroup)lockTable).getRowCount(); ii++)
			{
				TraceSampler item = (TraceSampler)((ComponentGroup)lockTable).getCell(ii, 0);
				playback.visibleSignals.add(item.getSignalName());
			}
			((ComponentGroup)this.mainTable).refreshAll();
		}
	}

	@Override
	public void collectNames()
	{
		// Header labels come from the same first-column cells that feed visibleSignals.
		headerLabels.clear();
		for (int ii=0; ii<((ComponentGroup)lockTable).getRowCount(); ii++)
		{
			TraceSampler item = (TraceSampler)((ComponentGroup)lockTable).getCell(ii, 0);
			headerLabels.add(item.getSignalName());
		}
	}
	
	@Override
	public OptionMenu buildProperties( ScratchPad scratch, int whence )
	{
		return null;
	}

	@Override
	public void onRebuild()
	{
		// Set before the super call so the next buildRows that finds nothing changed returns 0
		// once instead of 1.
		rebuildRequested = true;
		super.onRebuild();
	}

	/**
	 * Returns 1 when the store, loading or registry is unavailable, or when nothing changed.
	 * Returns 0 after rebuilding rows, when the selection is empty, and once after onRebuild.
	 */
	@Override
	protected int buildRows()
	{
		if (layoutInfo2 == null)
			return 1;

		pidSource = (ModuleRegistry)layoutInfo2.store.getState(1);
		playback = (SpPlayback)layoutInfo2.store.getState(10);
		playback.playOnSeek = false;
		if (!this.canLoad())
			return 1;
		if (pidSource == null)
			return 1;
		if (playback.redrawRecords || sortMode != playback.unusedMode)
		{
			playback.redrawRecords = false;
			// Clear the current list - it is invalid
			getAllRowGroups().clear();
			// Gather the set
			ArrayList<ConversionItem> loaderUnits = null;

			// If either selection array is missing, the registry's own moduleList is used
			// directly; otherwise items are picked by index.
			if (playback.currentSignals == null || playback.currentIndexes == null)
			{
				loaderUnits = pidSource.moduleList;
			}
			else
			{
				loaderUnits = new ArrayList<ConversionItem>();
				ArrayList<ConversionItem> allUnits = pidSource.moduleList;
				for (int ii=0; ii<playback.currentIndexes.length; ii++)
				{
					int uix = playback.currentIndexes[ii];
					// Out-of-range indexes are skipped and duplicates kept; with 5 modules,
					// indexes {0, 7, -1, 0} pick module 0 twice.
					if (uix < 0 || uix >= allUnits.size()) continue;
					loaderUnits.add(allUnits.get(uix));
				}				
			}
			// Handle sorting
			loaderUnits = this.sortItems(loaderUnits);
			
			// Now populate the list; only the first 6 alarmed items keep
			// their alarm, the others are reset to not alarmed.
			if (loaderUnits.size() == 0)
				return 0;
			getAllRowGroups().clear();
			int shownAlarmCount = 0;
			for (int ii=0; ii<loaderUnits.size(); ii++)
			{
				// Items with bit 2 of conversionFlags set get no row.
				if ((loaderUnits.get(ii).conversionFlags&2)>0)
					continue;
				
				if (playback.currentSignals != null)
					if (!playback.currentSignals.contains(loaderUnits.get(ii).pidName))
						continue;
					
				
				ArrayList<LayoutComponent> rowList = new ArrayList<LayoutComponent>();
				dirty=false;
				
				boolean active = false;
				
				// The alarm flag is cleared on the shared ConversionItem itself, so it stays
				// cleared on later rebuilds. The count runs before the alarm-only filter below.
				if (loaderUnits.get(ii).alarmed)
				{
					if (shownAlarmCount>=6)
						loaderUnits.get(ii).alarmed=false;
					else
						shownAlarmCount++;
				}

				// In alarm-only mode, an item whose alarm was just cleared by the cap gets no row.
				if (showAlarmsOnly && loaderUnits.get(ii).alarmed)
				{
					addItemRows(rowList, loaderUnits.get(ii), loaderUnits.get(ii).alarmed, active);
					getAllRowGroups().add(rowList);
				}
				else if (!showAlarmsOnly)
				{
					addItemRows(rowList, loaderUnits.get(ii), loaderUnits.get(ii).alarmed,active);
					getAllRowGroups().add(rowList);
				}
			}
		}
		else
		{
			// Nothing changed; report once after a requested rebuild
			if (rebuildRequested)
			{
				rebuildRequested = false;
				return 0;
			}
			return 1;
		}
		return 0;
	}

	/**
	 * Insertion sort on the key chosen by mode: 1 pidName, 2 moduleName, 3 getReadText; mode 0
	 * returns the input unchanged. Each item goes before the first entry whose key is greater or
	 * equal ignoring case, so input "b", "a", "B" becomes [a, B, b].
	 */
	private ArrayList<ConversionItem> sortItems(ArrayList<ConversionItem> loaderUnits)
	{
		sortMode = playback.unusedMode;
		if (sortMode == 0)
			return loaderUnits;
		ArrayList<ConversionItem> result = new ArrayList<ConversionItem>();
		for (int ii=0; ii<loaderUnits.size(); ii++)
		{
			boolean inserted = false;
			ConversionItem item = loaderUnits.get(ii);
			// Calculate the key
			String key = "";
			if (sortMode == 1)
				key = item.pidName;
			else if (sortMode == 2)
				key = item.moduleName;
			else if (sortMode == 3)
				key = item.getReadText();
			// Look for an entry in the list that is greater
			for (int xx=0; xx<result.size(); xx++)
			{
				ConversionItem other = result.get(xx);
				String other2 = "";
				if (sortMode == 1)
					other2 = other.pidName;
				else if (sortMode == 2)
					other2 = other.moduleName;
				else if (sortMode == 3)
					other2 = other.getReadText();
				
				if (key.compareToIgnoreCase(other2) <= 0)
				{
					inserted = true;
					result.add(xx,item);
					break;
				}
			}
			// Add at the end
			if (!inserted)
				result.add(item);			
		}
		
		return result;
	}

	@Override
	protected void addItemRows(ArrayList<LayoutComponent> rowList,ConversionItem item, boolean alarm, boolean wasUsedAsNode)
	{
		int flags = 0;
		// A component id of 38 passes flag 1 to every cell's TraceSampler.
		if (this.state.id == 38)
			flags = 1;

		// One cell per display column; values[5] above zero adds flag bit 2 and is also passed to
		// the cell as number 3.
		for (int ii=0; ii<displayColumns.length; ii++)
		{
			TraceSampler field = new TraceSampler(new ComponentDescriptor(0), scratchPad, item, flags);
			field.state.flags = 1;
			if (this.values[5] > 0)					
				field.state.flags = field.state.flags | 2;
			field.state.code = displayColumns[ii];
			field.attachTo((LayoutComponent) null);			
			// The alarm is kept in the cell's dirty field and wasUsedAsNode in active; buildRows
			// always passes false for the latter.
			field.dirty = alarm;
			field.active = wasUsedAsNode;
			field.setNumber(3, values[5]);
			rowList.add(field);
		}
	}

	/**
	 * Raising the redraw flag makes the next buildRows rebuild; before the first buildRows there
	 * is no playback object to flag.
	 */
	public void setShowAlarmsOnly(boolean showAlarmsOnly)
	{
		this.showAlarmsOnly = showAlarmsOnly;
		if (playback != null)
			playback.redrawRecords = true;
	}

	@Override
	public int getKind()
	{
		// The super result is discarded; this always returns 1.
		super.getKind();
		return 1;
	}

	public void refresh()
	{
		this.onRebuild();
	}
}
