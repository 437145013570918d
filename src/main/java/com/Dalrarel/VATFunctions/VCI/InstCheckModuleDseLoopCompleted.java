package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Report whether the module DSE loop has completed.
 */
public class InstCheckModuleDseLoopCompleted extends VciModuleInstruction  implements EcuTask{

	private static final int		MODULE_FLAG = 1;
	
	/**
	 * Create the function block.
	 */
	public InstCheckModuleDseLoopCompleted() {
		super();
	}
	
	/**
	 * Create an instance of the function with the local context on a calling scope.
	 * @param nPosX run time position in X
	 * @param nPosY run time position in Y
	 * @param nextRef handle to the next data statement, return value
	 * @param pad handle to the local memory
	 * @param parent handles to given parameters
	 */
	public InstCheckModuleDseLoopCompleted(int nPosX, int nPosY, EcuDataHandler nextRef, ScratchPad pad,
			ArrayList<Object> parent) {
		super(nPosX, nPosY, nextRef, pad, parent);
		// Without arguments the module name is "*".
		if(null != nextRef){
			moduleName = ((StringValue)((ValueSet)nextRef).values.get(1)).value;
		}else{
			moduleName = "*";
		}
		resolveModule();
	}

	@Override
	public EcuTask create(int nPosX, int nPosY, EcuDataHandler nextRef, ScratchPad pad,
			ArrayList<Object> parent) {
		InstCheckModuleDseLoopCompleted			clone = new InstCheckModuleDseLoopCompleted(nPosX, nPosY, nextRef, pad, parent);

		return clone;
	}

	/**
	 * Return a test label.
	 */
	@Override
	public String getDescription() {
		return "InstCheckModuleDSELoopCompleted";
	}

	@Override
	public int execute(int nPosX, int nPosY, EcuDataHandler nextRef, ScratchPad pad,
			ArrayList<Object> parent){

		// A module lookup failure is returned on every call.
		if(errorCode != 0){
			return errorCode;
		}
		
		int							status = 0;
		// Returns 1 when the port is ready and 0 otherwise.
		if(((PowerManagedVci) this.scratchPad.getState(47)).getDriver().portReady){
			status = 1;
		}
		return status;
	}

	/**
	 * Never complete, so the caller keeps running execute.
	 */
	@Override
	public boolean isComplete() {
		return false;
	}

}
