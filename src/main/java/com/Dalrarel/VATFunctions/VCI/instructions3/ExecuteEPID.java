/*
 * Writes a value to one pid (a ConversionItem) found in the module registry held in string table
 * state 1, then hands that pid to the device transport. The script data supplies flags, a pid list
 * whose first entry names the pid and module, a command type expression and a write value. When
 * the generic name flag is set, the name and module are first resolved through the filter in
 * scratch pad state 91. Routine pids are narrowed to the sub item for the command type. The write
 * is staged as a string or a number, sent through onPidChanged, and the write mode is then
 * cleared.
 */
package com.Dalrarel.VATFunctions.VCI.instructions3;

import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VATFunctions.VCI.InitGenericPidFilter;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ModuleNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ExecuteEPID extends BaseFunction implements EcuTask {
	private static final int PHASE_0=0, PHASE_1=1, PHASE_2=2, PHASE_3=3;
	
	public static final int FLAG_DIRECT_WRITE = 1;
	
	public static final int FLAG_STRING_WRITE = 2;
	
	public static final int FLAG_GENERIC_NAME = 4;
	
	public ExecuteEPID() {
	}
	public ExecuteEPID(int id, int level, EcuDataHandler data, ScratchPad local,
			ArrayList<Object> args) {
		super(id, level, data, local, args, PHASE_1);
	}

	/**
	 * Returns 0 after the write. Returns 1 when an expression fails to evaluate or the write
	 * string parameter is missing. Returns 2 when the pid list is empty or the registry, filter,
	 * generic match, pid or routine sub item is missing.
	 */
	@Override
	public int execute(int id, int level, EcuDataHandler data,
			ScratchPad container, ArrayList<Object> args) {
		// Values 0 to 3 of data are read by position: flags, pid list, command type expression,
		// write value.
		ValueSet v = (ValueSet) data;
		int flags = ((IntValue) v.values.get(0)).value;
		
		ArrayValue pidList = (ArrayValue) v.values.get(1);
		if (pidList.items.size() < 1) {
			logger.log(id, level, "No pid data attached to list for Execute EPID");
			return 2;
		}
		 // Only the first list entry is used; its value 1 is the pid name and its value 2 the
		 // module.
		 ValueSet pidArgs = (ValueSet) pidList.items.get(0);
		 String pidName = ((StringValue) pidArgs.values.get(1)).value;
		 String module = ((StringValue) pidArgs.values.get(2)).value;

		String commandTypeStr = ((StringValue) v.values.get(2)).value;
		
		String writeVal = ((StringValue) v.values.get(3)).value;
		evaluator.setExpression(commandTypeStr);
		// The result is cast to int before errorCode is checked, so a command type of 2.7 becomes
		// 2.
		int commandType = (int) evaluator.evaluate();
		
		if (evaluator.errorCode != 0) {
			logger.log(id, level, "Invalid equation: " + commandTypeStr);
			return 1;
		}
		ModuleRegistry registry = (ModuleRegistry) stringTable.getState(1);
		if (registry == null) {
			logger.log(id, level, "Missing pid init data");
			return 2;
		}
		if ((flags & FLAG_GENERIC_NAME) > 0) {
			// a generic pid name has to be matched through the generic pid filter
			InitGenericPidFilter filter = (InitGenericPidFilter) this.scratchPad.getState(91);
			if (filter == null) {
				logger.log(id, level, "Flags are set to use generic pid name but look data has not been run (InitGenericPIDFiler)");
				return 2;
			}
			String matchedName = null;
			String moduleGroup = null;
			// A module of "*" takes the module group from the current navigator node, climbing
			// parents until a node keyed "Module Group" and using its description. If none is
			// found, moduleGroup stays null and is passed as it is to the filter and, after a
			// match, to the registry.
			if (module.equals("*")) {
				ModuleNode hw = ((ActionSelectNavigator) this.scratchPad.getState(2)).currentNode;
				while (hw != null) {
					if (hw.key.compareTo("Module Group") == 0) {
						moduleGroup = hw.current.getDescription();
						break;
					}
					hw = hw.parent;
				}
				if (moduleGroup == null) {
					logger.log(id, level, "Could not resolve module group name, will look up pid with default module");
				}
			} else {
				moduleGroup = module;
			}
			matchedName = filter.lookupResult(pidName, moduleGroup);
			if (matchedName == null) {
				logger.log(id, level, "Could not match generic pid name from filter for pid: " + pidName);
				return 2;
			}
			pidName = matchedName;
			module = moduleGroup;
		}
		ConversionItem pid = null, cpid = null;
		// The lookup uses pidName and module, which hold the matched name and module group when
		// the generic name flag is set.
		cpid = registry.lookupModule(pidName, module);
		if (cpid == null) {
			logger.log(id, level, "Cannot find epid: " + pidName + " module: " + module);
			return 2;
		}
		if ((flags & FLAG_GENERIC_NAME) > 0) {
			logger.logInfo(id, level, "Matched generic pid name to ref name: " + pidName + " pid display name: " + cpid.getDisplayName());
		}
		if ((cpid.conversionFlags & 4) > 0) {
			if (cpid.subItems == null) {
				logger.log(id, level, "For routine epid, cannot find pid data item for command type: " + commandType);
				return 2;
			}
			// routine epids keep one data item per command type
			int routineType = commandType + 17;
			// pid is set back to null after each miss, so it is still null after the loop when no
			// sub item matches. For command type 2 the loop looks for params[PART_3] equal to 19.
			for (int i=0; i< cpid.subItems.size(); i++) {
				pid = cpid.subItems.get(i);
				if (pid.params[EpidConstants.PART_3] == routineType) {
					break;
				}
				pid = null;
			}
			if (pid == null) {
				logger.log(id, level, "For routine epid, cannot find pid data item for command type: " + commandType);
				return 2;
			}
		} else {
			pid = cpid;
		}
		
		// Direct write is tested first, so with flags 3 the value is written as a literal string
		// and no string parameter is looked up. stateCode 2 marks a string write and 1 a numeric
		// one.
		if ((flags & FLAG_DIRECT_WRITE) > 0) {
			pid.stateCode = 2;
			pid.writeString = writeVal;
		} else if ((flags & FLAG_STRING_WRITE) > 0) {
			// Here writeVal names a string parameter; both the parameter and its current value are
			// stored on the pid.
			StringParameter isn = StringParameter.findString(writeVal, container, this.stringTable, this.scratchPad);
			if (isn == null) {
				logger.log(id, level, "Cannot find write string param: " + writeVal);
				return 1;
			}
			pid.stateCode = 2;
			pid.writeStringParam = isn;
			pid.writeString = isn.getCurrentValue();
		} else {
		
			evaluator.setExpression(writeVal);
			double val = evaluator.evaluate();
			if (evaluator.errorCode != 0) {
				logger.log(id, level, "Invalid equation: " + writeVal);
				return 1;
			}
			pid.stateCode = 1;
			pid.outputValue = val;
		}
		// The write mode and parameter are reset after the write so that a later read of this
		// shared item is not treated as a write. writeString and outputValue keep their values.
		pid.device.parent.transport.onPidChanged(pid);
		pid.stateCode = 0;
		pid.writeStringParam = null;
		return 0;
	}

	@Override
	public EcuTask create(int id, int level, EcuDataHandler data,
			ScratchPad parent, ArrayList<Object> args) {
		// Each call builds a new instance; nothing is kept between calls.
		return new ExecuteEPID(id, level, data, parent, args);
	}

	@Override
	public String getDescription() {
		return "ExecuteEPID";
	}
}
