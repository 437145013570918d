/*
 * Builds a table from every decoder entry that has data present. Flat mode keeps the decoder's
 * enumeration order; sorted mode orders entries by ascending dataIndex. A row appears only when
 * the mode's display property (PROPERTY_NAMES[5] in flat mode, [6] in sorted mode) equals "Yes".
 * In sorted mode PROPERTY_NAMES[0] must also be "Yes" unless layout value 79 is nonzero. The cells
 * of each row follow the columns codes parsed from attribute 4. loadCodeMaps separately fills
 * name/description lookup maps from the catalog.
 */
package com.Dalrarel.app.ui.display.tables;

import com.Dalrarel.Kernel.decode.OptionConstants;
import com.Dalrarel.Kernel.decode.OptionNode;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.graph.display.DualTablePanel;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.Vehicle;
import com.Dalrarel.b.fileformat.Catalog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

public class VehicleOptionsList extends DualTablePanel implements OptionConstants {

	public static final int MODE_FLAT = 0;
	public static final int MODE_SORTED = 1;
	public static final int COLUMN_NAME = 0;
	public static final int COLUMN_VALUE = 1;
	public static final int COLUMN_UNIT = 2;

	/**
	 * Column codes for each row, left to right; setString(4) replaces them.
	 */
	int[] columns = new int[] { COLUMN_NAME, COLUMN_VALUE };

	private HashMap<String, String> forwardMap = new HashMap<String, String>();
	private HashMap<String, String> reverseMap = new HashMap<String, String>();

	private SPDecoder optionTable = null;

	/**
	 * Any value other than MODE_FLAT or MODE_SORTED collects nodes in flat order but skips every
	 * row.
	 */
	public int listMode = MODE_FLAT;

	public VehicleOptionsList() {
		super();
	}

	public VehicleOptionsList(ComponentDescriptor descriptor, ScratchPad projectContext) {
		super(descriptor, projectContext);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		setNumber(3, 2.0);
		// Goes through setString, which gives columns = [0, 1], that is name then value.
		setString(4, "0" + (char) 1 + "1");
		state.targetIndex = -1;
		mainTable.state.flags |= 8;
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad projectContext) {
		return new VehicleOptionsList(descriptor, projectContext);
	}

	@Override
	public OptionMenu buildProperties(ScratchPad projectContext, int parameters) {
		OptionMenu menu = new OptionMenu(projectContext, "Vehicle Options Data List");
		menu.label = "Tables";
		DualTablePanel.addOptions(menu);
		return menu;
	}

	@Override
	public void setString(int attribute, String value) {
		super.setString(attribute, value);
		if (attribute == 4) {
			String[] values = value.split("" + (char) 1);
			// More than two pieces leaves columns unchanged. A piece that fails to parse is
			// printed and keeps the default 0, so "1" + (char) 1 + "x" gives [1, 0].
			if (values.length > 2)
				return;
			columns = new int[values.length];
			for (int i = 0; i < values.length; i++) {
				try {
					columns[i] = Integer.parseInt(values[i]);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	protected int buildRows() {
		if (optionTable == null)
			optionTable = (SPDecoder) this.scratchPad.getState(19);

		this.getAllRowGroups().clear();

		if (vehicle == null)
			vehicle = (Vehicle) this.scratchPad.getState(44);
		// In flat mode a missing vehicleInfo leaves the table empty; sorted mode carries on
		// without it.
		if (vehicle.vehicleInfo == null && listMode == MODE_FLAT)
			return 0;
		ArrayList nodes = new ArrayList();
		Enumeration en = optionTable.getEntries();

		while (en.hasMoreElements()) {
			OptionNode option = (OptionNode) en.nextElement();

			if (option == null)
				continue;

			if (option.dataPresent == 0)
				continue;

			// Insertion sort: the new node goes before the first node with a larger dataIndex, so
			// ties keep enumeration order. With dataIndex values [2, 5], a 3 is inserted at
			// position 1 and a 5 is appended after the existing 5.
			if (listMode == MODE_SORTED) {
				boolean hit = false;
				for (int i = 0; i < nodes.size(); i++) {
					if (((OptionNode) nodes.get(i)).dataIndex <= option.dataIndex)
						continue;
					nodes.add(i, option);
					hit = true;
					break;
				}

				if (!hit)
					nodes.add(option);
			} else {
				nodes.add(option);
			}
		}

		for (int s = 0; s < nodes.size(); s++) {
			OptionNode node = (OptionNode) nodes.get(s);

			if (node.dataPresent == 0)
				continue;

			int key = 0;
			if (listMode == MODE_FLAT) {
				key = 5;
			} else if (listMode == MODE_SORTED) {
				key = 6;
			} else {
				continue;
			}

			String display = node.getProperty(PROPERTY_NAMES[key]);
			if (display == null || display.compareTo("Yes") != 0)
				continue;

			if (listMode == MODE_SORTED) {
				String success = node.getProperty(PROPERTY_NAMES[0]);
				if (success == null || success.compareTo("Yes") != 0) {
					// A nonzero layout value 79 lets sorted rows through even when
					// PROPERTY_NAMES[0] is not "Yes".
					if (GlobalSettings.getLayoutValue(79) == 0)
						continue;
				}
			}

			ArrayList list = new ArrayList();

			for (int c = 0; c < columns.length; c++) {
				LayoutComponent cell = ComponentFactory.componentFactory
						.createChild(new ComponentDescriptor(0, 0), this.scratchPad);
				cell.attachTo(null);

				// Column codes other than 0, 1 or 2 give an empty cell.
				String v = "";
				if (columns[c] == COLUMN_NAME) {
					v = node.typeDisplay;
				} else if (columns[c] == COLUMN_VALUE) {
					v = node.descriptionDisplay;
				} else if (columns[c] == COLUMN_UNIT) {
					v = node.getProperty(PROPERTY_NAMES[1]);
				}
				cell.setString(0, v);
				cell.setNumber(2, 0.0);
				list.add(cell);
			}
			this.getAllRowGroups().add(list);
		}

		return 0;
	}

	/**
	 * Both maps are cleared first; when several codes share a description or name, the last code
	 * in the array wins that key.
	 */
	public void loadCodeMaps(int[] codes) {
		reverseMap.clear();
		forwardMap.clear();
		imageRef = (Catalog) this.scratchPad.getState(1);
		for (int spec : codes) {
			forwardMap.put(imageRef.getDescription(spec), imageRef.getName(spec));
			reverseMap.put(imageRef.getName(spec), imageRef.getDescription(spec));
		}
	}

}
