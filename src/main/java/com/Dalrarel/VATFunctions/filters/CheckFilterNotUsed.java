/*
 * Checks whether a named string parameter's current value equals any of the filter strings read
 * from the MIOB slots. The MIOB driver is looked up by the MiobFilterBase constructor that create
 * calls. If that lookup failed, execute returns RESULT_NO_DATA (2) before touching the driver.
 */
package com.Dalrarel.VATFunctions.filters;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class CheckFilterNotUsed extends MiobFilterBase implements EcuTask {
	
	private static final int STATUS_OK = 0;
	private static final int STATUS_FAILED = 1;
	
	public static final int RESULT_NONE = 0;
	public static final int RESULT_FOUND = 1;
	public static final int RESULT_NO_DATA = 2;
	public static final int RESULT_ERROR_MIOB = 3;

	public CheckFilterNotUsed() {
	}

	public CheckFilterNotUsed(int reportSlot, int step, EcuDataHandler ecuData,
			ScratchPad scratchPad, ArrayList<Object> args) {
		super(reportSlot, step, ecuData, scratchPad, args);
	}

	@Override
	public int execute(int reportSlot, int step, EcuDataHandler ecuData,
			ScratchPad scratchPad, ArrayList<Object> args) {
		// initError is set by the base constructor when the connection or its driver is missing,
		// and readFilterStrings needs that driver.
		if(initError != STATUS_OK)
			return RESULT_NO_DATA;
		
		String paramName = ((StringValue)((ValueSet)ecuData).values.get(1)).value;
		
		// get the parameter
		StringParameter param = StringParameter.findString(paramName, scratchPad, stringTable, this.scratchPad);
		if(param == null) {
			logger.log(reportSlot, step, "Cannot find string parameter: " + paramName);
			return RESULT_ERROR_MIOB;
		}
		
		// get the filter list from the miob
		String[] filterList = readFilterStrings();
		// The comparison is exact and case-sensitive, and slots whose read failed hold empty
		// strings. The first hit returns RESULT_FOUND (1); no hit returns RESULT_NONE (0).
		for(String filterEntry : filterList) {
			if(filterEntry.equals(param.getCurrentValue()))
				return RESULT_FOUND;
		}
		
		return RESULT_NONE;
	}

	@Override
	public EcuTask create(int reportSlot, int step, EcuDataHandler ecuData,
			ScratchPad scratchPad, ArrayList<Object> args) {
		return new CheckFilterNotUsed(reportSlot, step, ecuData, scratchPad, args);
	}

	@Override
	public String getDescription() {
		return "ACXCheckFilterIsNotUsed";
	}

}
