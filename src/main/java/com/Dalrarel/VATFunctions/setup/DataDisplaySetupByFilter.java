/*
 * Builds the set of data lists a display may show, filtered by the selected module, and picks the
 * one shown first. The constructor fetches shared state once: the data list catalogue from
 * string-table slot 5, a display list holder from slot 6, the system filter from slot 15 and the
 * module navigator from scratch-pad slot 2. Any missing piece becomes a stored error code. execute
 * then resolves a module key, asks the filter for list names under that key, looks each name up in
 * the catalogue and hands the chosen list to the data module.
 */
package com.Dalrarel.VATFunctions.setup;

import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.VATFunctions.VCI.SystemDataListsInstruction;
import com.Dalrarel.VATFunctions.instructions2.ModuleDataBase;
import com.Dalrarel.core.DisplayDataLists;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ModuleView;
import com.Dalrarel.core.ProjectNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpDataList;
import com.Dalrarel.core.SystemLocator;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Selects and prepares data lists for display, filtered by the selected
 * module.
 */
public class DataDisplaySetupByFilter extends ModuleDataBase implements EcuTask {

	/**
	 * Shared holder of the lists offered for display; taken from string-table slot 6 when present,
	 * otherwise created over the string table.
	 */
	private DisplayDataLists itemList = null;
	private SpDataList initDataLists;
	private String dataListName;
	private String initialListName;
	private ActionSelectNavigator filterKey;
	private SystemDataListsInstruction systemFilter;
	
	public DataDisplaySetupByFilter() {
	}

	public DataDisplaySetupByFilter(int callerId, int stepIndex, EcuDataHandler dataSource, ScratchPad scratchPad, ArrayList<Object> blockGroup) {
		super(callerId, stepIndex, dataSource, scratchPad, blockGroup);

		// Slot 5 is the slot InitDataLists checks before building a catalogue, so that step has to
		// run earlier in the sequence for this lookup to succeed.
		this.initDataLists = (SpDataList) stringTable
				.getState(5);
		
		if(this.initDataLists == null) {
			logger.logError(callerId, stepIndex, "Missing init data lists function.");
			errorCode = 550;
		}
		
		// The arguments carry the filter's list-group key at index 1 and the preferred initial
		// list name at index 2.
		dataListName = ((StringValue) ((ValueSet) dataSource).values.get(1)).value;
		initialListName = ((StringValue) ((ValueSet) dataSource).values.get(2)).value;
		
		if(itemList == null) {
			itemList = (DisplayDataLists) stringTable
					.getState(6);
		}

		if (itemList == null) {
			itemList = new DisplayDataLists(stringTable);
		}
		
		this.systemFilter = (SystemDataListsInstruction) stringTable.getState(15);
		
		if(systemFilter == null) {
			logger.logError(callerId, stepIndex, "Missing System Filter Data");
			// When both the catalogue and the filter are missing, 599 is the code kept, because it
			// is assigned after 550.
			this.errorCode = 599;
		}

		// Scratch-pad slot 2 holds the navigator that InitDataLists also reads to find the
		// selected module.
		this.filterKey = (ActionSelectNavigator) this.scratchPad.getState(2);
	}

	@Override
	public int execute(int callerId, int stepIndex, EcuDataHandler dataSource,
			ScratchPad scratchPad, ArrayList<Object> blockGroup) {

			// A constructor failure (550 or 599) is returned on every call without touching the
			// display lists.
			int result = errorCode;
		
			if (result != 0) {
				return result;
			}
			
			// Clearing first means lists from an earlier run never remain beside this run's lists.
			itemList.displayLists.clear();
		
			// The module key is the navigator's system type name, or failing that the group of its
			// module definition; it may stay null when neither resolves.
			String moduleKey = SystemLocator.getSystemTypeName(this.filterKey);
			
			if(moduleKey == null) {
				
				ModuleView view = SystemLocator.findSystemTypeDef(this.filterKey, vehicle);
				
				if(view != null)
					moduleKey = view.group;
			}
			
			ArrayList<String> listNames = systemFilter.getKeys(dataListName, moduleKey);
				
			// With no names for this module the data module's list is cleared before returning
			// 551, so no earlier list stays on screen.
			if(listNames.size() == 0) {
				this.dataModule.setDataList((ProjectNode) null);
				return 551;
			}
			
			// Names the catalogue cannot resolve for this module are skipped without an error; for
			// names A, B, C where only B and C resolve, the display lists become B, C.
			for(int i = 0; i < listNames.size(); i++) {	
				
				ProjectNode listDefinition = this.initDataLists.findItem(listNames.get(i), moduleKey);
					
				if (listDefinition != null) {
					this.itemList.displayLists.add(listDefinition);
				} 
			}
			
			// 551 is also returned when names existed but none resolved.
			if (itemList.displayLists.size() == 0) {
			
				this.dataModule.setDataList((ProjectNode) null);
				return 551;
			}
				

		// The preferred initial list is used if it resolves for the module; otherwise the first
		// resolved list is shown, B in the example above.
		ProjectNode listDefinition = this.initDataLists.findItem(this.initialListName, moduleKey);			
		
		if (listDefinition != null) {

			this.dataModule.setDataList(listDefinition);

		} else {
			this.dataModule.setDataList(itemList.displayLists.get(0));
		} 

		return 0;
	}

	@Override
	public EcuTask create(int callerId, int stepIndex, EcuDataHandler dataSource,
			ScratchPad scratchPad, ArrayList<Object> blockGroup) {
		return new DataDisplaySetupByFilter(callerId, stepIndex, dataSource,
				scratchPad, blockGroup);
	}

	@Override
	public String getDescription() {
		return "DataDisplaySetupByFilter";
	}
}
