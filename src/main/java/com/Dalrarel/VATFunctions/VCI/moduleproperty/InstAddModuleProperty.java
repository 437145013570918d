/*
 * Adds or updates the properties of one module in the module group of the shared property
 * registry. execute takes the module name from value 1, gets or creates that module's list, sets
 * its "Module Name" property, then applies each entry of value 2. Each entry holds flags, a name
 * and a value; the value is used as written or resolved from a string or numeric parameter. Errors
 * are kept in index, which stops the run.
 */
package com.Dalrarel.VATFunctions.VCI.moduleproperty;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InstAddModuleProperty extends ModuleInstructionBase implements
		EcuTask {
	private static final int TYPE_STRING_PARAM = 1;
	private static final int TYPE_PROPERTY_PARAM = 2;

	private static final int FIELD_NAME = 1, FIELD_VALUE = 2, FIELD_FLAGS = 0;

	private static final int FLAG_STRING = 1, FLAG_PROPERTY = 2;

	public InstAddModuleProperty() {
	}

	public InstAddModuleProperty(int id, int level, EcuDataHandler data,
			ScratchPad local, ArrayList<Object> args) {
		super(id, level, data, local, args);
	}

	@Override
	public int execute(int id, int level, EcuDataHandler data,
			ScratchPad container, ArrayList<Object> args) {
		// A nonzero index left by an earlier failed run makes every later call on this instance
		// return at once with that code.
		if (index != 0)
			return index;
		String moduleName = ((StringValue) ((ValueSet) data).values.get(1)).value;
		propertyList = registry.getOrCreate(ModulePropertyRegistry.MODULE_GROUP, moduleName);
		// findOrCreate keeps a single "Module Name" entry per list, and this line refreshes it on
		// each run.
		ModuleProperty p = propertyList.findOrCreate("Module Name");
		p.value = propertyList.moduleName;
		ArrayValue propList = (ArrayValue) ((ValueSet) data).values.get(2);
		// The loop checks index after each call and stops at the first entry that fails,
		// returning its error code.
		for (int i = 0; i < propList.items.size(); i++) {
			addProperty((ValueSet) propList.items.get(i));
			if (index != 0)
				return index;
		}
		return 0;
	}

	private void addProperty(ValueSet set) {
		String propName = ((StringValue) set.values.get(FIELD_NAME)).value;
		String propValue = ((StringValue) set.values.get(FIELD_VALUE)).value;
		int flags = ((IntValue) set.values.get(FIELD_FLAGS)).value;
		// The property is created before its value is resolved. On a failed lookup, a new property
		// therefore keeps its empty value and an existing one keeps its old value.
		ModuleProperty p = propertyList.findOrCreate(propName);
		// FLAG_STRING is tested first, so flags 3 resolves a string parameter. Numeric values are
		// stored as text by Double.toString, so 5 is stored as "5.0".
		if ((flags & FLAG_STRING) > 0) {
			StringParameter param = StringParameter.findString(propValue, paramTable, stringTable, scratchPad);
			if (param == null) {
				logger.log(id, line, "Could NOT FOUND String Parameter: " + propValue);
				index = 520;
				return;
			}
			propValue = param.getCurrentValue();
		} else if ((flags & FLAG_PROPERTY) > 0) {
			ParameterValue v = ParameterValue.find(propValue, paramTable, stringTable, scratchPad);
			if (v == null) {
				logger.log(id, line, "InstAddModuleProperty Parameter NOT found: " + propValue);
				index = 502;
				return;
			}
			propValue = Double.toString(v.getValue());
		}
		p.value = propValue;
	}

	@Override
	public EcuTask create(int id, int level, EcuDataHandler data,
			ScratchPad parent, ArrayList<Object> args) {
		return new InstAddModuleProperty(id, level, data, parent, args);
	}

	@Override
	public String getDescription() {
		return "InstAddModuleProperty";
	}
}
