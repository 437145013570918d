/*
 * Adds an entry to the shared decoder whose value and display both carry the VIN from scratch-pad
 * slot 17. The entry is filed under an option name resolved through the catalog when the instance
 * is built. execute returns 1 when the VIN is null or empty and 0 otherwise.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.VinData;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InstSaveVINToOptionPair extends DecodeInstruction implements EcuTask {
	private static final int ARG_VIN = 1;
	protected Catalog nameResolver;
	private VinData vinRecord;
	private String optionName;

	public InstSaveVINToOptionPair() {
	}

	public InstSaveVINToOptionPair(int caller, int param, EcuDataHandler handler, ScratchPad scratchPad,
			ArrayList<Object> tail) {
		super(caller, param, handler, scratchPad, tail);
		vinRecord = (VinData) this.scratchPad.getState(17);
		nameResolver = (Catalog) this.scratchPad.getState(1);
		// The option name is fixed at construction from index 1 of the handler value set.
		optionName = nameResolver.getName(((StringValue) ((ValueSet) handler).values.get(1)).index);
	}

	@Override
	public EcuTask create(int caller, int param, EcuDataHandler handler, ScratchPad scratchPad,
			ArrayList<Object> tail) {
		return new com.Dalrarel.VATFunctions.functions2.InstSaveVINToOptionPair(caller, param, handler, scratchPad, tail);
	}

	@Override
	public int execute(int caller, int param, EcuDataHandler handler, ScratchPad scratchPad, ArrayList<Object> tail) {
		// The entry is added before the VIN is checked, so an empty or null VIN is still recorded;
		// both index codes are passed as -1.
		decodeInfo.addEntryWithIndex(optionName, vinRecord.vin, vinRecord.vin, -1, -1);
		if (vinRecord.vin == null || vinRecord.vin.length() == 0) {
			return 1;
		}
		return 0;
	}

	@Override
	public String getDescription() {
		return "InstSaveVINToOptionPair";
	}
}
