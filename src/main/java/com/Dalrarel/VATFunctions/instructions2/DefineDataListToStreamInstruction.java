package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class DefineDataListToStreamInstruction extends DataListBase implements EcuTask {
	private static final int FLAG_ALL = 1;
	private static final int FLAG_INDEXED = 2;
	private static final int OPTION_NONE = 0;
	private static final int OPTION_ONE = 1;
	private static final int OPTION_TWO = 2;
	private static final int OPTION_THREE = 3;

	private String dataListName = null;
	private int dataListIndex = 0;
	
	public DefineDataListToStreamInstruction() {
		
	}	
	
	public DefineDataListToStreamInstruction(
			int lineNumber, 
			int keyword, 
			EcuDataHandler iscratch, 
			ScratchPad subScratch,
			ArrayList<Object> globalScratch) {
		
		super(lineNumber, keyword, iscratch, subScratch, globalScratch);
		
		if (errorCode != 0)
			return;
	
		// Get the flags
		this.flags = ((IntValue)((ValueSet)iscratch).values.get(0)).value;
		
		// Get the list name
		this.dataListName = ((StringValue)((ValueSet)iscratch).values.get(1)).value;
		
		// Check for an index
		if ((this.flags & FLAG_INDEXED) > 0 && OPTION_THREE < ((ValueSet)iscratch).values.size())
			this.dataListIndex = ((IntValue)((ValueSet)iscratch).values.get(OPTION_THREE)).value;
		
		// Resolve the data list now unless the All flag is set
		if ((this.flags & FLAG_ALL) == 0) {
			if ((this.flags & FLAG_INDEXED) > 0) {
				this.selectedDataList = this.dataLists.findItemByFlag(dataListIndex);
			} else {
				this.findDataList((ValueSet)iscratch, OPTION_ONE, OPTION_TWO);
			}
		}
	}
	
	@Override
	public EcuTask create(int lineNumber, int keyword, EcuDataHandler iscratch, 
			ScratchPad subScratch, ArrayList<Object> globalScratch) {
		// Allocate a copy of this instruction
		return new DefineDataListToStreamInstruction(lineNumber, keyword, iscratch, subScratch, globalScratch);
	}

	@Override
	public int execute(int lineNumber, int keyword, EcuDataHandler iscratch,
			ScratchPad subScratch, ArrayList<Object> globalScratch) {
		// Ensure that initialization was successful
		if (this.errorCode != 0)
			return this.errorCode;
		
		// With the All flag the data list is resolved for the current module
		if ((this.flags & FLAG_ALL) != 0) {
			// "*" is used as the module code when no module resolves.
			String moduleCode = "*";
			this.module = this.resolveModule(moduleCode);
			if (this.module != null)
				moduleCode = this.module.ecuName;
			
			if ((this.flags & FLAG_INDEXED) > 0) {
				this.selectedDataList = this.dataLists.findItemWithFilter(this.dataListIndex, moduleCode);
			} else {
				this.selectedDataList = this.dataLists.findItem(this.dataListName, moduleCode);
			}
		}
		
		// Make sure we got it
		if (this.selectedDataList == null) {
			// The name is logged even in indexed mode, where the list was looked up by its index.
			this.logger.logError(lineNumber, keyword, "Can not find data List: " + this.dataListName + 
					"; for module: " + this.moduleName);
			return 552;
		}
		
		// Hand the data list to the data module
		this.dataModule.setDataList(this.selectedDataList);
		
		return 0;
	}

	@Override
	public String getDescription() {
		return "InstDefineDataListToStream";
	}

}
