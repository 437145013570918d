/*
 * Builds the playback view's table of per-PID rows, each holding a value display and a graph, from
 * the module list in the layout store. The list is filtered and ordered by the playback settings
 * and this panel's selectAll flag. buildRows rebuilds only when playback.redrawValues is set or
 * the sort mode differs from the one it last used. The selection, zoom, range and cursor methods
 * act on the graph in column 0 of whichever table lockedSide picks. Ranges chosen per PID are
 * saved in graphRanges, so a rebuild applies them again. Table order flows back into
 * playback.visibleSignals through handleAction and refreshPidNames, and into headerLabels through
 * collectNames.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.app.component.control.GraphComponent;
import com.Dalrarel.layout.TableWidget;
import com.Dalrarel.graph.display.DualTablePanel;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.VATFunctions.reporting.LoadSessions;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Playback graph display. Shows one graph row per PID, built from the
 * playback settings, and keeps the value ranges the user set per PID.
 */
public class PidGraphPanel extends DualTablePanel
{
	public static final int VIEW_LIST      = 0;
	public static final int VIEW_GRAPH     = 2;
	public static final int VIEW_DETAIL    = 3;

	public static final int ROW_FIRST      = 0;
	public static final int ROW_SECOND     = 1;

	/**
	 * Set by buildRows from the layout store and null until then, which handleAction and
	 * refreshPidNames check.
	 */
	private SpPlayback playback  = null;

	/**
	 * When true, buildRows gives rows only to selected items; setSelectMode changes it and forces
	 * a rebuild.
	 */
	public boolean      selectAll       = false;
	/**
	 * Consumed by buildRows: when set and no rebuild is due, it is cleared and 0 is returned once.
	 */
	private boolean     pendingRefresh  = false;
	/**
	 * Sort mode behind the current rows; it starts at -1, so the first buildRows rebuilds unless
	 * playback.sortMode is also -1.
	 */
	private int         sortMode        = -1;
	private List<ConversionItem> savedItems;
	private List<ConversionItem> sortedItems;
	/**
	 * Blocks re-entry into updateGraphs while its loop is running.
	 */
	private boolean     updating;
	private int         selectedIndex;

	public static final int SEL_NONE       = 0;
	public static final int SEL_ONE        = 1;

	// Value ranges set by the user, keyed by PID name.
	// They are applied again when the graph rows are rebuilt.
	Hashtable<String, Double[]> graphRanges = new Hashtable<String, Double[]>();

	public PidGraphPanel() { }

	public PidGraphPanel(ComponentDescriptor descriptor, ScratchPad pad) {
		super(descriptor, pad);
	}

	@Override
	protected void onLoad()
	{
		super.onLoad();
		// Runs after super.onLoad, so mainTable and lockTable exist before their flags are
		// changed.
		setString(0, "1700");
		setString(9, "2300");
		setString(10, "300");
		mainTable.state.flags |= 0x10;
		lockTable.state.flags |= 0x10;
		refreshPending = true;
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad pad) {
		return new PidGraphPanel(descriptor, pad);
	}
	@Override
	public void handleAction(ComponentEvent2 event)
	{
		// The superclass handles the event first, and the signal list is rebuilt only once
		// buildRows has set playback.
		super.handleAction(event);
		if(playback != null)
		{
			// The visible signal list is rebuilt from the locked table on a type 0 event with value 529.
			if(event.type == 0 && event.value == 529.0)
			{
				playback.visibleSignals.clear();
				LayoutComponent block = lockTable;
				for(int i=0;i<((ComponentGroup)block).getRowCount();++i)
				{
					// Names are read row by row from column 0 of lockTable, so visibleSignals
					// follows the displayed order.
					TraceSampler c = (TraceSampler)((ComponentGroup)block).getCell(i, 0);
					playback.visibleSignals.add(c.getSignalName());
				}
			}
		}
	}

	/**
	 * Rebuilds the list of pids on the current playback panel, arranged in the same order they are displayed in the table
	 */
	public void refreshPidNames()
	{
		// Reads each cell's pidObject.pidName and does nothing until buildRows has set playback.
		ComponentGroup table = (TableWidget)lockTable;
		if(playback != null)
		{
			playback.visibleSignals.clear();
			for(int i=0;i<table.getRowCount();++i)
			{
				String key = table.getCell(i, 0).pidObject.pidName;
				playback.visibleSignals.add(key);
			}
		}
	}
	@Override
	public void collectNames()
	{
		// headerLabels is emptied first, so repeated calls don't pile up names; the names follow
		// lockTable row order.
		headerLabels.clear();
		LayoutComponent block = lockTable;
		for(int i=0;i<((ComponentGroup)block).getRowCount();++i)
		{
			String key = ((ComponentGroup)block).getCell(i, 0).pidObject.pidName;
			headerLabels.add(key);
		}
	}
	@Override
	public OptionMenu buildProperties(ScratchPad context, int updateMode)
	{
		// Returning null gives this panel no property menu.
		return null;
	}

