/*
 * Script function that writes flagged parameters to the session's binary trace writer. Names
 * listed in the call's argument array are skipped. The writer comes from state 53 of caller pad 1,
 * the session data pad, and one is built when that state is empty. Numeric parameters from
 * property set 0 and string parameters from property set 2 are each scanned across the function's
 * pad, caller pad 0 and the session pad. Each one whose flag bit 0x200 is set and whose name is
 * not an argument is written. Write failures are logged per parameter.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * The Class StoreParametersToSessionLogFunction.
 *
 */

public class StoreParametersToSessionLogFunction extends BaseFunction implements EcuTask {

	/**
	 * Returned when config value 33 is greater than zero, before any parameter is written.
	 */
	public static final int RESULT_ERROR = 2;

	public StoreParametersToSessionLogFunction() {
	}

	public StoreParametersToSessionLogFunction(int nodeID, int threadID, EcuDataHandler data, ScratchPad localPad,
			ArrayList<Object> callersScratchPad) {
		super(nodeID, threadID, data, localPad, callersScratchPad);
	}

	@Override
	public EcuTask create(int nodeID, int threadID, EcuDataHandler data, ScratchPad localPad,
			ArrayList<Object> callersScratchPad) {
		return new StoreParametersToSessionLogFunction(nodeID, threadID, data, localPad, callersScratchPad);
	}

