/*
 * Rewrites a string parameter in one of four modes chosen by an integer in the argument set: a
 * formatted numeric parameter, a fault count, literal text, or the value with leading characters
 * dropped. execute reloads the target, mode and extra argument list from its own arguments on each
 * call and dispatches to the matching helper. Helpers report trouble only through errorCode, which
 * is what execute returns.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class StringManagerInstruction extends BaseStringInstruction implements EcuTask {

	private static final int MODE_ONE = 1;
	
	private static final int ARG_TWO = 2;

	private static final int MODE_TWO = 2, MODE_THREE = 3, MODE_ZERO = 0, ARG_ONE = 1, ARG_THREE = 3;
	
	private int conversionType;
	/**
	 * Extra arguments for the chosen mode; it shadows the constructor's paramList parameter, hence
	 * the this. prefix where it is assigned.
	 */
	private ArrayValue paramList;
	
	public StringManagerInstruction() {
	}

	public StringManagerInstruction(int sourceId, int lineNo, EcuDataHandler states, ScratchPad stringPad, ArrayList<Object> paramList) {
		super(sourceId, lineNo, states, stringPad, paramList);
		
		loadParam(ARG_TWO);
		
 		conversionType = ((IntValue)((ValueSet)states).values.get(ARG_ONE)).value;
 		this.paramList = (ArrayValue) ((ValueSet)states).values.get(ARG_THREE);
	}
	
	// Replace current value with input parameter.
	private void setFromParam() {
		// Unlike formatNumber, the first item is used as the new text itself, not as a parameter
		// name.
		if ( paramList.items.size() < 1 ) {
			errorCode = 1;
			logger.log(id, line, "Parameter name is missing for type: " + conversionType);
			return;
		}

		String newString = ((StringValue)paramList.items.get(0)).value;
		resolvedTarget.setValue(newString);
	}

	// Drop the given number of leading characters from the current value.
	private void truncateValue() {
		if ( paramList.items.size() < 1 ) {
			errorCode = 1;
			logger.log(id, line, "Parameter name is missing for type: " + conversionType);
			return;
		}

		String countText = ((StringValue)paramList.items.get(0)).value;
		
		int dropCount = 0;
		try {
			// A value that is not a number leaves dropCount at 0, so the call does nothing.
			dropCount = Integer.valueOf(countText);
		} catch ( NumberFormatException nfe ) {
		}
		
		// Example: for "ABCDEF" a count of 2 leaves "CDEF" and a count of 6 or more leaves an
		// empty string; zero, negative or non-numeric counts change nothing.
		if ( dropCount <= 0 ) {
			return;
		}
		
		String current = resolvedTarget.getCurrentValue();
		
		if ( dropCount >= current.length() ) {
			resolvedTarget.setValue("");
		} else {
			resolvedTarget.setValue(current.substring(dropCount));
		}
	}
	
	// Replace current value with a numeric parameter, optionally formatted.
	private void formatNumber() {
		if ( paramList.items.size() < 1 ) {
			errorCode = 1;
			logger.log(id, line, "Parameter name is missing for type: " + conversionType);
			return;
		}
		
		String paramName = ((StringValue)paramList.items.get(0)).value;
		ParameterValue param = ParameterValue.find(paramName, paramTable, stringTable, scratchPad);
		if ( param == null ) {
			logger.log(id, line, "InstStringManager Parameter NOT found: " + paramName);
			errorCode = 502;
			return;
		}
		
		String format = null;
		
		// A second item is a String.format pattern applied to the double: "%.1f" turns 12.345 into
		// "12.3", while a pattern such as "%d" makes String.format throw, which nothing here
		// catches.
		if ( paramList.items.size() > 1 ) {
			format = ((StringValue)paramList.items.get(1)).value;
		}
		
		if ( format != null ) {
			String newString = String.format(format, param.getValue());
			resolvedTarget.setValue(newString);
		} else {
			// Without a pattern the double is written as Double.toString gives it, so 12 becomes
			// "12.0".
			String newString = Double.toString(param.getValue());
			resolvedTarget.setValue(newString);
		}
	}
	 
	/**
	 * Writes the fault count from stringTable slot 2 as double text, so 5 becomes "5.0", and "0.0"
	 * when that slot is empty.
	 */
	private void setCountValue() {
		
		DriveCycleInfo driveState = (DriveCycleInfo) stringTable.getState(2);
		int count = 0;
		if ( driveState != null ) {
			count = driveState.getFaultCount();
		}
		resolvedTarget.setValue(Double.toString(count));
	}

	@Override
	public int execute(int sourceId,
			int lineNo, 
			EcuDataHandler states, 
			ScratchPad stringPad, 
			ArrayList<Object> paramList) {
 
		// Save states for computation
		this.args = states;

		// StringName
		loadParam(ARG_TWO);
 		// Mode and argument list come from this call's arguments, replacing what the constructor
 		// stored.
 		conversionType = ((IntValue)((ValueSet)states).values.get(ARG_ONE)).value;
 		this.paramList = (ArrayValue) ((ValueSet)states).values.get(ARG_THREE);
		
		// Checked after loadParam, so a missing target (520) stops the call before any helper
		// reads resolvedTarget.
		if ( errorCode != 0 ) {
 			return errorCode;
 		}
		
 		if ( conversionType == MODE_ZERO ) {
			formatNumber();
		} else if ( conversionType == MODE_ONE ) {
			setCountValue();
		} else if ( conversionType == MODE_TWO ) {
			setFromParam();
		} else if ( conversionType == MODE_THREE ) {
			truncateValue();
		} else {
			// An unknown mode leaves the target unchanged.
			errorCode = 2;
			logger.log(sourceId, lineNo, "Unsupported conversion type: " + conversionType);
		}

		return errorCode;
	}

	@Override
	public EcuTask create(int sourceId, int lineNo, EcuDataHandler states, ScratchPad stringPad, ArrayList<Object> paramList) {
		return new StringManagerInstruction(sourceId, lineNo, states, stringPad, paramList); 
	}

	@Override
	public String getDescription() {
		return "InstStringManager";
	}

}
