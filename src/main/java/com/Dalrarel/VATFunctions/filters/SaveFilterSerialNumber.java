/*
 * Pushes a named string parameter's current value onto the front of the filter strings kept in the
 * MIOB slots. It reads the ten slots and shifts them one place toward the end, dropping the last.
 * It then puts the value first and writes the list back. If the driver set-up in the constructor
 * failed, execute returns RESULT_NO_DATA (2).
 */
package com.Dalrarel.VATFunctions.filters;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class SaveFilterSerialNumber extends MiobFilterBase implements EcuTask {
	
	private static final int STATUS_OK = 0;
	private static final int STATUS_FAILED = 1;
	
	public static final int RESULT_NONE = 0;
	public static final int RESULT_FOUND = 1;
	public static final int RESULT_NO_DATA = 2;
	public static final int RESULT_ERROR_MIOB = 3;

	public SaveFilterSerialNumber() {
	}

	public SaveFilterSerialNumber(int reportSlot, int step, EcuDataHandler ecuData,
			ScratchPad scratchPad, ArrayList<Object> args) {
		super(reportSlot, step, ecuData, scratchPad, args);
	}

	@Override
	public int execute(int reportSlot, int step, EcuDataHandler ecuData,
			ScratchPad scratchPad, ArrayList<Object> args) {
		if(initError != STATUS_OK)
			return RESULT_NO_DATA;
		
		// get the string param to save to the filter
		String paramName = ((StringValue)((ValueSet)ecuData).values.get(1)).value;
		StringParameter param = StringParameter.findString(paramName, scratchPad, stringTable, this.scratchPad);
		if(param == null) {
			logger.log(reportSlot, step, "Cannot find string parameter: " + paramName);
			return RESULT_ERROR_MIOB;
		}
		
		// get the current filter list
		String[] filterList = readFilterStrings();

		// shift the filter list down one and add the current param to the front
		String[] newFilterList = new String[SLOT_COUNT];
		// Entry i moves to i+1 for i from 0 to 8, and the old last entry is discarded. The slots
		// thus hold the most recent SLOT_COUNT values, newest first.
		for(int i = 0; i < SLOT_COUNT - 1; i++)
			newFilterList[i + 1] = filterList[i];
		newFilterList[0] = param.getCurrentValue();
		
		// try to write the new filters
		if(writeFilterStrings(newFilterList) != STATUS_OK)
			return RESULT_FOUND;
		else
			return RESULT_NONE;
	}

	@Override
	public EcuTask create(int reportSlot, int step, EcuDataHandler ecuData,
			ScratchPad scratchPad, ArrayList<Object> args) {
		return new SaveFilterSerialNumber(reportSlot, step, ecuData, scratchPad, args);
	}

	@Override
	public String getDescription() {
		return "ACXSaveFilterSerialNumber";
	}

}
