/*
 * Turns a semicolon-separated spec into up to four expressions, for fault code, status, symptom
 * and routine status, plus an optional hexadecimal code bit mask and a repeat count. Each decode
 * method loads chars from a response buffer into its field's EvalContext as variables, evaluates,
 * and truncates the result to int. It returns 0 when the field was never named in the spec or
 * evaluation leaves a nonzero errorCode, so a real 0 looks the same as no result.
 */
package com.Dalrarel.VCI.block;

import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.VCI.FrameUtils;

import java.util.ArrayList;

// Class:  FaultParser
//
public class FaultParser {
	public static final int FAULT_CODE_INDEX = 0;
	public static final int FAULT_STATUS_INDEX = 1;
	public static final int FAULT_SYMPTOM_INDEX = 2;
	public static final int ROUTINE_STATUS_INDEX = 3;

	public static final int CODE_SLOT = 0;
	public static final int STATUS_SLOT = 1;
	public static final int SYMPTOM_SLOT = 2;
	public static final int ROUTINE_SLOT = 3;

	private static final int FIELD_COUNT = 4;

	public static final String FAULT_FIELD_NAMES[] = { 
		"_FaultCode", "_FaultStatus", "_FaultSymptom", "_RoutineStatus" 
	};

	
	private ArrayList<EvalContext> decoders = new ArrayList();
	/**
	 * Set only for fields named in the spec.
	 */
	private boolean enabled[] = { false, false, false, false };
	
	public static final String CODE_BIT_MASK_KEY = "_CodeBitMask";
	public String codeBitMaskText;
	public boolean hasCodeBitMask = false;
	public int codeBitMask = 0;
	public static final String REPEAT_COUNT_KEY = "_RepeatCount";
	public int repeatCount = 1;
	
	private ConversionItem pid;
	
	// Constructor:  FaultParser
	//
	public FaultParser(String spec, ConversionItem backPointer) {
		pid = backPointer;
		int i, field;
		String part;
		
		// Each part is read as key, one separator char, value, then one closing char, so
		// '_RepeatCount(3)' yields '3'.
		String parts[] = spec.split(";");
		if ((parts == null) || (parts.length == 0))
			return;
			
		for (i = 0; i < FIELD_COUNT; i++) {
			decoders.add(new EvalContext());
			// Each expression gets params[1] variables, one per input char.
			decoders.get(i).setVariableCount(pid.params[1]);
			}
		
		for (i = 0; i < parts.length; i++) {
			part = parts[i].trim();
			for (field = 0; field < FIELD_COUNT; field++) {
				// A part may match several field names, and then it sets each of them. The mask
				// and repeat checks below still run on the same part, and a later part for the
				// same field replaces its expression.
				if (part.contains(FAULT_FIELD_NAMES[field])) {
					decoders.get(field).setExpression(part.substring(FAULT_FIELD_NAMES[field].length() + 1, part.length() - 1));
 					enabled[field] = true;
				}
			}
			
			if (part.contains(CODE_BIT_MASK_KEY)) {
				hasCodeBitMask = true;
				codeBitMaskText = part.substring(CODE_BIT_MASK_KEY.length() + 1, part.length() - 1);
				try {
					// Radix 16, so text 1F gives 31. Bad text leaves the mask at 0 while
					// hasCodeBitMask stays true.
					codeBitMask = Integer.valueOf(codeBitMaskText, 0x10);
				} catch (NumberFormatException nfe) {
					codeBitMask = 0x0;
				}
			}
			
			else if (part.contains(REPEAT_COUNT_KEY)) {
				String tmp = part.substring(REPEAT_COUNT_KEY.length() + 1, part.length() - 1);
				
				try {				
					repeatCount = Integer.valueOf(tmp);
				} catch (NumberFormatException nfe1) { 
					repeatCount = 1;
				} 
				
				// Values below 1 are raised, so repeatCount is at least 1.
				if (repeatCount < 1) {
					repeatCount = 1;
				}
			}
		}
	}


	// Function:  decodeField
	//
	public int decodeField(int index, int offset, char[] buffer) {
		if (enabled[index] == false)
			return 0;
			
		EvalContext ctx = decoders.get(index);

		// The caller must keep offset + params[1] inside buffer.
		for (int j = 0; j < pid.params[1]; j++) {
			decoders.get(index).setVariable(j, buffer[offset + j]);
		}
		
		int result = (int)ctx.evaluate();

		if (ctx.errorCode != 0)
			return 0;

		else 
			return result;
	}

	// Function:  decodeScaled
	//
	public int decodeScaled(int offset, char[] buffer) {
		if (enabled[0] == false)
			return 0;

		EvalContext ctx = decoders.get(0);
		
		// Uses only the code expression, with one variable: the number FrameUtils decodes from
		// params[1] chars at offset, passing params[2].
		double result = FrameUtils.decodeNumber(pid.params[1], offset, buffer, pid.params[2]);
		decoders.get(0).setVariable(0, result);
		
		int r = (int)ctx.evaluate();

		if (ctx.errorCode != 0)
			return 0;

		else 
			return r;
	}
	

	// Function:  decodeFaultCode
	//
	public int decodeFaultCode(int offset, char buffer[]) {
		return decodeField(CODE_SLOT, offset, buffer);
	}
	

	// Function:  decodeFaultStatus
	//
	public int decodeFaultStatus(int offset, char buffer[]) {
		return decodeField(STATUS_SLOT, offset, buffer);
	}
	

	// Function:  decodeRoutineStatus
	//
	public int decodeRoutineStatus(char buffer[], int length) {
		if (enabled[ROUTINE_SLOT] == false)
			return 0;

		EvalContext ctx = decoders.get(ROUTINE_SLOT);
		// Resizes the routine context to length, and the context keeps that count after the call.
		// Its variables come from the start of buffer, not from an offset.
		ctx.setVariableCount(length);

		for (int j = 0; j < length; j++) {
			decoders.get(ROUTINE_SLOT).setVariable(j, buffer[j]);
		}
		
		int result = (int)ctx.evaluate();

		if (ctx.errorCode != 0)
			return 0;

		else
			return result;
	}
	

	// Function:  decodeFaultSymptom
	//
	public int decodeFaultSymptom(int offset, char buffer[]) {
		return decodeField(SYMPTOM_SLOT, offset, buffer);
	}

}