	@Override
	protected int buildRows()
	{
		if(layoutInfo2 == null) return 1;
		scrollModel = (ModuleRegistry)layoutInfo2.store.getState(1);

		// playback settings
		playback   = (SpPlayback)layoutInfo2.store.getState(10);
		// playback is assigned before this check, so it can hold a value even when this method
		// returns early.
		if(scrollModel == null) return 1;

		// The settings get a back reference to this view on every call that gets this far.
		playback.playOnSeek = true;
		playback.playbackView = this;
		LoadSessions loader = (LoadSessions)scratchPad.getState(52);
		// A finished session load is consumed once: the flag is cleared and a redraw forced, so
		// the next load triggers again.
		if(loader != null && loader.loaded)
		{
			loader.loaded = false;
			playback.redrawValues = true;
		}
		// Clearing redrawValues first means one request produces one rebuild.
		if(playback.redrawValues || sortMode != playback.sortMode)
		{
			playback.redrawValues = false;
			getAllRowGroups().clear();

			// items to show: the selected indexes of the module list, or the whole list
			List<ConversionItem> allItems   = new ArrayList<ConversionItem>();
			// Example: currentIndexes {2, 7, -1} over a list of 5 keeps only the item at index 2.
			if(playback.currentSignals != null && playback.currentIndexes != null)
			{
				List<ConversionItem> source = scrollModel.moduleList;
				for(int i=0;i<playback.currentIndexes.length;++i)
				{
					int index = playback.currentIndexes[i];
					// skip indexes outside the module list
					if(index < 0 || index >= source.size()) continue;
					allItems.add(source.get(index));
				}
			}
			else allItems = scrollModel.moduleList;

			// sortItems also records sortMode, which the check above compares on the next call.
			sortedItems = sortItems(allItems);
			// With nothing to show, the rows stay cleared and 0 is still returned.
			if(allItems.size() == 0 )
			{
				return 0;
			}
			getAllRowGroups().clear();
			for(int i=0;i<sortedItems.size();++i)
			{
				// When currentSignals is set, only items whose pidName it contains get a row.
				if(playback.currentSignals != null && !playback.currentSignals.contains(sortedItems.get(i).pidName)) continue;
				// items with flag bit 2 set are not shown
				if((sortedItems.get(i).conversionFlags & 2)>0) continue;
				ArrayList<LayoutComponent> newRow = new ArrayList<LayoutComponent>();

				// first handle for selected / unselected
				dirty = false;

				boolean     stupidArgs  = false;
				// With selectAll on, only selected items get a row; with it off, every remaining
				// item does, and selected only sets the row's locked state.
				if(selectAll && sortedItems.get(i).selected )
				{
					addGraphRow(newRow , sortedItems.get(i),  sortedItems.get(i).selected, stupidArgs);
					getAllRowGroups().add(newRow);
				}
				else if(!selectAll)
				{
					addGraphRow(newRow , sortedItems.get(i), sortedItems.get(i).selected , stupidArgs);
					getAllRowGroups().add(newRow);
				}
			}
			return 0;
		}
		else
		{
			if(pendingRefresh)
			{
				pendingRefresh = false;
				return 0;
			}
		}
		// 0 is returned after a rebuild or a consumed pending refresh; 1 when nothing changed or
		// the store was not ready.
		return 1;
	}

	/**
	 * Keys are compared ignoring case, and a new item goes before equal keys. Example in mode 1
	 * with labels "b", "A", "a": [b], then [A, b], then [a, A, b].
	 */
	private List<ConversionItem> sortItems(List<ConversionItem> samplers)
	{
		// sort by the settings' sort mode, inserting each item before the first one that compares greater or equal
		sortMode    = playback.sortMode;
		List<ConversionItem> sorted = new ArrayList<ConversionItem>();
		for(int i=0;i<samplers.size();++i)
		{
			// 0: unsorted
			// 1: alphabetical (label)
			// 2: alphabetical (units)
			// 3: alphabetical (read text)
			ConversionItem temp = samplers.get(i);
			String object1 = "";
			if(sortMode == 1) object1=temp.label;
			else if(sortMode == 2) object1 = temp.getReadUnit();
			else if(sortMode == 3) object1=temp.getReadText();
			else if(sortMode == 0)
			{
				// sorted holds exactly i items at this point, so add(i, temp) appends and mode 0
				// keeps the input order.
				sorted.add(i,temp);
				continue;
			}

			boolean added = false;
			for(int j=0;j<sorted.size();++j)
			{
				ConversionItem s2 = sorted.get(j);
				String object2 = "";
				if(sortMode == 1) object2=s2.label;
				else if(sortMode == 2) object2=s2.getReadUnit();
				else if(sortMode == 3) object2=s2.getReadText();

				// A mode outside 0 to 3 leaves both keys empty, so each comparison gives 0 and
				// every item goes to the front, reversing the input.
				if(object1.compareToIgnoreCase(object2) <= 0)
				{
					sorted.add(j, temp);
					added = true;
					break;
				}

			}
			// An item whose key is greater than every key so far is appended.
			if(!added)
			{
				sorted.add(temp);
			}
		}
		return sorted;
	}

