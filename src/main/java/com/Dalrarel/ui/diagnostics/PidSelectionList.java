/*
 * Shows a data list's PIDs as checkable rows inside an inner list component and writes the checked
 * ones back into a registry. onLoad builds the inner list, and onLayoutChange takes the data list
 * and registry from layout store states 5 and 1 and rebuilds the rows. Each row's events reach
 * onItemEvent through ListSelectionRelay, which flips the PID's dirty flag. updateCheckedPids then
 * copies dirty PIDs into the default node and makes it the registry's data list, or restores the
 * registry's earlier list when nothing is checked.
 */
package com.Dalrarel.ui.diagnostics;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.app.component.control.Updatable;
import com.Dalrarel.core.ProjectNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpDataList;

import java.awt.Color;
import java.util.ArrayList;

import javafx.scene.Node;

import javax.swing.JComponent;

public class PidSelectionList extends LayoutComponent {

	public static final int TOP_INDEX = 0;
	public static final int LEFT_INDEX = 1;
	public static final int SPACE_INDEX = 2;
	public static final int ROW_HEIGHT_INDEX = 3;

	/**
	 * Slots 0 to 3 are forwarded to the inner list; slot 4 is each row's height and slot 7 is
	 * passed to each row as number 3.
	 */
	public static final int ITEM_HEIGHT_INDEX = 4;
	public static final int ITEM_SPACING_INDEX = 5;
	public static final int ITEM_OFFSET_INDEX = 6;
	public static final int ITEM_MODE_INDEX = 7;

	private String indent = "   ";
	private ProjectNode pidSource = null;
	public ProjectNode selectedPids = null;
	private ProjectNode fallbackPids = null;
	private ModuleRegistry pidResult = null;

	/**
	 * Defaults: top 5, item height 40, item spacing 2, all others 0.
	 */
	public static final double[] DEFAULT_LAYOUT = { (int) (5F), 0, 0, 0,
			40, 2, 0, 0 };

	protected LayoutComponent itemsList;

	/**
	 * Rows built by rebuildRows, each cast to Updatable so dispatchEvent can call setTime.
	 */
	private ArrayList<Updatable> itemRows = new ArrayList<Updatable>();

	public PidSelectionList() {
	}

	public PidSelectionList(ComponentDescriptor aDescriptor, ScratchPad aSPad) {
		super(aDescriptor, aSPad);
		defaultValues = DEFAULT_LAYOUT;
	}

	@Override
	protected void onLoad() {
		// The inner list must exist before the setNumber loop below, because setNumber forwards
		// slots 0 to 3 to it. Its events go to dispatchEvent through ListEventRelay.
		itemsList = componentFactory.componentFactory.createChild(new ComponentDescriptor(
				0, 94), scratchPad);
		itemsList.state.name = this.state.name + "_MainList";
		itemsList.state.flags = 1048576;
		itemsList.attachTo(this);
		itemsList.eventHandler = new ListEventRelay(this);

		for (int i = 0; i <= ROW_HEIGHT_INDEX; i++) {
			setNumber(i, values[i]);
		}

	}

	protected void dispatchEvent(ComponentEvent2 ev) {
		// Only type-21 events are used: their value is passed as a time to every row, starting
		// each row's press debounce.
		if (ev.type == 21) {
			for (int i = 0; i < itemRows.size(); ++i) {
				itemRows.get(i).setTime((long) ev.value);
			}
		}

	}

	@Override
	public void setNumber(int aKey, double aValue) {
		values[aKey] = aValue;
		// All keys are stored; only 0 to 3 also reach the inner list.
		if (aKey >= TOP_INDEX && aKey <= ROW_HEIGHT_INDEX) {
			itemsList.setNumber(aKey, aValue);
		}
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor aDescriptor,
			ScratchPad aSPad) {

		return new PidSelectionList(aDescriptor, aSPad);
	}

	protected double[] getLayout() {
		return defaultValues;
	}

	protected String[] getOptionNames() {
		return defaultTextValues;
	}

	@Override
	public JComponent getSwingComponent() {
		return itemsList.getSwingComponent();
	}

	@Override
	public Node getFxNode() {

		return itemsList.getFxNode();
	}

	@Override
	public void setString(int index, String aValue) {
		textValues[index] = aValue;
	}

	@Override
	public OptionMenu buildProperties(ScratchPad pad, int stateIndex) {
		OptionMenu page = new OptionMenu(pad, "Custom List PIDs Selected",
				stateIndex);
		page.label = "PIDs";

		page.addRange(0, 1, "Top", 0, 10000);
		page.addRange(0, 2, "Left", 0, 10000);
		page.addRange(0, 3, "Space", 0, 10000);
		page.addRange(0, 4, "Row Height", 0, 10000);

		page.addZoomOption(7);

		return page;

	}

