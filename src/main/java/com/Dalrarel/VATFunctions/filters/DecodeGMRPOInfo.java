/*
 * Chooses an output value by testing rule lines from a file against a set of named settings, and
 * writes the value of a matching rule into an output string parameter. execute parses the settings
 * parameter into field tables with loadSettings. It then passes each file line to matchRule, which
 * reads those tables plus the local and database lookups enabled by the options bits. The slot and
 * index fields only carry the report slot and step so matchRule can log.
 */
package com.Dalrarel.VATFunctions.filters;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.decode.OptionNode;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class DecodeGMRPOInfo extends BaseFunction implements EcuTask {
	
	private static final int STEP_INIT = 0;
	private static final int STEP_READ = 1;
	private static final int STEP_MATCH = 2;
	private static final int STEP_DONE = 3;
	
	/**
	 * Bits of the options value: bit 0 allows lookup in the local parameter tables, bit 1 allows
	 * lookup in the SPDecoder, and bit 2 copies every parsed setting into the SPDecoder.
	 */
	private static final int FLAG_LOCAL_LOOKUP = 1;
	private static final int FLAG_DB_LOOKUP =    1 << 1;
	private static final int FLAG_UPDATE_DB =    1 << 2;

	int slot;
	int index;

	int options;

	/**
	 * parsedValues maps each setting field to its value. rpNames maps the value back to the field
	 * for fields whose name contains "RP", so a rule can ask whether any RP field holds a given
	 * value.
	 */
	Hashtable<String, String> parsedValues = new Hashtable<String, String>();
	Hashtable<String, String> rpNames = new Hashtable<String, String>();
	
	SPDecoder dataLookup;

	public DecodeGMRPOInfo() {
		super();
	}

	public DecodeGMRPOInfo(int reportSlot, int step, EcuDataHandler ecuData,
			ScratchPad scratchPad, ArrayList<Object> args) {
		super(reportSlot, step, ecuData, scratchPad, args);
	}

	@Override
	public int execute(int reportSlot, int step, EcuDataHandler ecuData,
			ScratchPad scratchPad, ArrayList<Object> args) {
		slot = reportSlot;
		index = step;
		dataLookup = (SPDecoder)this.scratchPad.getState(19);
		
		options = ((IntValue)((ValueSet)ecuData).values.get(0)).value;
		String settingsParam = ((StringValue)((ValueSet)ecuData).values.get(1)).value;
		String gmRPOFile = ((StringValue)((ValueSet)ecuData).values.get(2)).value;
		String matchedParam = ((StringValue)((ValueSet)ecuData).values.get(3)).value;
		
		StringParameter param = StringParameter.findString(settingsParam, scratchPad, stringTable, this.scratchPad);
		if(param == null) {
			logger.log(reportSlot, step, "Cannot find string parameter: " + settingsParam);
			return 3;
		}
		
		StringParameter outParam = StringParameter.findString(matchedParam, scratchPad, stringTable, this.scratchPad);
		if(outParam == null) {
			logger.log(reportSlot, step, "Cannot find string parameter: " + matchedParam);
			return 3;
		}
		
		if(!new File(pathNames.getDirectoryPath(23) + gmRPOFile).exists()) {
			logger.log(reportSlot, step, "File doesn't exist: " + pathNames.getDirectoryPath(23) + gmRPOFile);
			return 4;
		}
		
		loadSettings(param.getCurrentValue());
		
		ArrayList<String> gmRPOList = new ArrayList<String>();
		FileUtils.readLines(pathNames.getDirectoryPath(23) + gmRPOFile, gmRPOList, 0);
		boolean updated = false;
		String[] out = new String[1];
		// Every rule is tried even after a match, so when several match, the output holds the last
		// one's value. A result of -1 stops at once with 5, but values from earlier matches are
		// already written. The return is 0 if any rule matched and 1 if none did.
		for(int i = 0; i < gmRPOList.size(); i++) {
			String rule = gmRPOList.get(i);
			int result =matchRule(rule, out);
			logger.log(reportSlot, step, "result from rule: " + rule + " is " + result);
			if(result > 0) {
				logger.log(reportSlot,  step,  "matched rule " + rule + " setting STRING param: " + matchedParam + " to value " + out[0]);
				outParam.setValue(out[0]);
				updated = true;
			} else if(result == -1) {
				return 5;
			}
		}

		if(updated)
			return 0;

		return 1;
	}

	private void loadSettings(String settings) {
		parsedValues.clear();
		rpNames.clear();

		// Settings take the form "field=value,field=value". Pieces without '=' are skipped, each
		// piece is split at its first '=', and a repeated field keeps its last value. For
		// "RP1=ABC,VIN=1G", rpNames gets ABC -> RP1.
		String[] sections = settings.split("[,]");
		for(String value : sections) {
			if(!value.isEmpty() && value.contains("=")) {
				String field = value.substring(0, value.indexOf("="));
				String actual = value.substring(value.indexOf("=") + 1);
				parsedValues.put(field, actual);
				if((options & FLAG_UPDATE_DB) > 0 && this.dataLookup != null)
					this.dataLookup.addEntryWithIndex(field, actual, actual, -1, -1);
				if(field.contains("RP"))
					rpNames.put(actual, field);
			}
		}
	}

	private int matchRule(String rule, String[] outValue) {
		if(rule.isEmpty()) {
			logger.log(slot, index, "Invalid rule line: " + rule);
			return 0;
		}
		
		String originalRule = rule;
		// A rule line reads "value:{field}op[search],{field}op[search]". The text before the first
		// ':' is written on a match. Every clause must pass for the rule to return 1; any failing
		// clause returns 0.
		String value = rule.substring(0, rule.indexOf(":"));
		
		
		while(rule.contains("{")) {
			String searchField = rule.substring(rule.indexOf("{") + 1, rule.indexOf("}"));
			String operator = rule.substring(rule.indexOf("}") + 1, rule.indexOf("["));
			String searchValue = rule.substring(rule.indexOf("[") + 1, rule.indexOf("]"));

			// special case: only checks whether an RP entry with this value exists or not
			if(searchField.equals("RP*")) {
				if(operator.equals("!=") && rpNames.containsKey(searchValue))
					return 0;
				if(operator.equals("=") && !rpNames.containsKey(searchValue))
					return 0;
				
			} else {
				String actualValue = null;
				String tmp;
				
				// first try to get the value from the parsed settings
				if((tmp = parsedValues.get(searchField)) != null) {
					actualValue = tmp;
				}
				
				if(actualValue == null) {
					// next, try to get it from the local pad
					if((options & FLAG_LOCAL_LOOKUP) > 0) {
						StringParameter param;
						if((param = StringParameter.findString(searchField, paramTable, stringTable, scratchPad)) != null)
							actualValue = param.getCurrentValue();
					}
					
					// lastly, check the database
					if((options & FLAG_DB_LOOKUP) > 0) {
						if(dataLookup != null) {
							OptionNode node = dataLookup.getActiveEntry(searchField);
							if(node != null)
								actualValue = node.description;
						}
					}
					
					// if the search criteria isn't set, this is bad...
					if(actualValue == null) {
						logger.log(slot, index, "Cannot find search critera parameter: " + searchField + " from search equation: " + originalRule);
						return -1;
					}
				}
				
				// check if we care about the number of digits in our search value
				if(searchValue.charAt(0) == '?') {
					// actual value must be equal or greater length than what we're searching for, pass false if it isn't
					boolean pass = true;
					
					int c = 0;
					while(c < searchValue.length() && searchValue.charAt(c) == '?') {
						c++;
					}
					
					// if it's only question marks, the value must currently be at least the length of the question marks
					tmp = searchValue.substring(c);
					if(tmp.contains("*"))
						tmp = tmp.substring(0, tmp.indexOf("*"));
					else if(tmp.contains("?"))
						tmp = tmp.substring(0, tmp.indexOf("?"));
					
					if(actualValue.length() < c + tmp.length())
						pass = false;
					else {
						if(!actualValue.substring(c, c + tmp.length()).equals(tmp))
							pass = false;
					}
					
					tmp = searchValue.substring(c);
					
					if(pass && !tmp.contains("*") &&
							actualValue.length() != searchValue.length())
						pass = false;
					// Only "=" and "!=" can fail a clause; any other operator lets it pass.
					if(!pass && operator.equals("="))
						return 0;

					if(pass && operator.equals("!="))
						return 0;
					
				} else {
					// remove the leading asterisk
					if(searchValue.charAt(0) == '*')
						searchValue = searchValue.substring(1);
					
					if(searchValue.contains("*")) {
						String tmp2 = searchValue.substring(0, searchValue.indexOf("*"));
						if(operator.equals("=")) {
							
							// check that all characters before the asterisk can be found in that order, if not, no match
							if(!actualValue.contains(tmp2))
								return 0;
							
						} else if(operator.equals("!=")) {
							// reverse the check from the last case
							if(actualValue.contains(tmp2))
								return 0;
						}
					} else {
						String tmp2;
						
						// Otherwise the text before the first '?' must occur in the value, and the
						// value's tail from that first occurrence must be as long as the whole
						// search value. For "AB??" against "XXAB12", the tail "AB12" has length 4,
						// so "=" passes.
						if(searchValue.contains("?"))
							tmp2 = searchValue.substring(0, searchValue.indexOf("?"));
						else
							tmp2 = searchValue;
						
						if(!actualValue.contains(tmp2)) {
							if(operator.equals("="))
								return 0;
						} else {
							tmp2 = actualValue.substring(actualValue.indexOf(tmp2));
							if(operator.equals("=") && tmp2.length() != searchValue.length())
								return 0;
							if(operator.equals("!=") && tmp2.length() == searchValue.length())
								return 0;
						}
					}
				}
			}

			// Clauses are split by commas: the next clause starts after the first comma, and the
			// loop ends when no comma remains.
			if(rule.contains(","))
				rule = rule.substring(rule.indexOf(",") + 1);
			else
				break;
		}
		
		outValue[0] = value;
		return 1;
	}

	@Override
	public EcuTask create(int reportSlot, int step, EcuDataHandler ecuData,
			ScratchPad scratchPad, ArrayList<Object> args) {
		return new DecodeGMRPOInfo(reportSlot, step, ecuData, scratchPad, args);
	}

	@Override
	public String getDescription() {
		return "DecodeGMRPOInfo";
	}

}
