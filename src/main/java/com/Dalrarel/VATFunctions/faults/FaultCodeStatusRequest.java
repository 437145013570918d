/*
 * Encodes a fault-code text and a status text into three numeric parameters. The container names
 * two string parameters, holding the code text and the status text, and three target parameters
 * for the code's high byte, low byte and status byte. Each name is resolved first, and a missing
 * one stops the call before anything is written, returning 520 for strings or 502 for numbers. The
 * code text is then split into the two bytes and the status text parsed as hex. Any format problem
 * is logged and returns 1, while 0 means all three parameters were set.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class FaultCodeStatusRequest extends BaseFunction implements EcuDataHandler, EcuTask {
	private static final int CODE_NAME_PART = 1;
	private static final int STATUS_NAME_PART = 2;
	private static final int CODE_HIGH_PART = 3;
	private static final int CODE_LOW_PART = 4;
	private static final int STATUS_BYTE_PART = 5;
	private static final int INVALID_FORMAT = 1;


	public FaultCodeStatusRequest() {
		super();
	}

	
	public FaultCodeStatusRequest(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		super(function, type, container, scratch, parameters);
	}

	
	@Override
	public EcuTask create(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		return new FaultCodeStatusRequest(function, type, container, scratch, parameters);
	}


	@Override
	public int execute(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		// Position 0 of the container is not read; positions 1 to 5 must all be StringValue, or
		// the cast fails.
		String text1 = ((StringValue)((ValueSet)container).values.get(CODE_NAME_PART)).value;
		String text2 = ((StringValue)((ValueSet)container).values.get(STATUS_NAME_PART)).value;
		String strA = ((StringValue)((ValueSet)container).values.get(CODE_HIGH_PART)).value;
		String strB = ((StringValue)((ValueSet)container).values.get(CODE_LOW_PART)).value;
		String strC = ((StringValue)((ValueSet)container).values.get(STATUS_BYTE_PART)).value;
		StringParameter param1 = StringParameter.findString(text1, scratchPad, this.stringTable, this.scratchPad);
		if (param1 == null) {
			this.logger.log(function, type, "Cannot find String Parameter: " + text1);
			return 520;
		}
		StringParameter param2 = StringParameter.findString(text2, scratchPad, this.stringTable, this.scratchPad);
		if (param2 == null) {
			this.logger.log(function, type, "Cannot find String Parameter: " + text2);
			return 520;
		}
		ParameterValue codeHighParam = ParameterValue.find(strA, scratchPad, this.stringTable, this.scratchPad);
		if (codeHighParam == null) {
			this.logger.log(function, type, "Cannot find Parameter: " + strA);
			return 502;
		}
		ParameterValue codeLowParam = ParameterValue.find(strB, scratchPad, this.stringTable, this.scratchPad);
		if (codeLowParam == null) {
			this.logger.log(function, type, "Cannot find Parameter: " + strB);
			return 502;
		}
		ParameterValue statusParam = ParameterValue.find(strC, scratchPad, this.stringTable, this.scratchPad);
		if (statusParam == null) {
			this.logger.log(function, type, "Cannot find Parameter: " + strC);
			return 502;
		}

		try {
			// Only the first character decides the letter code, ignoring case; an empty value
			// throws here and lands in the catch below, returning 1.
			char ch = param1.getCurrentValue().toUpperCase().charAt(0);
			int flag = 0;
			if (ch == 'P') {
				flag = 0;
			} else if (ch == 'C') {
				flag = 1;
			} else if (ch == 'B') {
				flag = 2;
			} else if (ch == 'U') {
				flag = 3;
			} else {
				this.logger.log(function, type, "String Parameter " + text1 + " value " + param1.getCurrentValue() + " is invalid fault code format");
				// A letter other than P, C, B or U returns 1 before any parameter is written.
				return 1;
			}
			// high byte: letter code in bits 7-6, first digit in bits 5-4, second digit in bits 3-0
			int data = (flag << 6 & 0xC0) + (Integer.parseInt(param1.getCurrentValue().substring(1, 2)) << 4 & 0x30) + Integer.parseInt(param1.getCurrentValue().substring(2, 3), 16);
			// For example, "P0123" gives 0x00 + 0x00 + 0x1 = 0x01, and "C1A45" gives 0x40 + 0x10 +
			// 0xA = 0x5A. The first digit is read in decimal and masked to two bits, so 4 would
			// contribute 0, while the second digit is read in hex.
			codeHighParam.setValue(data);
			// Everything after the third character is read as hex; for example, "23" gives 35, and
			// a longer tail gives a larger number.
			data = Integer.parseInt(param1.getCurrentValue().substring(3), 16);
			codeLowParam.setValue(data);
		} catch (Exception e) {
			e.printStackTrace();
			// Failures after the letter check, such as a non-digit or a value that is too short,
			// end here, possibly after the high byte was already written.
			this.logger.log(function, type, "String Parameter " + text1 + " value " + param1.getCurrentValue() + " is invalid fault code format");
			return 1;
		}
		try {
			// The status text is plain hex; for example, "8F" gives 143. If this parse fails, both
			// code parameters have already been written.
			int data = Integer.parseInt(param2.getCurrentValue(), 16);
			statusParam.setValue(data);
		} catch (Exception e) {
			e.printStackTrace();
			this.logger.log(function, type, "String Parameter " + text2 + " value " + param2.getCurrentValue() + " is invalid hex byte format");
			return 1;
		}

		return 0;
	}


	@Override
	public String getDescription() {
		return "InitFaultCodeStatusRequest";
	}

	@Override
	public String getName() {
		return getDescription();
	}

	@Override
	public int getMode() {
		return 0x6d;
	}
}