	@Override
	public int execute(int funcNode, int threadID, EcuDataHandler data, ScratchPad localPad,
			ArrayList<Object> callersScratchPad) {
		ScratchPad sessionDataPad = (ScratchPad) callersScratchPad.get(1);
		ScratchPad pidPad = (ScratchPad) callersScratchPad.get(0);

		// Session pad state 53 is also where StoreUserBookmarkFunction looks for its
		// BinaryFileWriter.
		BinaryFileWriter binTrace = (BinaryFileWriter) sessionDataPad.getState(53);

		if (binTrace == null) {
			binTrace = new BinaryFileWriter(sessionDataPad);
		}

		// The writer above is obtained or built even when this check returns early.
		if (globalSettings.getConfigValue(33) > 0) { return RESULT_ERROR; }

		// Holds the code of the most recent write, so the method returns the result of the last
		// write attempted. An earlier failure followed by a success returns 0, and that failure
		// appears only in the log.
		int returnCode = 0;

		ArrayList<String> argvalues = new ArrayList<String>();

		// Slot 1 of the call data is an array of string values. Every name in it is excluded from
		// writing in all six passes below.
		ArrayValue args = (ArrayValue) ((ValueSet) data).values.get(1);
		for (int i = 0; i < args.items.size(); i++) {
			StringValue argument = (StringValue) args.items.get(i);
			argvalues.add(argument.value);
		}

		// Pads are written in a fixed order: numeric parameters of the function, PID and session data
		// pads, then string parameters of the same three. A name present in more than one pad is
		// written once for each pad.
		Enumeration details;

		// Property set 0 is fetched once for the null check and again for the enumeration.
		if (localPad.getPropertyValues(0) != null) {
			details = localPad.getPropertyValues(0);
			while (details.hasMoreElements()) {
				ParameterValue pv = (ParameterValue) details.nextElement();

				// List of flags for this parameter
				if ((pv.paramFlags & 0x200) > 0) {
					boolean isAnArgument = false;

					// Linear, case-sensitive exact match. For example, the argument "Speed"
					// excludes "Speed" but not "speed".
					for (int i = 0; i < argvalues.size(); i++) {
						if (argvalues.get(i).compareTo(pv.name) == 0) {
							isAnArgument = true;
							break;
						}
					}

					if (!isAnArgument) {
						// The name is passed twice, each time with its length, then the numeric
						// value and a trailing 0.
						returnCode = binTrace.addParameter(1, pv.name.length(), pv.name.toCharArray(),
								pv.name.length(), pv.name.toCharArray(), pv.getValue(), 0);

						// A failed write is logged and the loop goes on to the next parameter.
						if (returnCode != 0) {
							logger.logError(funcNode, threadID,
									"Error saving parameter to file: " + pv.name);
						}
					}
				}
			}
		}

		// Same filtering and writing as the pass above, applied to the numeric parameters of
		// caller pad 0.
		if (pidPad.getPropertyValues(0) != null) {
			details = pidPad.getPropertyValues(0);
			while (details.hasMoreElements()) {
				ParameterValue pv = (ParameterValue) details.nextElement();

				// List of flags for this parameter
				if ((pv.paramFlags & 0x200) > 0) {
					boolean isAnArgument = false;

					for (int i = 0; i < argvalues.size(); i++) {
						if (argvalues.get(i).compareTo(pv.name) == 0) {
							isAnArgument = true;
							break;
						}
					}

					if (!isAnArgument) {
						returnCode = binTrace.addParameter(1, pv.name.length(), pv.name.toCharArray(),
								pv.name.length(), pv.name.toCharArray(), pv.getValue(), 0);

						if (returnCode != 0) {
							logger.logError(funcNode, threadID,
									"Error saving parameter to file: " + pv.name);
						}
					}
				}
			}
		}

		// Same pass applied to the numeric parameters of the session data pad.
		if (sessionDataPad.getPropertyValues(0) != null) {
			details = sessionDataPad.getPropertyValues(0);
			while (details.hasMoreElements()) {
				ParameterValue pv = (ParameterValue) details.nextElement();

				// List of flags for this parameter
				if ((pv.paramFlags & 0x200) > 0) {
					boolean isAnArgument = false;

					for (int i = 0; i < argvalues.size(); i++) {
						if (argvalues.get(i).compareTo(pv.name) == 0) {
							isAnArgument = true;
							break;
						}
					}

					if (!isAnArgument) {
						returnCode = binTrace.addParameter(1, pv.name.length(), pv.name.toCharArray(),
								pv.name.length(), pv.name.toCharArray(), pv.getValue(), 0);

						if (returnCode != 0) {
							logger.logError(funcNode, threadID,
									"Error saving parameter to file: " + pv.name);
						}
					}
				}
			}
		}

		// Property set 2 holds string parameters, which carry their flag in stringFlags and not paramFlags.
		if (localPad.getPropertyValues(2) != null) {
			details = localPad.getPropertyValues(2);
			while (details.hasMoreElements()) {
				StringParameter pv = (StringParameter) details.nextElement();

				// List of flags for this parameter
				if ((pv.stringFlags & 0x200) > 0) {
					boolean isAnArgument = false;

					for (int i = 0; i < argvalues.size(); i++) {
						if (argvalues.get(i).compareTo(pv.name) == 0) {
							isAnArgument = true;
							break;
						}
					}

					if (!isAnArgument) {
						// Along with the name fields, the current string value is passed as a
						// length and a char array. An empty value is sent with length 0.
						returnCode = binTrace.addStringParameter(1, pv.name.length(), pv.name.toCharArray(),
								pv.name.length(), pv.name.toCharArray(),
								pv.getCurrentValue().length(), pv.getCurrentValue().toCharArray(),
								0);

						if (returnCode != 0) {
							logger.logError(funcNode, threadID,
									"Error saving parameter to file: " + pv.name);
						}
					}
				}
			}
		}

		// Same string pass applied to caller pad 0.
		if (pidPad.getPropertyValues(2) != null) {
			details = pidPad.getPropertyValues(2);
			while (details.hasMoreElements()) {
				StringParameter pv = (StringParameter) details.nextElement();

				// List of flags for this parameter
				if ((pv.stringFlags & 0x200) > 0) {
					boolean isAnArgument = false;

					for (int i = 0; i < argvalues.size(); i++) {
						if (argvalues.get(i).compareTo(pv.name) == 0) {
							isAnArgument = true;
							break;
						}
					}

					if (!isAnArgument) {
						returnCode = binTrace.addStringParameter(1, pv.name.length(), pv.name.toCharArray(),
								pv.name.length(), pv.name.toCharArray(),
								pv.getCurrentValue().length(), pv.getCurrentValue().toCharArray(),
								0);

						if (returnCode != 0) {
							logger.logError(funcNode, threadID,
									"Error saving parameter to file: " + pv.name);
						}
					}
				}
			}
		}

		// Same string pass applied to the session data pad.
		if (sessionDataPad.getPropertyValues(2) != null) {
			details = sessionDataPad.getPropertyValues(2);
			while (details.hasMoreElements()) {
				StringParameter pv = (StringParameter) details.nextElement();

				// List of flags for this parameter
				if ((pv.stringFlags & 0x200) > 0) {
					boolean isAnArgument = false;

					for (int i = 0; i < argvalues.size(); i++) {
						if (argvalues.get(i).compareTo(pv.name) == 0) {
							isAnArgument = true;
							break;
						}
					}

					if (!isAnArgument) {
						returnCode = binTrace.addStringParameter(1, pv.name.length(), pv.name.toCharArray(),
								pv.name.length(), pv.name.toCharArray(),
								pv.getCurrentValue().length(), pv.getCurrentValue().toCharArray(),
								0);

						if (returnCode != 0) {
							logger.logError(funcNode, threadID,
									"Error saving parameter to file: " + pv.name);
						}
					}
				}
			}
		}

		// Returns 0 when no parameter qualified, since no write changed the initial value.
		return returnCode;
	}

	/* (non-Javadoc)
	 * @see com.Dalrarel.core.EcuTask#getDescription()
	 */
	@Override
	public String getDescription() {
		return "StoreParametersToSessionLog";
	}
}
