/*
 * Shows a two-column table with one row per name taken from text value 11, which is split on
 * character 1. The first cell holds the decoder entry's typeDisplay, or the raw name when the
 * decoder has no entry for it. The second cell holds the name itself. setString(4) parses the
 * decode types, which run parallel to those names, and shownNames uses them to drop typed names
 * whose decoder entry is missing or has no data. buildRows caches the filtered list in
 * selectedNames and rebuilds only when it changes; onLayoutChange clears the cache to force a
 * rebuild.
 */
package com.Dalrarel.app.ui.display.tables;

import com.Dalrarel.Kernel.decode.OptionNode;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.graph.display.DualTablePanel;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class DecodeDataList extends DualTablePanel {

	private static final String[] blankOptions = new String[] { "Yes", "No" };
	/**
	 * Parsed from attribute 4 and indexed in step with the split names; while null, shownNames
	 * returns every name unfiltered.
	 */
	int[] decodeTypes = null;
	/**
	 * Filtered names the current rows were built from; null makes isSelectionChanged report a
	 * change.
	 */
	String[] selectedNames = null;
	private SPDecoder decoder = null;

	public DecodeDataList() {
		super();
	}

	public DecodeDataList(ComponentDescriptor descriptor, ScratchPad projectContext) {
		super(descriptor, projectContext);
		this.refreshPending = true;
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad projectContext) {
		return new DecodeDataList(descriptor, projectContext);
	}

	/**
	 * True when the names from shownNames differ from the ones last shown in count, order or
	 * text; a null selectedNames always forces a rebuild.
	 */
	private boolean isSelectionChanged() {
		if (selectedNames == null)
			return true;
		String[] names = shownNames();
		if (names.length != selectedNames.length)
			return true;
		for (int i = 0; i < names.length; i++) {
			if (names[i].compareTo(selectedNames[i]) != 0)
				return true;
		}
		return false;
	}

	private String[] shownNames() {
		if (decoder == null)
			decoder = (SPDecoder) scratchPad.getState(19);
		// For example, "A" + (char) 1 + "B" splits into ["A", "B"].
		String[] names = textValues[11].split("" + (char) 1);
		if (decodeTypes == null || decoder == null)
			return names;
		ArrayList list = new ArrayList();
		for (int i = 0; i < names.length; i++) {
			// Names past the end of decodeTypes are kept as if their type were 0. With types [0,
			// 1] and names [A, B, C], A and C are kept, and B is kept only if the decoder has an
			// entry for it with dataPresent nonzero.
			if (i >= decodeTypes.length) {
				list.add(names[i]);
				continue;
			}
			if (decodeTypes[i] == 0) {
				list.add(names[i]);
				continue;
			}
			OptionNode option = decoder.getEntry(names[i]);
			if (option == null)
				continue;
			if (option.dataPresent == 0)
				continue;
			list.add(names[i]);
		}
		String[] results = new String[list.size()];
		for (int i = 0; i < list.size(); i++)
			results[i] = (String) list.get(i);
		return results;
	}

	@Override
	protected int buildRows() {
		// Returns 1 and leaves the rows untouched when the filtered names match the cached ones;
		// every rebuild path returns 0.
		if (this.textValues[11] != null && !isSelectionChanged())
			return 1;

		this.getAllRowGroups().clear();

		// Rows stay cleared and selectedNames is reset when there are no names.
		if (this.textValues[11] == null) {
			selectedNames = null;
			return 0;
		}

		// Cached before rows are added, so the next call compares against this same filtered list.
		selectedNames = shownNames();
		for (int i = 0; i < selectedNames.length; i++)
			addItemRow(selectedNames[i]);
		return 0;
	}

	private void addItemRow(String name) {
		if (decoder == null)
			decoder = (SPDecoder) this.scratchPad.getState(19);
		// Without a decoder no row is added for this name, so the row count can be lower than
		// selectedNames.length.
		if (decoder == null)
			return;

		OptionNode option = decoder.getEntry(name);

		ArrayList list = new ArrayList();

		LayoutComponent cell = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
		cell.attachTo(null);

		cell.setString(0, option != null ? option.typeDisplay : name);
		cell.setNumber(2, 0.0);
		list.add(cell);

		LayoutComponent valueCell = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
		valueCell.attachTo(null);
		// The name goes into string slot 8 of the second cell, while the label cell uses slot 0.
		valueCell.setString(8, name);
		valueCell.setNumber(2, 0.0);
		list.add(valueCell);

		getAllRowGroups().add(list);
	}

	@Override
	public void setString(int attribute, String value) {
		super.setString(attribute, value);
		if (attribute == 4) {
			// Each piece goes through Integer.parseInt, so a non-numeric piece throws
			// NumberFormatException out of setString after the base class has already stored the
			// value.
			String[] values = value.split("" + (char) 1);
			decodeTypes = new int[values.length];
			for (int i = 0; i < values.length; i++) {
				decodeTypes[i] = Integer.parseInt(values[i]);
			}
		}
	}

	@Override
	public OptionMenu buildProperties(ScratchPad projectContext, int parameters) {
		OptionMenu menu = new OptionMenu(projectContext, "Decode Data List");
		menu.label = "Tables";
		DualTablePanel.addOptions(menu);
		menu.addItem(new OptionItem(11, 10, 0, "Decode Types", 5));
		menu.addSelectList(0, "Display if blank:", 4, blankOptions);
		return menu;
	}

	@Override
	public void onLayoutChange() {
		// Forces the next buildRows to rebuild even when the names are unchanged.
		selectedNames = null;
		super.onLayoutChange();
	}

	public int getDecodeType(int index) {
		// Indices outside decodeTypes yield -1 instead of throwing.
		if (index >= decodeTypes.length || index < 0)
			return -1;
		return decodeTypes[index];
	}
}