	@Override
	public int getKind() {
		// updateCheckedPids sets this flag; it is cleared before the rows are rebuilt.
		if (pidSource != null && pidSource.modified) {
			pidSource.modified = false;
			rebuildRows();
			return 0;
		}
		return 0;
	}

	private void rebuildRows() {

		// Old rows leave both the inner list and itemRows, so the two are rebuilt together.
		itemsList.clearChildren();
		itemRows.clear();
		if (selectedPids == null) {
			return;
		}

		for (int i = 0; i < selectedPids.objects.size(); ++i) {
			ComponentDescriptor descriptor = new ComponentDescriptor(0,0);
			// 1280 is 256 plus 1024, the selection and touch-gesture bits TextLabel tests.
			descriptor.flags = 1280;
			LayoutComponent row = componentFactory.componentFactory.createChild(descriptor, scratchPad);
			row.state.setHeight(values[ITEM_HEIGHT_INDEX]);
			row.state.name = state.name + "_Label";
			row.attachTo(itemsList);
			row.updateStyleFor((LayoutComponent) null);
			row.setNumber(3, values[ITEM_MODE_INDEX]);

			row.selectedBgColor = new Color(0, 255, 0);
			itemRows.add((Updatable) row);
			// The PID object is kept on the row so onItemEvent can reach it from the event source.
			row.cachedData = selectedPids.objects.get(i);
			row.setString(0, indent
					+ selectedPids.objects.get(i).getDisplayName());
			// A PID's dirty flag is its checked state; this call applies it as the new row's
			// selected style.
			row.getSelectionCount(selectedPids.objects.get(i).dirty);
			row.eventHandler = new ListSelectionRelay(this);

		}
		// Syncs the registry with the rebuilt check states.
		updateCheckedPids();
	}

	@Override
	public void onLayoutChange() {

		if (layoutInfo2 == null) {
			return;
		}

		final SpDataList dataList = (SpDataList) this.layoutInfo2.store
				.getState(5);
		if (dataList == null) {
			return;
		}

		pidResult = (ModuleRegistry) this.layoutInfo2.store.getState(1);
		if (pidResult == null) {
			return;
		}

		// selectedPids supplies every displayed row, pidSource collects the checked ones, and
		// fallbackPids keeps the registry's list from before any change.
		pidSource = dataList.findDefaultItem();
		fallbackPids = pidResult.getDataList();
		selectedPids = dataList.defaultItem;

		rebuildRows();

	}

	public void onItemEvent(ComponentEvent2 ev) {
		// Accepted event types depend on global setting 26: a positive value accepts 16 and 20 (20
		// being TextLabel's tap release), and otherwise only 13 is accepted.
		if (globalSettings.getSettingValue(26) > 0) {
			if (ev.type != 16 && ev.type != 20) {
				return;
			}
		} else if (ev.type != 13) {
			return;
		}

		if (ev.source == null) {
			return;
		}

		LayoutComponent row = ev.source;
		if (row.cachedData == null) {
			return;
		}

		ConversionItem pidObject = (ConversionItem) row.cachedData;

		// The new state is the inverse of the row's current selection: an unselected row becomes
		// dirty, is styled as selected and is added in updateCheckedPids.
		pidObject.dirty = !row.isSelected();

		row.getSelectionCount(pidObject.dirty);

		updateCheckedPids();
	}

	private void updateCheckedPids() {

		// pidSource is null before onLayoutChange and after onActivate, so check changes then
		// update nothing.
		if(pidSource == null){
			return;
		}
		
		// The checked list is rebuilt from scratch each time, keeping selectedPids order.
		pidSource.objects.clear();

		for (int i = 0; i < selectedPids.objects.size(); i++) {
			pidObject = this.selectedPids.objects.get(i);
			if (pidObject.dirty) {
				pidSource.objects.add(pidObject);
			}
		}

		// With rows A, B and C and only B and C checked, the registry gets [B, C]. With none
		// checked it gets its layout-time list, or keeps its current one if that was null.
		if (pidSource.objects.size() > 0) {
			pidResult.setDataList(pidSource);
		} else if (fallbackPids != null) {
			pidResult.setDataList(fallbackPids);
		}
		// Marks the node so that getKind here, and AvailablePidList, rebuild on their next poll.
		pidSource.modified = true;

	}

	@Override
	public void onActivate() {

		// selectedPids is kept, but with the other references cleared, getKind and
		// updateCheckedPids do nothing until the next layout change.
		itemsList.clearChildren();
		itemRows.clear();

		pidSource = null;
		fallbackPids = null;
		pidResult = null;

		super.onActivate();

	}

}
