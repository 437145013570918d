/*
 * Passes when a named string parameter's current value equals one line of a text file after commas
 * are removed from that line. The file path comes from the second script value and is resolved
 * against pathNames, and the parameter name comes from the third. Returns RESULT_MATCH (0) or
 * RESULT_MISMATCH (1), and reads the file again on every execute call.
 */
package com.Dalrarel.VATFunctions.filters;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Checks serial number against values in file, will pass if found
 *
 */
public class CheckFilterSerialNumber extends BaseFunction implements EcuTask {
	
	private static final int STATE_IDLE = 0;
	private static final int STATE_RUNNING = 1;
	private static final int STATE_DONE = 2;
	
	public static final int RESULT_MATCH = 0;
	public static final int RESULT_MISMATCH = 1;

	public CheckFilterSerialNumber() {
	}

	public CheckFilterSerialNumber(int reportSlot, int step,
			EcuDataHandler ecuData, ScratchPad scratchPad,
			ArrayList<Object> args) {
		super(reportSlot, step, ecuData, scratchPad, args);
	}

	@Override
	public int execute(int reportSlot, int step, EcuDataHandler ecuData,
			ScratchPad scratchPad, ArrayList<Object> args) {
		
		String filterPath = FileUtils.resolvePath(((StringValue)((ValueSet)ecuData).values.get(1)).value, pathNames);
		String paramName = ((StringValue)((ValueSet)ecuData).values.get(2)).value;
		
		// A missing parameter cannot match any line in the file.
		StringParameter param = StringParameter.findString(paramName, scratchPad, stringTable, this.scratchPad);
		if(param == null)
			return RESULT_MISMATCH;
		
		ArrayList<String> lines = new ArrayList<String>();
		FileUtils.readLines(filterPath, lines, -1);
		
		// Lines are scanned in file order, and the first match returns at once, so the rest of the
		// file is not examined.
		for(String x : lines) {
			// Every comma is dropped, not just separators: the line "AB,12,3" becomes "AB123",
			// which is then compared exactly and case-sensitively to the parameter value.
			String line = "";
			for(int i = 0; i < x.length(); i++) {
				if(x.toCharArray()[i] != ',')
					line = line + x.toCharArray()[i];
			}
			if(line.equals(param.getCurrentValue()))
				return RESULT_MATCH;
		}
		
		return RESULT_MISMATCH;
	}

	@Override
	public EcuTask create(int reportSlot, int step, EcuDataHandler ecuData,
			ScratchPad scratchPad, ArrayList<Object> args) {
		return new CheckFilterSerialNumber(reportSlot, step, ecuData, scratchPad, args);
	}

	@Override
	public String getDescription() {
		return "ACXCheckFilterSerialNumber";
	}

}
