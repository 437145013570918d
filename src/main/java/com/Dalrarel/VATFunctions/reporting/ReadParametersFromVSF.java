/*
 * Fills numeric and string parameters with values read from the summary file held in scratch pad
 * state 60, creating a summary file when none is stored. After refreshVin(), a nonzero readStatus
 * ends the run with 3 before any parameter is touched. Each entry of the data element's list then
 * names one parameter. Flags decide whether the machine, application and ECU group keys come from
 * the entry itself or from the running test plan and menu tree. A failure is logged and the loop
 * moves on to the next entry.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ModuleNode;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StateMachine;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ReadParametersFromVSF extends BaseFunction implements EcuTask {
	private static final int KIND_NUMERIC = 1;
	private static final int KIND_NONE = 0;
	private static final int KIND_ONE = 1;
	private static final int KIND_TWO = 2;
	private static final int KIND_THREE = 3;
	private static final int KIND_FOUR = 4;
	
	/**
	 * Flag bits are tested independently and can combine. For example, flags 10 (2 | 8) take the
	 * machine and ECU group from the entry and the application from the test plan, and they use a
	 * string lookup because bit 1 is clear.
	 */
	public static final int FLAG_NONE = 0;
	public static final int FLAG_NUMERIC = 1;
	public static final int FLAG_MACHINE_FROM_PARAM = 2;
	public static final int FLAG_APPLICATION_FROM_PARAM = 4;
	public static final int FLAG_ECU_GROUP_FROM_PARAM = 8;
	
	private static final int STATE_ONE = 1;
	private static final int STATE_TWO = 2;
	private static final int STATE_THREE = 3;

	/**
	 * Parameters are looked up in the summary file by machine name, application, parameter name and ECU group.
	 * The ECU group is "NONE" when no module group is selected.
	 * 
	 */
	public ReadParametersFromVSF(int sequenceId, int branchId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> parameters) {
		super(sequenceId, branchId, dataHandler, scratchPad, parameters);
	}

	public ReadParametersFromVSF() {
	}

	@Override
	public EcuTask create(int sequenceId, int branchId, EcuDataHandler dataHandler, ScratchPad ecuScratchPad, ArrayList<Object> parameters) {
		return new ReadParametersFromVSF(sequenceId, branchId, dataHandler, ecuScratchPad, parameters);
	}
	
	@Override
	public int execute(int dataStartColumn, int maxRepeats, EcuDataHandler dataElement, ScratchPad ecuScratchPad, ArrayList<Object> parameters) {
		// This test scratch pad is passed to both parameter lookups, together with the ECU scratch
		// pad and this function's own scratch pad.
		ScratchPad testScratchPad = (ScratchPad)parameters.get(0);
		
		int result = 0;

		// Falls back to a new summary file when none is stored under key 60; the new one stores
		// itself there.
		SummaryFile summaryFile = (SummaryFile)this.scratchPad.getState(60);
		if (summaryFile == null) {
			summaryFile = new SummaryFile(this.scratchPad);
		}
		
		summaryFile.refreshVin();
		if (summaryFile.readStatus != 0) {
			return 3;
		}

		StateMachine testPlan = (StateMachine)ecuScratchPad.getState(0);

		// Each item is a ValueSet laid out as flags (0), machine (1), application (2), ECU group
		// (3) and parameter name (4). String fields 1 to 3 are read only when their flag is set.
		ArrayValue params = (ArrayValue)((ValueSet)dataElement).values.get(1);
		for (int i2 = 0; i2 < params.items.size(); i2++) {
			ValueSet entry = (ValueSet)params.items.get(i2);

			int flags = ((IntValue)entry.values.get(0)).value;
			String parameterName = ((StringValue)entry.values.get(4)).value;
			String machineName;
			String siteName;
			String ecuGroup;
			
			if ((flags & FLAG_MACHINE_FROM_PARAM) > 0) {
				machineName = ((StringValue)entry.values.get(1)).value;
			} else {
				// Drops the last two "/"-separated segments of the test plan's machine name, so
				// "a/b/c/d" becomes "a/b". A name with fewer than two "/" makes substring throw
				// StringIndexOutOfBoundsException.
				machineName = testPlan.machineName;
				machineName = machineName.substring(0, machineName.lastIndexOf("/"));
				machineName = machineName.substring(0, machineName.lastIndexOf("/"));
			}
			
			if ((flags & FLAG_APPLICATION_FROM_PARAM) > 0) {
				siteName = ((StringValue)entry.values.get(2)).value;
			} else {
				// Without a sequence table, the application key falls back to "NONE".
				if (testPlan.sequenceTable != null) {
					siteName = testPlan.sequenceTable.name;
				} else {
					siteName = "NONE";
				}
			}
			
			if ((flags & FLAG_ECU_GROUP_FROM_PARAM) > 0) {
				ecuGroup = ((StringValue)entry.values.get(3)).value;
			} else {
				// Walks the path to the current menu node and takes the selection of the first
				// node at level "Module Group". A missing current node, no such level, or no
				// selection at that level all leave "NONE".
				ActionSelectNavigator menuTree = (ActionSelectNavigator)this.scratchPad.getState(2);
				
				ecuGroup = "NONE";
				
				if (menuTree.currentNode != null) {
					ArrayList<ModuleNode> items = menuTree.currentNode.buildPath();
					
					for (int i = 0; i < items.size(); i++) {
						ModuleNode node = items.get(i);
						
						if (node.levelName.compareTo("Module Group") == 0) {
							if (node.current != null) {
								ecuGroup = node.current.getName();
							}
							
							break;
						}
					}
				}
			}
			
			// Bit 1 selects a numeric ParameterValue lookup; otherwise the parameter is treated as
			// a string.
			if ((flags & FLAG_NUMERIC) > 0) {
				ParameterValue param = ParameterValue.find(parameterName, ecuScratchPad, testScratchPad, this.scratchPad);
				if (param == null) {
					this.logger.log(dataStartColumn, maxRepeats, "Cannot find parameter: " + parameterName);

					// A parameter missing from the scratch pads gives code 2, and a value missing
					// from the summary file gives code 1.
					result = 2;
					continue;
				}
				
				Double value = summaryFile.findNumericParam(machineName, siteName, parameterName, ecuGroup);
				if (value != null) {
					param.setValue(value.doubleValue());
				} else {
					this.logger.log(dataStartColumn, maxRepeats, "Cannot locate parameter value in summary file for parameter " + parameterName + ", machine " + machineName + ", application " + siteName + ", ECU group " + ecuGroup);

					result = 1;
					continue;
				}
			} else {
				StringParameter param = StringParameter.findString(parameterName, ecuScratchPad, testScratchPad, this.scratchPad);
				if (param != null) {
					
				} else {
					this.logger.log(dataStartColumn, maxRepeats, "Cannot find string parameter: " + parameterName);

					result = 2;
					continue;
				}
				
				String value = summaryFile.findStringParam(machineName, siteName, parameterName, ecuGroup);
				if (value != null) {
					param.setValue(value);
				} else {
					this.logger.log(dataStartColumn, maxRepeats, "Cannot locate string parameter value in summary file for parameter " + parameterName + ", machine " + machineName + ", application " + siteName + ", ECU group " + ecuGroup);

					result = 1;
					continue;
				}
			}
		}

		// result holds the code of the last failing entry, not the highest one. An entry failing
		// with 2 followed by one failing with 1 gives 1, and entries that succeed after a failure
		// leave the code unchanged; 0 means every entry was set.
		return result;
	}

	@Override
	public String getDescription() {
		return "ReadParametersFromVSF";
	}
}
