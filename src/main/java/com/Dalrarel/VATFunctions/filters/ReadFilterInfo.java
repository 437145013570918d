package com.Dalrarel.VATFunctions.filters;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Writes the filter strings held in the MIOB slots, newest first and comma separated, into the
 * string parameter named at entry 1. Empty slots are left out.
 */
public class ReadFilterInfo extends MiobFilterBase implements EcuTask {

	private static final int STATUS_OK = 0;

	public static final int RESULT_NONE = 0;
	public static final int RESULT_NO_DATA = 2;
	public static final int RESULT_ERROR_MIOB = 3;

	public ReadFilterInfo() {
	}

	public ReadFilterInfo(int reportSlot, int step, EcuDataHandler ecuData,
			ScratchPad scratchPad, ArrayList<Object> args) {
		super(reportSlot, step, ecuData, scratchPad, args);
	}

	@Override
	public int execute(int reportSlot, int step, EcuDataHandler ecuData,
			ScratchPad scratchPad, ArrayList<Object> args) {
		// When the base setup failed, RESULT_NO_DATA is returned before any slot is read.
		if(initError != STATUS_OK)
			return RESULT_NO_DATA;

		// The element must be a ValueSet whose entry 1 is a string value naming the target
		// parameter, or the casts throw.
		String paramName = ((StringValue)((ValueSet)ecuData).values.get(1)).value;
		StringParameter param = StringParameter.findString(paramName, scratchPad, stringTable, this.scratchPad);
		// A missing target returns RESULT_ERROR_MIOB before any slot is read, and nothing is
		// written.
		if(param == null) {
			logger.log(reportSlot, step, "Cannot find string parameter: " + paramName);
			return RESULT_ERROR_MIOB;
		}

		String info = "";
		// Empty entries are skipped, so there are no leading or doubled commas. For example, "a",
		// "", "b" gives "a,b", and all-empty slots give "".
		for(String filterEntry : readFilterStrings()) {
			if(!filterEntry.equals(""))
				info = info.equals("") ? filterEntry : info + "," + filterEntry;
		}
		param.setValue(info);
		return RESULT_NONE;
	}

	@Override
	public EcuTask create(int reportSlot, int step, EcuDataHandler ecuData,
			ScratchPad scratchPad, ArrayList<Object> args) {
		return new ReadFilterInfo(reportSlot, step, ecuData, scratchPad, args);
	}

	@Override
	public String getDescription() {
		return "ACXReadFilterInfo";
	}

}
