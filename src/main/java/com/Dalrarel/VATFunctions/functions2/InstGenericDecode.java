/*
 * Turns the option-type table in the script arguments into lookup records and matches slices of
 * the decoder's input against them on each run. The constructor takes the catalog from scratch-pad
 * slot 1 and builds the records. execute rebuilds them from the same arguments, then cuts a
 * substring of the input for each type using its code, flags and length, and looks that substring
 * up among the type's operands. Each hit clears any pending file named after the type in the
 * session manager and adds a decoded entry carrying the resolved option name.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.Kernel.decode.OptionConstants;
import com.Dalrarel.VATFunctions.reporting.SessionManager;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Builds one option-type record per entry of input slot 1, each keyed by its operand labels, and
 * publishes the matching operand for each type into the shared decoder.
 */
public class InstGenericDecode extends DecodeInstruction implements OptionConstants, EcuTask {
	public static final int LEVEL_ROOT = 0;
	public static final int LEVEL_CHILD = 1;
	public static final int LEVEL_LEAF = 2;
	public static final int CHANNEL_PRIMARY = 0;
	public static final int CHANNEL_SECONDARY = 1;

	public static final int STATE_IDLE = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_WRITE = 2;
	public static final int STATE_VERIFY = 3;
	public static final int STATE_DONE = 4;
	public static final int STATE_ERROR = 5;

	/**
	 * Chooses the text stored in the added entry's property: "ECU ID" when true, "VIN" otherwise;
	 * it is public and starts false.
	 */
	public boolean useEcuLabel = false;
	public ArrayList<OptionTypeInfo> entries = new ArrayList<OptionTypeInfo>();
	protected Catalog nameResolver;

	public InstGenericDecode() {
	}

	public InstGenericDecode(int caller, int param, EcuDataHandler data, ScratchPad ctx, ArrayList<Object> args) {
		super(caller, param, data, ctx, args);
		nameResolver = (Catalog) scratchPad.getState(1);
		loadEntries();
	}

	protected void loadEntries() {
		// Each type set keeps its fields at indexes 1 to 4 and its operand array at index 5, and
		// each operand set keeps its fields at indexes 1 and 2.
		ArrayValue typeSets = (ArrayValue) ((ValueSet) args).values.get(1);
		for (int i = 0; i < typeSets.items.size(); i++) {
			ValueSet typeSet = (ValueSet) typeSets.items.get(i);
			OptionTypeInfo optType = new OptionTypeInfo(nameResolver, typeSet, 1, 2, 3, 4);
			ArrayValue operandSets = (ArrayValue) typeSet.values.get(5);
			for (int j = 0; j < operandSets.items.size(); j++) {
				ValueSet operandSet = (ValueSet) operandSets.items.get(j);
				DecodeOperand dOperand = new DecodeOperand(operandSet, 1, 2);
				// Operands are keyed by label, so a later operand with the same label replaces the
				// earlier one.
				optType.entries.put(dOperand.label, dOperand);
			}
			entries.add(optType);
		}
	}

	@Override
	public int execute(int caller, int param, EcuDataHandler data, ScratchPad ctx, ArrayList<Object> args) {
		// Slot 59 may be empty, and the pending-file removal below is then skipped.
		SessionManager sessionManager = (SessionManager) scratchPad.getState(59);
		// Clearing before reloading keeps the list from doubling the records the constructor
		// already built.
		entries.clear();
		loadEntries();

		for (int i = 0; i < entries.size(); i++) {
			OptionTypeInfo optType = entries.get(i);
			String label = decodeInfo.getInputSubstring(optType.typeCode, optType.flagsValue, optType.lengthValue);
			// A type with no substring is skipped, and the loop goes on to the next type.
			if (label == null) {
				continue;
			}
			DecodeOperand dOperand = optType.entries.get(label);
			if (dOperand != null) {
				if (sessionManager != null) {
					sessionManager.removePendingFile(optType.name);
				}
				String optionValue = nameResolver.getName(dOperand.code);
				decodeInfo.addEntryWithIndex(optType.name, optionValue, dOperand.name, optType.code, dOperand.code)
						.setProperty(PROPERTY_NAMES[1], useEcuLabel ? "ECU ID" : "VIN");
			}
		}
		// Returns 0 whether or not any type matched.
		return 0;
	}

	@Override
	public EcuTask create(int caller, int param, EcuDataHandler data, ScratchPad ctx, ArrayList<Object> args) {
		return new com.Dalrarel.VATFunctions.functions2.InstGenericDecode(caller, param, data, ctx, args);
	}

	@Override
	public String getDescription() {
		return "InstGenericDecode";
	}
}
