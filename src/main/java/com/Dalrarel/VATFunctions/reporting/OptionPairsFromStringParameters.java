/*
 * Reads a list of name/description pairs from the script data, resolves each side as a string
 * parameter and adds their current values as one entry to the decoder held in scratch pad state
 * 19. Processing stops at the first name or description that does not resolve, returning 1. Pairs
 * added before that point stay in the decoder.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class OptionPairsFromStringParameters extends BaseFunction implements EcuTask {
	/**
	 * FIRST, SECOND and THIRD all equal 1. The pair list sits at index 1 of the data element;
	 * within each pair the name is at index 1 and the description at OTHER, index 2.
	 */
	private static final int FIRST = 1;
	private static final int SECOND = 1;
	private static final int THIRD = 1;
	private static final int OTHER = 2;

	public OptionPairsFromStringParameters(int sequenceId, int branchId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> parameters) {
		super(sequenceId, branchId, dataHandler, scratchPad, parameters);
	}

	public OptionPairsFromStringParameters() {
	}

	@Override
	public EcuTask create(int sequenceId, int branchId, EcuDataHandler dataHandler, ScratchPad ecuScratchPad, ArrayList<Object> parameters) {
		return new OptionPairsFromStringParameters(sequenceId, branchId, dataHandler, ecuScratchPad, parameters);
	}

	@Override
	public int execute(int dataStartColumn, int maxRepeats, EcuDataHandler dataElement, ScratchPad ecuScratchPad, ArrayList<Object> parameters) {
		// The data element must be a ValueSet whose item at index 1 is an ArrayValue of ValueSets
		// holding StringValues; any other shape fails with a ClassCastException.
		ArrayValue array = (ArrayValue)((ValueSet)dataElement).values.get(FIRST);
		for (int i = 0; i < array.items.size(); i++) {
			ValueSet entry = (ValueSet)array.items.get(i);

			String itemName = ((StringValue)entry.values.get(SECOND)).value;
			String itemDescription = ((StringValue)entry.values.get(OTHER)).value;
			StringParameter param = StringParameter.findString(itemName, ecuScratchPad, this.stringTable, this.scratchPad);
			if (param != null) {

			} else {
				this.logger.log(dataStartColumn, maxRepeats, "Cannot find string parameter: " + itemName);
				return 1;
			}
			
			// Values are read only after both lookups succeed. The description's current value
			// fills both the second and the third argument of addEntryWithIndex, and the last two
			// arguments are 0.
			StringParameter param2 = StringParameter.findString(itemDescription, ecuScratchPad, this.stringTable, this.scratchPad);
			if (param2 != null) {
				
			} else {
				this.logger.log(dataStartColumn, maxRepeats, "Cannot find string parameter: " + itemDescription);
				return 1;
			}
			
			((SPDecoder)this.scratchPad.getState(19))
				.addEntryWithIndex(param.getCurrentValue(), param2.getCurrentValue(), param2.getCurrentValue(), 0, 0);
		}

		return 0;
	}

	@Override
	public String getDescription() {
		return "OptionPairsFromStringParameters";
	}
}
