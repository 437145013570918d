package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ByteValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class DataMapLegacyInstruction extends ModuleDataBase implements EcuTask {
	private static final int FLAG_ALL = 1;
	
	private ArrayList<ConversionItem> pids = new ArrayList<ConversionItem>();
	
	public DataMapLegacyInstruction() {
		
	}
	
	public DataMapLegacyInstruction(
			int lineNumber, 
			int keyword, 
			EcuDataHandler iscratch, 
			ScratchPad subScratch,
			ArrayList<Object> globalScratch) {
		
		super(lineNumber, keyword, iscratch, subScratch, globalScratch);
		
		if (errorCode != 0)
			return;
		
		ValueSet row = (ValueSet)iscratch;
		
		// Get the flags
		this.flags = ((ByteValue)row.values.get(0)).value;
		
		// Get the list of PIDs
		ArrayValue plist = (ArrayValue)row.values.get(2);
		
		// Bit 1 of the flags maps every module entry and ignores the PID list.
		if ((this.flags & FLAG_ALL) > 0) {
			// For all modules, simply enable everything
			for(int ix = 0; ix < this.dataModule.moduleList.size(); ++ix) {
				this.pids.add(dataModule.moduleList.get(ix));
			}
		} else {
			// Iterate through the list of PIDs and enable them
			ConversionItem point = null;
			EcuDataHandler element;
			String pidName;
			
			// Iterate through the list of PIDs
			for(int ix = 0; ix < plist.items.size(); ++ix) {
				// Get the single PID
				element = plist.items.get(ix);
				// Cleared for each entry so a module from an earlier set does not carry over.
				this.moduleName = null;
				
				// Mode 6 is a plain PID name
				if (element.getMode() == 6) {
					pidName = ((StringValue)plist.items.get(ix)).value;
				} else {
					// The mode of the first element tells where the names are in this set
					ValueSet valueSet = (ValueSet)plist.items.get(ix);
					// A first element of mode 4 moves the PID name to index 1; otherwise the name
					// is at index 0 and the module is optional.
					if (valueSet.values.get(0).getMode() == 4) {
						pidName = ((StringValue)valueSet.values.get(1)).value;
						this.moduleName = ((StringValue)valueSet.values.get(2)).value;
					} else {
						pidName = ((StringValue)valueSet.values.get(0)).value;
						if (2 < valueSet.values.size())	
							this.moduleName = ((StringValue)valueSet.values.get(2)).value;
					}
				}
				
				// Lookup the point
				point = this.dataModule.lookupModule(pidName, this.moduleName);
				if (point == null) {
					this.logger.logError(lineNumber, keyword, "CAN NOT FIND PID: " + pidName);
					// A missing PID is logged and the loop goes on, so every missing name is
					// reported; execute then refuses to run.
					this.errorCode = 501;
				} else
					this.pids.add(point);
			}			
		}			
	}
	
	@Override
	public int execute(int lineNumber, int keyword, EcuDataHandler iscratch,
			ScratchPad subScratch, ArrayList<Object> globalScratch) {
		// Ensure that initialization was successful
		if (this.errorCode != 0)
			return this.errorCode;

		// Prepare the data module before mapping the PIDs
		this.dataModule.setMode(4);

		// Activate every PID that is not locked
		for(int ix = 0; ix < pids.size(); ++ix) {
			ConversionItem point = pids.get(ix);
			// Locked points keep their current settings and are not mapped.
			if (point.isLocked()) {
				// Skip this point
				continue;
			}

			point.orFlags(4);
			// Each point is set as its own flow source.
			point.flow.primary = pids.get(ix);
		    point.addFlags(1);
		}

		// Run phases 2, 0 and 1 in turn, stopping at the first failure
		int status = vci.runSlot(2, dataModule, lineNumber, keyword);
		if (status != 0)
			return status;		

		status = vci.runSlot(0, dataModule, lineNumber, keyword);
		if (status != 0)
			return status;		

		return vci.runSlot(1, dataModule, lineNumber, keyword);
	}

	@Override
	public EcuTask create(int lineNumber, int keyword, EcuDataHandler iscratch, 
			ScratchPad subScratch, ArrayList<Object> globalScratch) {
		// Allocate a copy of this instruction
		return new DataMapLegacyInstruction(lineNumber, keyword, iscratch, subScratch, globalScratch);
	}

	@Override
	public String getDescription() {
		return "InstDataMapLegacy";
	}

}
