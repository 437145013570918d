package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.VCI.request.CodeBuffer;

import java.util.ArrayList;

/**
 * Check the ACX resource status and report a fault code when one is returned.
 */
public class InstArcticProAcxResourceCheck extends VciModuleInstruction implements EcuTask{

	public static final int		MODE_ONE = 1;
	
	public static final int		MODE_TWO = 2;

	private CodeBuffer		request;
	
	private CodeBuffer		response;
	
	/**
	 * Create the function block.
	 */
	public InstArcticProAcxResourceCheck() {
		super();
		request = new CodeBuffer(0);
		response = new CodeBuffer(0);
	}

	/**
	 * Create an instance of the function with the local context on a calling scope.
	 * @param nPosX run time position in X
	 * @param nPosY run time position in Y
	 * @param nextRef handle to the next data statement, return value
	 * @param pad handle to the local memory
	 * @param parent handles to given parameters
	 */
	public InstArcticProAcxResourceCheck(int nPosX, int nPosY, EcuDataHandler nextRef,
			ScratchPad pad, ArrayList<Object> parent) {
		super(nPosX, nPosY, nextRef, pad, parent);
		request = new CodeBuffer(0);
		response = new CodeBuffer(0);
		// Any failure here is kept in result and returned by the first execute call.
		resolveModuleAt(2);
		request.timeout = 30;
		int					command = ((IntValue)((ValueSet)nextRef).values.get(1)).value;
		// The command from argument 1 is the only input, and the 30 timeout is set before the
		// first validate.
		request.indices.add(new Integer(command));
	}

	@Override
	public int execute(int nPosX, int nPosY, EcuDataHandler nextRef, ScratchPad pad,
			ArrayList<Object> parent) {

		// A nonzero result from construction short-circuits every run.
		if( errorCode != 0 ){
			return errorCode;
		}
		
		int								operation = ((PowerManagedVci) this.scratchPad.getState(47)).getDriver().validate(request);
		if (operation != 0) {
			return operation;
		}

		// At least four values are needed; values 2 and 3 form a 16-bit code, high byte first. For
		// example, 0x01 and 0x2A give 0x012A.
		if(3 < request.values.size()){
			int							dtc = 0;
			dtc += ((Integer)request.values.get(2)).intValue() << 8;
			dtc += ((Integer)request.values.get(3)).intValue();
			// A zero code means no fault is reported and the call returns 0.
			if(dtc > 0){
				FaultCode				fault = new FaultCode(dtc, 0, 0);
				response.values.clear();
				response.values.add(fault);
				FrameUtils.processResponses(module, stringTable, this.scratchPad, "", this.globalSettings, vatFunction, response);				
				// 613 signals that a fault code was passed on through the response handling.
				return 613;
			}
		}
		return 0;
	}

	@Override
	public EcuTask create(int nPosX, int nPosY, EcuDataHandler nextRef, ScratchPad pad,
			ArrayList<Object> parent) {
		return new InstArcticProAcxResourceCheck(nPosX, nPosY, nextRef, pad, parent);
	}

	/**
	 * Return a test label.
	 */
	@Override
	public String getDescription() {
		return "InstArcticProACXResourceCheck";
	}

}
