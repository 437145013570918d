/*
 * Applies a list of user preference assignments, each row naming a group, an entry and where the
 * new value comes from: a string parameter, an option from an SPDecoder kept in the scratch pad,
 * or an evaluated equation. execute gets the value text for each row in order and passes it to
 * setPreferenceValue, which finds the entry, writes it to the entry's target and then saves it
 * when the entry has settings.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VATFunctions.functions.InstInitUserPreferences;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.PreferenceItem;
import com.Dalrarel.core.PreferenceSection;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class SetUserPreferenceInstruction extends BaseFunction implements EcuTask {

	public SetUserPreferenceInstruction() {
	}

	public SetUserPreferenceInstruction(int sourceId, int lineNo,
			EcuDataHandler states, ScratchPad stringPad,
			ArrayList<Object> paramList) {
		super(sourceId, lineNo, states, stringPad, paramList, 0);
	}

	private static final int INDEX_ZERO = 0;
	private static final int INDEX_ONE = 1;
	private static final int TYPE_ZERO = 0;
	private static final int TYPE_ONE = 1;
	private static final int TYPE_TWO = 2;
	private static final int INDEX_THREE = 3;
	private static final int INDEX_FOUR = 4;
	private static final int INDEX_FIVE = 5;
	public static final int SOURCE_CONSTANT = 0;
    public static final int SOURCE_OPTION = 1;
    public static final int SOURCE_EQUATION = 2;
	
	@Override
	public int execute(int sourceId, int lineNo, EcuDataHandler states,
			ScratchPad stringPad, ArrayList<Object> paramList) {
 		
		// The preference groups come from scratch pad slot 16 and are fetched again on every call.
		InstInitUserPreferences initPreferences = (InstInitUserPreferences) scratchPad.getState(16);
		// The rows sit at position 1; in each row item 0 is the source type, 1 the group and 2 the
		// entry name, with 3, 4 or 5 holding the parameter name, option name or equation for types
		// 0, 1 and 2.
		ArrayValue set = (ArrayValue) ((ValueSet)states).values.get(INDEX_ONE);
		
		// The first failure returns at once, so earlier rows stay applied; codes are 1 for a
		// failed write, 2 for a missing string parameter, 3 for a missing decoder or option and 4
		// for an evaluation error, and rows of any other type are skipped.
		for ( int i = 0; i < set.items.size(); i++ ) {
			ValueSet singleSet = (ValueSet) set.items.get(i); 
			int type = ((IntValue)singleSet.values.get(INDEX_ZERO)).value;
			String groupName = ((StringValue)singleSet.values.get(INDEX_ONE)).value;
			String name = ((StringValue)singleSet.values.get(TYPE_TWO)).value;
			if ( type == TYPE_ZERO ) {
				String paramName = ((StringValue)singleSet.values.get(INDEX_THREE)).value;
				StringParameter param = StringParameter.findString(paramName, stringPad, stringTable, scratchPad);
				if ( param == null ) { 
					logger.log(sourceId, lineNo, "Cannot find string parameter: " + paramName);
					return 2;
				}
				int iRet = setPreferenceValue(initPreferences, groupName, name,  param.getCurrentValue());
				if ( iRet != 0 ) {
					return 1;
				}
			} else if ( type == TYPE_ONE ) { 
				String optionName = ((StringValue)singleSet.values.get(INDEX_FOUR)).value;
				SPDecoder decoder = (SPDecoder) scratchPad.getState(19);
				if ( decoder == null ) {
					logger.log(sourceId, lineNo, "Cannot find option pair: " + optionName);
					return 3; 
				}
				String optionValue = decoder.getValue(optionName);
				if ( optionValue == null ) {
					logger.log(sourceId, lineNo, "Cannot find option pair: " + optionName);
					return 3;
				}
				int iRet = setPreferenceValue(initPreferences, groupName, name, optionValue);
				if ( iRet != 0 ) {
					return 1;
				}
			} else if ( type == TYPE_TWO ) {
				String equation = ((StringValue)singleSet.values.get(INDEX_FIVE)).value;
				// The evaluator's errorCode, not the returned double, tells whether the result can
				// be used.
				evaluator.setExpression(equation);
				double value = evaluator.evaluate();
				if ( evaluator.errorCode != 0 ) {
					logger.log(sourceId, lineNo, "Evaluation error with equation: " + equation);
					return 4; 
				}
				// Double.toString turns 3 into "3.0", so for an entry with neither owner nor
				// binding Integer.parseInt rejects it and the row returns 1.
				int iRet = setPreferenceValue(initPreferences, groupName, name, Double.toString(value));
				if ( iRet != 0 ) {
					return 1;
				}
			}
		}
  
		return 0;
	}

	/**
	 * Returns 0 once the value is applied, and 1 when the group or entry is missing or the text
	 * cannot be parsed for the entry's target.
	 */
	private int setPreferenceValue(InstInitUserPreferences initPreferences,
			String groupName, String name, String value) {
		
		PreferenceSection group = initPreferences.findGroup(groupName);
		if ( group == null ) { 
			logger.log(id, line, "This user preference not initialized, group: " + groupName + " name: " + name);
			return 1;
		}
		
		PreferenceItem userPref = null;
		// Entry names match exactly and case-sensitively; with duplicate keys the first wins.
		for ( int i = 0; i < group.items.size(); i++ ) {
			PreferenceItem item = group.items.get(i);
			if ( item.key.compareTo(name) == 0 ) { 
				userPref = item;
				break;
			}
		}
		
		if ( userPref == null ) {
			logger.log(id, line, "This user preference not initialized, group: " + groupName + " name: " + name);
			return 1;
		}
		
		// Targets are tried in a fixed order: an owner takes the value as a double, a binding
		// takes the raw text, otherwise it is parsed as an int and stored under the entry's code
		// in the global settings.
		if ( userPref.owner != null ) {
			try {
				double newValue = Double.parseDouble(value);
				userPref.owner.setValue(newValue);   
			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}
		} else if ( userPref.binding != null ) { 
			userPref.binding.setValue(value);
		} else {
			try {
				int newValue = Integer.parseInt(value);
				globalSettings.setSettingValue(userPref.code, newValue );
			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}
		}
		
		// The raw string is persisted only once the live value has been set above.
		if ( null != userPref.settings ) {
			userPref.settings.setProperty(userPref.key, value);
			appConfig.saveFile(userPref.propertyIndex);
		}
		
		return 0;
	}

	 

	@Override
	public EcuTask create(int sourceId, int lineNo, EcuDataHandler states,
			ScratchPad stringPad, ArrayList<Object> paramList) {

		return new SetUserPreferenceInstruction(sourceId, lineNo, states, stringPad, paramList);
	}

	@Override
	public String getDescription() {
		return "SetUserPreference";
	}

}
