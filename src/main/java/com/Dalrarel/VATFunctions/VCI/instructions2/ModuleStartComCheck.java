/*
 * Returns 1 when any VCI session in state 2 uses the same bus id and channel number as the current
 * session's transport, 0 when none does, and 554 when there is no current session.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class ModuleStartComCheck extends VciModuleInstruction implements EcuTask
{
	public ModuleStartComCheck(){}
	public ModuleStartComCheck(int lineNumber, int taskId, EcuDataHandler dataValue, ScratchPad pad, ArrayList<Object> objectList)
	{
		super(lineNumber, taskId, dataValue, pad, objectList);
	}

	@Override
	public int execute(int lineNumber, int taskId, EcuDataHandler element, ScratchPad pad, ArrayList<Object> objectList)
	{
		// Demo mode reports 0 before any session lookup, as if no matching session existed.
		if (this.globalSettings.demoMode) return 0;
		if (this.errorCode!=0)return this.errorCode;

		EcuSession moduleSession = this.vci.getCurrentModule();
		if (moduleSession==null){
			this.logger.logError(lineNumber,taskId, "Hardware is not connected");
			return 554;
		}
		//look for a session in state 2 on the same module
		for (int i =0; i<this.vci.modules.size(); i++){
			EcuSession session = this.vci.modules.get(i);
			if(session.state == 2){
				// Both fields must match: a state-2 session on the same bus but another channel
				// does not count, while the current session itself counts if its own state is 2.
				if (session.parent.transport.busId ==  moduleSession.parent.transport.busId
					&& session.parent.transport.channelNo == moduleSession.parent.transport.channelNo) {
					return 1;
				}
			}
		}
		return 0;
	}
	@Override
	public boolean isComplete(){return false;}
    @Override
    public EcuTask create(int lineNumber, int taskNumber, EcuDataHandler element, ScratchPad pad, ArrayList<Object> objectList){
        return new ModuleStartComCheck(lineNumber, taskNumber, element, pad, objectList);
    }
	@Override
	public String getDescription(){return "InstCheckModuleStartComStatus";}
}
