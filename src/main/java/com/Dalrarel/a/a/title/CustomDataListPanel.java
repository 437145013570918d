/*
 * Shows a list of names as selectable rows inside a child container, and lets the user move each
 * name into or out of the filter item's secondary list. onLoad creates the container (mainList)
 * and passes numbers 0–3 on to it. onLayoutChange reads the device, the list scheme and the
 * registry from the layout store, fills the primary list once, sorts it and adds one row for each
 * name the registry does not report as free. toggleSelection handles row events by updating the
 * secondary list and asking the registry to rewrite the list data. onActivate drops the rows and
 * the cached lookups so that the next layout change rebuilds them.
 */
package com.Dalrarel.a.a.title;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.VATFunctions.VCI.SystemDataListsInstruction;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.core.ListItem;
import com.Dalrarel.core.ModuleView;
import com.Dalrarel.core.ProjectNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpDataList;
import com.Dalrarel.core.SystemLocator;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;
import com.Dalrarel.app.component.control.Updatable;
import com.Dalrarel.settings.menu.OptionMenu;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;

import javafx.scene.Node;

import javax.swing.JComponent;

public class CustomDataListPanel extends LayoutComponent
{

	/**
	 * Indices into values[]; indices 0–3 are also passed on to mainList by setNumber, PAGE_COLUMN
	 * (4) becomes each row's height and PAGE_COLOR (7) becomes row number 3.
	 */
	public static final int PAGE_MAIN = 0;
	public static final int PAGE_FILTER = 1;
	public static final int PAGE_SPACER = 2;
	public static final int PAGE_ROW = 3;
	public static final int PAGE_COLUMN = 4;
	public static final int PAGE_ALIGN = 5;
	public static final int PAGE_FONT = 6;
	public static final int PAGE_COLOR = 7;

	/**
	 * Prefix placed before each row's display name.
	 */
	private String indent = "   ";

	/**
	 * The item returned by findDefaultItem; its primaryList holds every candidate name and its
	 * secondaryList holds the selected ones.
	 */
	private ProjectNode filterData = null;
	/**
	 * The scheme's defaultItem, passed together with filterData to rewriteList after each toggle.
	 */
	public ProjectNode listData = null;

	private SystemDataListsInstruction vciDevice = null;
	private ModuleRegistry vehicleFilter = null;

	/**
	 * Defaults by index; for example, index 4 (PAGE_COLUMN, the row height) is 100.0.
	 */
	public static final double[] DEFAULT_LAYOUT =
		{5.0, 0.0, 0.0, 0.0, 100.0, 2.0, 0.0, 0.0};

	public static final int ROW_ID = 0;
	public static final int ROW_NAME = 1;
	public static final String[] DEFAULT_LABELS =
		{"Not Specified",
				"Not Specified"};
	public static final int[] DEFAULT_FLAGS =
		{0, 0};

	/**
	 * New selection state computed by the most recent toggleSelection call.
	 */
	boolean selectionFlag;

	protected LayoutComponent mainList;
	/**
	 * Rows built in onLayoutChange, kept so notifyItems can reach them; always cleared together
	 * with mainList's children.
	 */
	private ArrayList<Updatable> itemPanels = new ArrayList<Updatable>();

	private ActionSelectNavigator session = null;

	public CustomDataListPanel()
	{
	}

	public CustomDataListPanel(ComponentDescriptor desc, ScratchPad pad)
	{

		super(desc, pad);

		// These reference the shared static arrays, so writing into them would change the defaults
		// of every instance.
		defaultValues = CustomDataListPanel.DEFAULT_LAYOUT;
		defaultTextValues = CustomDataListPanel.DEFAULT_LABELS;
		intValues = CustomDataListPanel.DEFAULT_FLAGS;
	}