	// graph component of the given table row
	private GraphComponent getItemAt(ComponentGroup table, int row)
	{
		// addGraphRow attaches the value display to the row panel before the graph, which is the
		// order index 1 here depends on.
		LayoutComponent item = table.getCell(row, 0);
		return (GraphComponent)item.children.get(1);
	}

	// builds a row panel holding the value display and the graph of the item and adds it to the row
	private void addGraphRow(java.util.List<LayoutComponent> row, ConversionItem item, boolean locked, boolean showBar)
	{
		// The row height comes from values[1] and is set both on the state and as the preferred
		// size.
		LayoutComponent graphRow = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
		graphRow.state.setCode(1);
		graphRow.state.setFlags(0);

		graphRow.state.height = values[1];
		graphRow.state.name  = state.name + "_GraphPanel";
		graphRow.attachTo(null);
		// Setting pidObject lets refreshPidNames, collectNames and the range lookups read pidName
		// from the column 0 cell.
		graphRow.pidObject = item;
		graphRow.updateStyleFor(null);
		setPrefSize2(graphRow, -1.0, values[1]);



		// value display bound to the item
		ValueDisplayPanel valueText = new ValueDisplayPanel(new ComponentDescriptor(0), scratchPad, item);
		valueText.state.alignment    = 3;
		valueText.state.setWidth(70.0);
		valueText.state.name = state.name + "_PIDDisplayView";
		valueText.attachTo(graphRow);
		valueText.updateStyleFor(null);
		// locked receives the item's selected flag from buildRows and also becomes graph.dirty
		// below.
		valueText.setLocked(locked);
		valueText.cachedData = this;
		valueText.setNumber(3, 0.0);

		boolean showGraph = true;
		// mode 5 items with more than six options get no graph
		if(item.readSpec.dataType == 5 && (item.readSpec.valueTable != null && item.readSpec.valueTable.entries.size() > 6))    showGraph = false;

		LayoutComponent graph      = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 90), scratchPad);
		((GraphComponent)graph).addItem(item);
		graph.state.flags     = 0;

		// Items with calcMode above 0 get the same flags value 1 as items whose graph is
		// suppressed.
		if(item.calcMode > 0 || !showGraph) graph.state.flags     = 1;
		graph.state.alignment = 0;
		graph.state.name = state.name + "_GraphDisplay";
		graph.attachTo(graphRow);
		graph.updateStyleFor(null);
		graph.setNumber(1, 75.0);
		graph.dirty = locked;
		graph.cachedData = this;
		((GraphComponent)graph).setRoot(this);
		((GraphComponent)graph).setStep(0);

		// A range saved by setSelectionState or toggleSelected under this pidName is applied
		// again, so rebuilt rows keep it.
		if(graphRanges.get(graph.pidObject.pidName) != null){
			((GraphComponent)graph).setValues(graphRanges.get(graph.pidObject.pidName));
		}

		row.add(graphRow);
	}

	public void moveItemUp()
	{
		// move the current selected item up
		ComponentGroup table = (TableWidget)(lockedSide ? mainTable : lockTable);
		int index = table.getSelectedRow();
		// Row 0 and any out-of-range index are rejected, so a row above always exists.
		if(index < 1 || index >= table.getRowCount()) return;


		table.swapRows(index, index-1);
	}

	public void moveItemDown()
	{
		// move the current selected item down
		ComponentGroup table = (TableWidget)(lockedSide ? mainTable : lockTable);
		int index = table.getSelectedRow();
		// The last row is rejected, so index+1 is always a valid row.
		if(index < 0 || index >= table.getRowCount()-1) return;

		table.swapRows(index, index+1);
	}

	public void setSelectionState(int type, boolean selected)
	{
		// lockedSide picks mainTable, otherwise lockTable; the methods below choose the table the
		// same way.
		ComponentGroup table = (TableWidget)(lockedSide ? mainTable : lockTable);

		// SEL_NONE sets animation on every row, then derives the zoom from the first row's graph.
		if(type == SEL_NONE)
		{
			for(int j=0;j<table.getRowCount();++j){
				if(getItemAt(table, j) != null){
					getItemAt(table, j).setAnimated(selected);
				}
			}
			if(table.getRowCount() > 0){
				GraphComponent comp = getItemAt(table, 0);
				if (comp != null){
					double min = comp.getMinValue();
					double current = comp.getMaxValue();
					// Example: min 10, max 30 and duration 100 give range 0.2, so zoomFactor is
					// 0.2, scrollOffset 10 and zoomMax 30; a range above 1 only resets zoomFactor
					// to 1.
					double range = (current-min)/(playback.duration);
					if(range > 1.0){
						playback.zoomFactor  = 1.0;
					}
					else{
						playback.zoomFactor    = range;
						playback.scrollOffset    = (min*100.0)/playback.duration;
						playback.zoomMax = (current*100.0)/playback.duration;
						playback.pendingRedraw = true;
					}
				}
			}
		}
		else
		{
			// Any other type acts only on the selected row.
			int index = table.getSelectedRow();
			if(index < 0 || index >= table.getRowCount()) return;

			getItemAt(table, index).setSmooth(selected);

			// A new two-element array goes to setLabels and is then stored under the row's
			// pidName, so addGraphRow applies it again after a rebuild.
			Double[] values = new Double[2];
			getItemAt(table, index).setLabels(values);
			graphRanges.put(((LayoutComponent)getItemAt(table, index)).pidObject.pidName, values);
		}
	}

	public void clearRanges(){
		ComponentGroup table = (TableWidget)(lockedSide ? mainTable : lockTable);
		// Each graph is cleared, and the saved ranges are emptied when any row has a graph, so
		// rebuilt rows get no saved range.
		for(int j=0;j<table.getRowCount();++j){
			if(getItemAt(table, j) != null){
				getItemAt(table, j).clearGraph();
				graphRanges.clear();
			}
		}
	}

	public void toggleSelected(boolean on)
	{
		ComponentGroup table = (TableWidget)(lockedSide ? mainTable : lockTable);
		int index = table.getSelectedRow();
		if(index < 0 || index >= table.getRowCount()) return;

		getItemAt(table, index).setFilled(on);

		Double[] values = new Double[2];
		getItemAt(table, index).setLabels(values);
		graphRanges.put(((LayoutComponent)getItemAt(table, index)).pidObject.pidName, values);
	}
	public void resetView()
	{
		ComponentGroup table = (TableWidget)(lockedSide ? mainTable : lockTable);

		for(int j=0;j<table.getRowCount();++j){
			if(getItemAt(table, j) != null){
				getItemAt(table, j).reset();
			}
		}
	}
	public void onIndexChanged(int x)
	{
	}
	public void setSelectMode(boolean on)
	{
		// Forcing redrawValues makes buildRows rebuild even though the sort mode has not changed.
		selectAll = on;
		if(playback != null)playback.redrawValues = true;
		onRebuild();
	}
	public void updateGraphs(){
		ComponentGroup table = (TableWidget)(lockedSide ? mainTable : lockTable);
		if(updating) return;
		updating = true;
		for(int j=0;j<table.getRowCount();++j){
			if(getItemAt(table, j) != null){
				getItemAt(table, j).fit();
			}
		}
		updating = false;
		if(table.getRowCount() > 0) playback.zoomFactor = 1.0;
	}
	public void setCursorState(boolean state){


		ComponentGroup table = (TableWidget)(lockedSide ? mainTable : lockTable);

		// false centers every graph; true centers only the row at selectedIndex, and nothing when
		// that is -1.
		if(!state){
			for(int j=0;j<table.getRowCount();++j){
				if(getItemAt(table, j) != null){
					getItemAt(table, j).center();
				}
			}
		}
		else{
			if(selectedIndex == -1) return;
			if(getItemAt(table, selectedIndex) != null)  getItemAt(table, selectedIndex).center();
		}
	}

	@Override
	public void onActivate()
	{
		// Cached item lists and header labels are emptied before the superclass activation runs.
		if(savedItems != null)savedItems.clear();
		if(sortedItems != null)sortedItems.clear();
		headerLabels.clear();
		super.onActivate();

	}

	public void updateAll(){
		ComponentGroup table = (TableWidget)(lockedSide ? mainTable : lockTable);
		for(int j=0;j<table.getRowCount();++j)
		{
			getItemAt(table, j).redraw();
		}
	}

	public void setIndex(int x){
		// Negative widths are ignored; both tables get the same first-column width, so their
		// columns stay aligned.
		if(x < 0)return;
		((TableWidget)lockTable).resizeColumn(0, x);
		((TableWidget)mainTable).resizeColumn(0, x);
	}
	public double getCurrentValue(){
		// Reads the width back only from mainTable, which setIndex keeps equal to lockTable's.
		return ((TableWidget)mainTable).getColumnWidth(0);
	}

	public void refresh(){onRebuild();}
}
