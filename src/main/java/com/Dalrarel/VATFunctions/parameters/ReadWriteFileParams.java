/*
 * Copies a list of parameters to or from property set 3 of appConfig. The constructor reads a flag
 * word and a list of names from the data record. It resolves each name once, as numeric parameters
 * when flag bit 2 is set and as string parameters otherwise. With flag bit 1 set, execute writes
 * each value into the property set and then saves file 3; without it, execute reads each stored
 * text back into its parameter. errorCode carries a failure from the constructor or from an
 * earlier execute, and once it is set every execute returns it at once.
 */
package com.Dalrarel.VATFunctions.parameters;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ReadWriteFileParams extends BaseFunction implements TraceEnabledInstruction, EcuTask {

	public ReadWriteFileParams() {
	}

	public ReadWriteFileParams(int module, int task, EcuDataHandler data,
							   ScratchPad paramScope, ArrayList<Object> parameters) {
		super(module, task, data, paramScope, parameters);
		// Bit value 1 chooses write and bit value 2 chooses numeric: 3 writes numbers, 1 writes
		// strings, 2 reads numbers and 0 reads strings.
		flags = ((IntValue) ((ValueSet) data).values.get(0)).value;

		ArrayValue names = (ArrayValue) ((ValueSet) data).values.get(1);
		for (int i = 0; i < names.items.size(); i++) {
			String paramName = ((StringValue) names.items.get(i)).value;
			// The whole list is one kind, chosen by the flags, so execute can cast every entry the
			// same way.
			if ((flags & FLAG_TWO) > 0) {
				ParameterValue pParam = ParameterValue.find(paramName,
						paramScope, stringTable, scratchPad);
				if (pParam == null) {
					logger.log(module, task,
							"ReadWriteFileParams Numeric Parameter NOT found: "
									+ paramName);
					// Stops at the first missing name; names before it stay in the list, but
					// execute never reaches them because errorCode is set.
					errorCode = 502;
					return;
				}
				// this.parameters is the field, not the constructor argument of the same name.
				this.parameters.add(pParam);
			} else {
				StringParameter sParam = StringParameter.findString(paramName,
						paramScope, stringTable, scratchPad);
				if (sParam == null) {
					logger.log(module, task, "Could NOT FOUND String Parameter: "
							+ paramName);
					errorCode = 520;
					return;
				}
				this.parameters.add(sParam);
			}
		}
	}

	@Override
	public int execute(int module, int task, EcuDataHandler data,
					   ScratchPad paramScope, ArrayList<Object> parameters) {

		if (errorCode != 0)
			return errorCode;

		String storedValue;

		for (int i = 0; i < this.parameters.size(); i++) {
			if ((flags & FLAG_ONE) > 0) {
				logger.log(module, task,
						"VATFlags: " + flags + " - Flags Write Mode Enabled");
				if ((flags & FLAG_TWO) > 0) {
					logger
							.log(module, task, "VATFlags: " + flags
									+ " - Flags Numeric Parameters Enabled");
					ParameterValue pParameter = (ParameterValue) this.parameters
							.get(i);
					logger.log(module, task,
							"String Parameter (Write Mode) is: " + pParameter);
					// Numbers are stored as Double.toString text, so 12.5 becomes "12.5".
					appConfig.properties[3]
							.setProperty(pParameter.name, Double
									.toString(pParameter.getValue()));
					logger.log(module, task,
							"Property Set for Write Mode: " + pParameter.name
									+ " "
									+ Double.toString(pParameter.getValue()));
				} else {
					StringParameter sParameter = (StringParameter) this.parameters
							.get(i);
					logger.log(module, task, "Property: 2) " + sParameter.name);
					appConfig.properties[3]
							.setProperty(sParameter.name, sParameter
									.getCurrentValue());
					logger.log(module, task,
							"Property put in to file: 2) "
									+ sParameter.name + "-"
									+ sParameter.getCurrentValue());
				}
			} else {
				if ((flags & FLAG_TWO) > 0) {
					logger.log(module, task,
							"3) Flags Numeric Parameters: -VATFlags: " + flags);
					ParameterValue pParameter = (ParameterValue) this.parameters
							.get(i);
					logger.log(module, task, "3) spParameter: -VATFlags: "
							+ flags);
					storedValue = appConfig.properties[3]
							.getProperty(pParameter.name);
					// A missing key sets errorCode, so this run and every later one return 502;
					// parameters earlier in the list keep the values already read.
					if (storedValue == null) {
						logger
								.log(module, task,
										"ReadWriteFileParams Numeric Parameter NOT found in file: "
												+ pParameter.name);
						errorCode = 502;
						return 502;
					}
					// Stored text that is not a number makes Double.valueOf throw
					// NumberFormatException, which this method does not catch.
					pParameter.setValue(Double.valueOf(storedValue).doubleValue());
					logger.log(module, task, "3) sTemp =" + storedValue + "-Value: "
							+ Double.valueOf(storedValue) + " - VATFlags: " + flags);

				} else {
					StringParameter sParameter = (StringParameter) this.parameters
							.get(i);
					logger.log(module, task, "4) " + sParameter.name);
					storedValue = appConfig.properties[3]
							.getProperty(sParameter.name);
					// A missing key sets errorCode, so this run and every later one return 520;
					// earlier string parameters keep what was already read.
					if (storedValue == null) {
						logger.log(module, task,
								"4) Could NOT FOUND String Parameter in file: "
										+ sParameter.name);
						errorCode = 520;
						return 520;
					}
					sParameter.setValue(storedValue);
					logger.log(module, task, "4) " + sParameter.name);
				}

			}

		}

		// write mode: persist the parameter file
		if ((flags & FLAG_ONE) > 0) {
			// Saved once, after all values are set and only in write mode; read mode never saves.
			appConfig.saveFile(3);
		}

		return 0;
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public EcuTask create(int module, int task, EcuDataHandler data,
						  ScratchPad paramScope, ArrayList<Object> parameters) {
		return new ReadWriteFileParams(module, task, data, paramScope,
				parameters);
	}

	@Override
	public String getDescription() {
		return "ReadWriteFileParams";
	}

	/**
	 * Resolved parameters in name order, all ParameterValue or all StringParameter according to
	 * flag bit 2.
	 */
	private ArrayList<EcuDataHandler> parameters = new ArrayList<>();
	private static final int MODE_ZERO	= 0;
	private static final int MODE_ONE	= 1;
	private static final int FLAG_ONE	= 1;
	private static final int FLAG_TWO	= 2;
}
