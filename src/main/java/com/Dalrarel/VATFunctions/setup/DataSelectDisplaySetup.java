/*
 * Prepares the data lists a display can choose from and the list shown first, doing all of the
 * work in the constructor. The lists come either from an explicit array of designations or from
 * every catalogue entry that matches a flag mask, depending on bit 0 of the first argument. Each
 * found list is added to the shared holder in string-table slot 6, and the first one found becomes
 * the selection. execute only applies the stored selection, or reports the stored error code,
 * clearing the list when that code is 551.
 */
package com.Dalrarel.VATFunctions.setup;

import com.Dalrarel.VATFunctions.instructions2.ModuleDataBase;
import com.Dalrarel.core.DisplayDataLists;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ProjectNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpDataList;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Selects and prepares data list for display.
 */
public class DataSelectDisplaySetup extends ModuleDataBase implements EcuTask {

	private ProjectNode selectedItem = null;
	private DisplayDataLists itemList = null;
	/**
	 * Catalogue of data lists, read from string-table slot 5 and filled by InitDataLists.
	 */
	private SpDataList initDataLists;

	private static final int MODE_A = 1;

	private static final int MODE_B = 1;

	private static final int MODE_C = 1;

	private static final int MODE_D = 2;

	private static final int MODE_NONE = 0;

	private static final int MODE_E = 1;

	private static final int MODE_F = 2;

	public DataSelectDisplaySetup() {
	}

	public DataSelectDisplaySetup(int callerId, int stepIndex, EcuDataHandler dataSource, ScratchPad scratchPad, ArrayList<Object> blockGroup) {
		super(callerId, stepIndex, dataSource, scratchPad, blockGroup);

		this.initDataLists = (SpDataList) stringTable
				.getState(5);

		// When the catalogue is missing, prepareLists returns the existing errorCode unchanged, so
		// 550 survives the assignment that follows.
		if(this.initDataLists == null) {
			logger.logError(callerId, stepIndex, "Missing init data lists function.");
			errorCode = 550;
		}
		// The result is stored in errorCode so failures reach execute.
		errorCode = prepareLists();
	}

	@Override
	public int execute(int callerId, int stepIndex, EcuDataHandler dataSource,
			ScratchPad scratchPad, ArrayList<Object> blockGroup) {
		if (errorCode != 0) {
			if(errorCode == 551) {
				// Only 551, where no list was found, clears the data module's list; 550 and 552
				// return without changing it.
				this.dataModule.setDataList((ProjectNode) null);
			}
			return errorCode;
		}

		// selectedItem stays null when every designation was optional and missing, so the data
		// module then gets no list.
		this.dataModule.setDataList(selectedItem);
		return 0;
	}

	@Override
	public EcuTask create(int callerId, int stepIndex, EcuDataHandler dataSource,
			ScratchPad scratchPad, ArrayList<Object> blockGroup) {
		return new DataSelectDisplaySetup(callerId, stepIndex, dataSource,
				scratchPad, blockGroup);
	}

	@Override
	public String getDescription() {
		return "DataSelectDisplaySetup";
	}

	private int prepareLists() {

		if (itemList == null) {
			itemList = (DisplayDataLists) stringTable
					.getState(6);
		}

		if (itemList == null) {
			itemList = new DisplayDataLists(stringTable);
		}

		itemList.displayLists.clear();

		// Arguments: index 0 holds flags, index 1 the designation array, and index 2 a catalogue
		// flag mask that only the else branch reads.
		flags = ((IntValue) ((ValueSet) args).values.get(0)).value;
		ArrayValue designations = (ArrayValue) ((ValueSet) args).values
				.get(1);
		int itemCount = 0;

		// The previous selection is cleared before any lookup, so every early return leaves no
		// list selected.
		this.dataModule.setDataList((ProjectNode) null);

		if (initDataLists == null) {
			return errorCode;
		}
		// With bit 0 set the explicit designations are used; the first required list that cannot
		// be found stops processing with 552.
		if ((flags & 1) > 0) {
			for (int i = 0; i < designations.items.size(); i++) {
				int newError = addListItem((ValueSet) designations.items.get(i));
				if (newError != 0) {
					return newError;
				}
				// The count rises for each designation that returned 0, including optional ones
				// that were not found, so 551 below only follows from an empty designation array.
				++itemCount;
			}
			if (itemCount == 0) {
				logger.logError(id, line, "All lists are empty. Check Data");
				return 551;
			}
		} else {
			// Without bit 0, every catalogue entry matching the mask is offered, in the
			// catalogue's order, and the first becomes the selection.
			int filter = ((IntValue) ((ValueSet) args).values.get(2)).value;
			ArrayList<ProjectNode> items = initDataLists
					.findItemsByFlag(filter);

			if (items != null && items.size() > 0) {
				for (int i = 0; i < items.size(); i++) {

					((ArrayList) itemList.displayLists).add(items.get(i));

					if (i == 0) {
						selectedItem = items.get(i);
						this.dataModule.setDataList(selectedItem);

					}
				}
			} else {
				logger.logError(id, line, "All lists are empty for Mask: " + filter);
				return 551;
			}
		}

		return errorCode;
	}

	private int addListItem(ValueSet designation) {

		// Each designation holds flags at index 0, the list name at index 1 and the module type at
		// index 2.
		int flags = ((IntValue) designation.values.get(0)).value;
		String dataListName = ((StringValue) designation.values.get(1)).value;
		String dataModuleType = ((StringValue) designation.values.get(2)).value;

		ProjectNode displayList = this.initDataLists.findItem(dataListName, dataModuleType);

		if (displayList == null) {
			// Bit 0 of the designation's own flags makes the list required (error 552); otherwise
			// the miss is logged and the designation is skipped.
			if ((flags & 1) > 0) {
				logger.logError(id, line, "Can not find data List: "
						+ dataListName + "; for module: " + dataModuleType);
				return 552;
			} else {
				logger.log(id, line, "Can not find data List: "
						+ dataListName + "; for module: " + dataModuleType
						+ "; may be result of option mod");
				return 0;
			}
		} else {
			// Only the first list found becomes the selection; later ones are only added to the
			// display lists.
			if(selectedItem == null) {
				selectedItem = displayList;
				this.dataModule.setDataList(selectedItem);
			}
		}
		itemList.displayLists.add(displayList);
		return 0;
	}

}
