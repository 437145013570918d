package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Decodes like InstGenericDecode, but also records the types whose input text matches no operand,
 * with the raw text as their value.
 */
public class InstGenericDecodeAll extends InstGenericDecode implements EcuTask {

	public InstGenericDecodeAll() {
	}

	public InstGenericDecodeAll(int caller, int param, EcuDataHandler data, ScratchPad ctx, ArrayList<Object> args) {
		super(caller, param, data, ctx, args);
	}

	@Override
	public int execute(int caller, int param, EcuDataHandler data, ScratchPad ctx, ArrayList<Object> args) {
		// The base decode runs first and its result is returned unchanged. The loop below only
		// adds entries.
		int result = super.execute(caller, param, data, ctx, args);
		for (int i = 0; i < entries.size(); i++) {
			OptionTypeInfo optType = entries.get(i);
			// A null substring means the type has no input text, and the type is skipped.
			String label = decodeInfo.getInputSubstring(optType.typeCode, optType.flagsValue, optType.lengthValue);
			// Text that matches an operand was already decoded by the base class. Only unmatched
			// text is added, with the text as both name and value and an index of -1.
			if ((label != null) && (optType.entries.get(label) == null)) {
				// The property value is "ECU ID" or "VIN", chosen by useEcuLabel.
				decodeInfo.addEntryWithIndex(optType.name, label, label, optType.code, -1)
						.setProperty(PROPERTY_NAMES[1], useEcuLabel ? "ECU ID" : "VIN");
			}
		}
		return result;
	}

	@Override
	public EcuTask create(int caller, int param, EcuDataHandler data, ScratchPad ctx, ArrayList<Object> args) {
		return new InstGenericDecodeAll(caller, param, data, ctx, args);
	}

	@Override
	public String getDescription() {
		return "InstGenericDecodeAll";
	}
}
