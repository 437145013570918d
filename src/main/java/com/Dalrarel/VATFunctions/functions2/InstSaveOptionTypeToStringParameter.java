/*
 * Copies the type and description display texts of decoded option entries into named string
 * parameters. execute treats the handler as an array of value sets and resolves each one in turn.
 * Index 0 holds flags, index 1 holds the option type, resolved through the catalog from slot 1,
 * and indexes 2 and 3 hold the names of the target parameters. The type text is written only when
 * bit 0 is clear, and the description only when bit 1 is clear.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.Kernel.decode.OptionNode;

import java.util.ArrayList;

public class InstSaveOptionTypeToStringParameter extends DecodeInstruction implements EcuTask {
	private static final int ARG_BIT_ONE = 1;
	private static final int ARG_BIT_TWO = 2;
	private static final int FLAG_NONE = 0;
	private static final int FLAG_FIRST = 1;
	private static final int FLAG_SECOND = 2;
	private static final int FLAG_THIRD = 3;
	protected Catalog nameResolver;

	public InstSaveOptionTypeToStringParameter() {
	}

	public InstSaveOptionTypeToStringParameter(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		super(caller, param, ecu, ctx, ci);
		nameResolver = (Catalog) this.scratchPad.getState(1);
	}

	@Override
	public EcuTask create(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		return new com.Dalrarel.VATFunctions.functions2.InstSaveOptionTypeToStringParameter(caller, param, ecu, ctx, ci);
	}

	@Override
	public int execute(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		ArrayValue hSet = (ArrayValue) ecu;
		int resultFlag = 0;
		for (int i = 0; i < hSet.items.size(); i++) {
			// Every item is processed even after a failure, and the code returned is the last
			// nonzero one: results 520, 0, 553 give 553.
			int result = resolveOption((ValueSet) hSet.items.get(i));
			if (result != 0) {
				resultFlag = result;
			}
		}
		return resultFlag;
	}

	private int resolveOption(ValueSet vSet) {
		StringParameter typeParam = null;
		StringParameter descriptionParam = null;

		// The flags are kept in the shared field, so after execute it holds the flags of the last
		// item.
		super.flags = ((IntValue) vSet.values.get(0)).value;
		String optionType = nameResolver.getName(((StringValue) vSet.values.get(1)).index);

		// Both parameters are looked up before the option is searched, so a missing parameter
		// returns 520 and neither parameter is written.
		if ((super.flags & ARG_BIT_ONE) == FLAG_NONE) {
			String name = ((StringValue) vSet.values.get(2)).value;
			typeParam = StringParameter.findString(name, paramTable, stringTable, scratchPad);
			if (typeParam == null) {
				logger.log(id, line, "String Parameter NOT found: " + name);
				return 520;
			}
		}
		if ((super.flags & ARG_BIT_TWO) == FLAG_NONE) {
			String name = ((StringValue) vSet.values.get(3)).value;
			descriptionParam = StringParameter.findString(name, paramTable, stringTable, scratchPad);
			if (descriptionParam == null) {
				logger.log(id, line, "String Parameter NOT found: " + name);
				return 520;
			}
		}

		OptionNode node = decodeInfo.findEntry(optionType);
		// An unknown option type yields 553 and writes neither parameter, even if both were found.
		if (node == null) {
			logger.log(id, line, "Could not find option type: " + optionType);
			return 553;
		}

		// A null parameter here means its flag bit was set, so that text is not written.
		if (typeParam != null) {
			typeParam.setValue(node.typeDisplay);
		}
		if (descriptionParam != null) {
			descriptionParam.setValue(node.descriptionDisplay);
		}

		return 0;
	}

	@Override
	public String getDescription() {
		return "InstSaveOptionTypeToStringParameter";
	}
}
