/*
 * Records the current ECU session in the shared decoder kept in scratch pad state slot 19, adding
 * an entry under "Module Data Node" with the session's ECU name and id value.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class EcuIdSetModule extends VciModuleInstruction implements EcuTask
{
	private SPDecoder dataStore;

	public EcuIdSetModule(){}

	public EcuIdSetModule(int lineNumber, int taskNumber, EcuDataHandler dataValue, ScratchPad pad, ArrayList<Object> objectList) {
		super(lineNumber, taskNumber, dataValue, pad, objectList);
		// The decoder is fetched once at construction; the no-argument prototype constructor
		// leaves it null, so only instances built by create() carry it.
		this.dataStore = (SPDecoder)scratchPad.getState(19);
	}

	@Override
	public int execute(int lineNumber, int taskNumber, EcuDataHandler element, ScratchPad pad, ArrayList<Object> objectList){
		// Demo mode returns success before the session check, so nothing is recorded there.
		if (this.globalSettings.demoMode) return 0;
		if (this.errorCode!=0) return this.errorCode;

		EcuSession session = this.vci.getCurrentModule();
		if (session==null) {
			logger.logError(lineNumber, taskNumber, "Hardware is not connected");
			return 554;
		}
		this.dataStore.addEntryWithIndex("Module Data Node", session.ecuName, session.ecuName, -1, session.idValue);
		return 0;
	}

    @Override
    public EcuTask create(int lineNumber, int taskNumber, EcuDataHandler element, ScratchPad pad, ArrayList<Object> objectList){
		return new EcuIdSetModule(lineNumber, taskNumber, element, pad, objectList);
	}
	@Override
	public boolean isComplete(){return false;}
	@Override
	public String getDescription(){return "InstECUIDSetModule";}
}