	@Override
	protected void onLoad()
	{

		// mainList must exist before the loop below, because setNumber passes indices 0–3 to it
		// and would fail on a null container.
		mainList =
			componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 94), scratchPad);
		mainList.state.name = state.name + "_MainList";
		mainList.state.flags = 1048576;
		mainList.attachTo(this);
		// Container events are passed to notifyItems.
		mainList.eventHandler = new EventListener2()
		{
			public void onEvent(ComponentEvent2 evt)
			{
				notifyItems(evt);
			}
		};

		// Replays the stored values 0–3 so the new container starts with them.
		for (int n = 0; n <= 3; n++)
		{
			setNumber(n, values[n]);
		}
	}

	protected void notifyItems(ComponentEvent2 event)
	{
		// Only type 21 events are passed on, and each row receives their timestamp through
		// setTime.
		if (event.type == 21)
		{
			for (int ix = 0; ix < itemPanels.size(); ix++)
				itemPanels.get(ix).setTime(event.timestamp);
		}
	}

	@Override
	public void setNumber(int n, double value)
	{
		// Every index is stored, but only 0–3 reach mainList; setNumber(4, 30) changes the row
		// height only at the next onLayoutChange.
		values[n] = value;
		if (n >= PAGE_MAIN && n <= PAGE_ROW)
			mainList.setNumber(n, value);
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad)
	{
		return new CustomDataListPanel(desc, pad);
	}

	protected double[] getDefaultValues()
	{
		return defaultValues;
	}

	protected String[] getDefaultLabels()
	{
		return defaultTextValues;
	}

	@Override
	public JComponent getSwingComponent()
	{
		return mainList.getSwingComponent();
	}

	@Override
	public Node getFxNode()
	{
		return mainList.getFxNode();
	}

	@Override
	public void setString(int n, String s)
	{
		textValues[n] = s;
	}

	@Override
	public OptionMenu buildProperties(ScratchPad pad, int updateMode)
	{

		OptionMenu pmenu = new OptionMenu(pad, "Custom DataList Filters", updateMode);
		pmenu.label = "PIDs";
		pmenu.addBorderStyle(0, 0, "Border Main");
		pmenu.addRange(0, 1, "Top", 0.0, 10000.0);
		pmenu.addRange(0, 2, "Left", 0.0, 10000.0);
		pmenu.addRange(0, 3, "Space", 0.0, 10000.0);
		pmenu.addRange(0, 4, "Row Height", 0.0, 10000.0);
		pmenu.addLeftAlign(0, 6, "ALIGNMENT");
		pmenu.addSortName(0, 0, "Font");
		pmenu.addSortable(0, 1, "Background Color");
		pmenu.addZoomOption(7);

		return pmenu;
	}

	@Override
	public void onLayoutChange()
	{
		// Rows are discarded before any lookup, so a missing state leaves an empty list instead of
		// stale rows.
		mainList.clearChildren();
		itemPanels.clear();
		if (layoutInfo2 == null)
			return;

		// Layout store slots 15, 5 and 1 must all be filled; a null at any step ends the build
		// with no rows.
		vciDevice = (SystemDataListsInstruction) layoutInfo2.store.getState(15);
		if (vciDevice == null)
			return;
		SpDataList listScheme = (SpDataList) layoutInfo2.store.getState(5);
		if (listScheme == null)
			return;
		filterData = listScheme.findDefaultItem();
		if (filterData == null)
			return;
		listData = listScheme.defaultItem;
		if (listData == null)
			return;
		vehicleFilter = (ModuleRegistry) layoutInfo2.store.getState(1);
		if (vehicleFilter == null)
			return;
		// Build the name lists once per filter set
		if (filterData.primaryList == null)
		{
			// The secondary (selected) list starts empty. Names are gathered from the registry's
			// zones, then the system type path and the type definition's group, and populateNames
			// turns them into primaryList entries.
			filterData.primaryList = new ArrayList<ListItem>();
			filterData.secondaryList = new ArrayList<ListItem>();

			ArrayList<String> filelist = new ArrayList<String>();
			vehicleFilter.collectZones(filelist);
			// The navigator is read from scratch pad slot 2 once and then kept.
			if (session == null)
				session = (ActionSelectNavigator) scratchPad.getState(2);
			String spath = SystemLocator.getSystemTypeName(session);
			if (spath != null)
				FileUtils.appendNames(filelist, spath);
			ModuleView emuList = SystemLocator.findSystemTypeDef(session, vehicle);
			if (emuList != null)
				FileUtils.appendNames(filelist, emuList.group);
			vciDevice.populateNames(filterData.primaryList, filelist);
		}

		// Sorted on every rebuild by ListItem's natural order.
		Collections.sort(filterData.primaryList);
		for (int n = 0; n < filterData.primaryList.size(); n++)
		{
			// Names the registry reports as free for this filter get no row.
			if (vehicleFilter.isNameFree(filterData, filterData.primaryList.get(n).name))
				continue;
			ComponentDescriptor descriptor = new ComponentDescriptor(0, 0);
			descriptor.flags = 1280;
			LayoutComponent row = componentFactory.componentFactory.createChild(descriptor, scratchPad);
			row.state.setHeight(values[PAGE_COLUMN]);
			row.state.name = state.name + "_Label";
			row.attachTo(mainList);
			row.updateStyleFor(null);
			row.setNumber(2, 1.0);
			row.setNumber(0, 2.0);
			row.setNumber(3, values[PAGE_COLOR]);
			row.setString(4, textValues[1]);
			row.setString(3, textValues[0]);
			row.selectedBgColor = Color.GREEN;
			// The factory's row must implement Updatable or this cast throws.
			itemPanels.add((Updatable) row);
			// The row keeps its ListItem so toggleSelection can recover the entry from the event
			// source.
			row.cachedData = filterData.primaryList.get(n);
			row.setString(0, indent + filterData.primaryList.get(n).displayName);
			// The initial selection state is whether the secondary list already contains the name.
			row.getSelectionCount(ListItem.containsName(filterData.secondaryList, filterData.primaryList.get(n).name));
			row.eventHandler = new EventListener2()
			{
				public void onEvent(ComponentEvent2 evt)
				{
					toggleSelection(evt);
				}
			};

		}

	}

	private void toggleSelection(ComponentEvent2 evt)
	{
		// Both fields are null after onActivate or after a build that stopped early; events are
		// then ignored.
		if (filterData == null || listData == null)
			return;
		// Global setting 26 decides which event types count as a toggle: when it is positive,
		// types 16 or 20; otherwise only type 13.
		if (GlobalSettings.getSettingValue(26) > 0)
		{
			if (evt.type != 16 && evt.type != 20)
				return;
		}
		else if (evt.type != 13)
		{
			return;
		}
		if (evt.source == null)
			return;
		LayoutComponent row = evt.source;
		if (row.cachedData == null)
			return;
		ListItem entry = (ListItem) row.cachedData;
		// The new state is the opposite of the row's current state. A selected row that is toggled
		// has its name removed by name; an unselected row has its entry added unless it is already
		// present.
		selectionFlag = !row.isSelected();
		if (!selectionFlag)
			ListItem.removeByName(filterData.secondaryList, entry.name);
		else
			ListItem.addIfAbsent(filterData.secondaryList, entry);
		// The item is flagged and the list data rewritten before the row's own display is updated.
		filterData.modified = true;
		filterData.loaded = true;
		vehicleFilter.rewriteList(listData, filterData);
		row.getSelectionCount(selectionFlag);
	}

	@Override
	public void onActivate()
	{
		// listData and session are not reset here; the next onLayoutChange looks up the rest again
		// and rebuilds the rows.
		mainList.clearChildren();
		itemPanels.clear();
		filterData = null;
		vciDevice = null;
		vehicleFilter = null;
		super.onActivate();
	}

}
