/*
 * Turns a script command into a recorded fault. The constructor copies mode, code, text, sub-code
 * and status out of the command's value set, and execute builds a FaultCode from them. When the
 * state pad holds a module manager and a module is named by the fault text, that module's
 * identity, version, label, calibration and decoder are copied into the fault, and extra match
 * names are appended. The fault is then added to dataBlock, filled with default texts and
 * committed, in that order. create gives the runner a fresh instance per command, so the copied
 * arguments are fixed at creation.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class SetFaultCodeCommand extends FaultCommandBase implements EcuTask
{
	// Slot indexes of the arguments in the command values array
	private static final int INDEX_MODE = 1;
	private static final int INDEX_FAULT_CODE = 2;
	private static final int INDEX_FAULT_TEXT = 3;
	private static final int INDEX_SUB_CODE = 4;
	private static final int INDEX_STATUS = 5;

	// The fault parameters
	String faultCode, faultText;
	/**
	 * Filled once in the constructor; execute ignores its data argument and uses these copies.
	 */
	int mode, subCode, status;

	public SetFaultCodeCommand()
	{
	}

	public SetFaultCodeCommand(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> vehicle)
	{
		super(fileIndex, tableIndex, data, scratchPad, vehicle);

		// The casts expect IntValue in slots 1, 4 and 5 and StringValue in slots 2 and 3. Any
		// other type throws ClassCastException here, at creation rather than at execution.
		mode = ((IntValue)((ValueSet)data).values.get(INDEX_MODE)).value;
		faultCode = ((StringValue)((ValueSet)data).values.get(INDEX_FAULT_CODE)).value;
		faultText = ((StringValue)((ValueSet)data).values.get(INDEX_FAULT_TEXT)).value;
		subCode = ((IntValue)((ValueSet)data).values.get(INDEX_SUB_CODE)).value;
		status = ((IntValue)((ValueSet)data).values.get(INDEX_STATUS)).value;
	}

	@Override
	public int execute(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad pad, ArrayList<Object> targetPads)
	{
		// targetPads must hold at least two entries: index 0 is the pad holding shared state, and
		// index 1 is the pad resources are loaded from and stored to.
		ScratchPad baseAuxPad = (ScratchPad)targetPads.get(1), statePad = (ScratchPad)targetPads.get(0);
		FaultCode fault = new FaultCode(mode, subCode, status);
		fault.texts[0] = faultCode;
		fault.texts[1] = faultText;
		fault.texts[9] = "Acme Faults";
		// These defaults reach fillDefaultTexts when no module matches; a matched module replaces
		// them with its transport's protocol nibble values.
		int lastTestNum = 1, lastTestResult = 0;

		// Apply fault matches
		FaultCodeStatusLookup matches = (FaultCodeStatusLookup)statePad.getState(3);

		// Configure for a recognised ECU if applicable
		ModuleManager vci = (ModuleManager)statePad.getState(0);
		if(vci != null)
		{
			// The fault text doubles as the module lookup key; a match later replaces texts[1]
			// with the module's own name.
			EcuSession ecu = vci.getModuleByName(faultText);
			if(ecu != null)
			{
				ecu.loadResources(ecu.mode, baseAuxPad);
				ecu.flushResponses();

				lastTestNum = ecu.parent.transport.getProtocolNibble();
				lastTestResult = ecu.parent.transport.protocolSubnibble;

				fault.texts[1] = ecu.ecuName;
				fault.values[3] = ecu.idValue;
				fault.texts[15] = ecu.ecuVersion;
				fault.values[15] = ecu.versionValue;
				fault.calibration = ecu.entry;
				fault.decoder = ecu.table;
				// Runs only after calibration and decoder have been set on the fault.
				fault.loadFromStore(baseAuxPad);

				fault.texts[9] = ecu.label;
				fault.values[7] = ecu.labelCode;
				fault.texts[10] = ecu.modeName;
				fault.values[8] = ecu.modeCode;
				fault.texts[11] = ecu.keyBase;
				fault.values[10] = ecu.keyCode;
				fault.texts[12] = ecu.extraName;

				// The match table comes from state slot 3 and is consulted only when a module was
				// found; a missing table skips name matching.
				if(matches != null)
					matches.appendMatchingNames(fault);
			}
		}

		dataBlock.addFault(fault);
		fault.fillDefaultTexts(lastTestNum, lastTestResult, vatFunction);
		dataBlock.commitFault(fault);

		return 0; // no error
	}
	
	@Override
	public EcuTask create(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		return new SetFaultCodeCommand(fileIndex, tableIndex, data, scratchPad, targetPads);
	}

	@Override
	public String getDescription()
	{
		return "SetFaultCode";
	}

	@Override
	public boolean isComplete()
	{
		return false;
	}
}
