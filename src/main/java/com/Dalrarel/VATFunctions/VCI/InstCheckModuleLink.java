package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.VATFunctions.VCI.init.ModuleErrorLists;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.VCI.Hardware.MIOBDriver;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.link.LinkListener;
import com.Dalrarel.core.errors.ErrorHandle;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Check the communication link of a module and report its status.
 */
public class InstCheckModuleLink extends VciModuleInstruction  implements LinkListener, EcuTask{

	private static final int		LINK_FLAG_ONE = 1;
	
	private static final int		LINK_FLAG_ZERO = 0;

	/**
	 * This equals LINK_FLAG_ONE, so bus 1 is chosen for either case.
	 */
	private static final int		LINK_FLAG_TWO = 1;

	private int						useLinkFlag = LINK_FLAG_ZERO;
	
	private ModuleErrorLists linkMonitor;

	/**
	 * Create the function block.
	 */
	public InstCheckModuleLink() {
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
	public InstCheckModuleLink(int nPosX, int nPosY, EcuDataHandler nextRef, ScratchPad pad,
			ArrayList<Object> parent) {
		super(nPosX, nPosY, nextRef, pad, parent);
		// May be null; execute then reports no monitor state.
		linkMonitor = (ModuleErrorLists)this.scratchPad.getState(9);
		if(null != nextRef){
			moduleName = ((StringValue)((ValueSet)nextRef).values.get(1)).value;
			int flagValue = ((IntValue)((ValueSet)nextRef).values.get(0)).value;
			int					bits = flagValue & LINK_FLAG_ONE;
			if(bits > LINK_FLAG_ZERO){
				useLinkFlag = LINK_FLAG_ONE;
			}
		}else{
			moduleName = "*";
		}
		resolveModule();
	}

	@Override
	public EcuTask create(int nPosX, int nPosY, EcuDataHandler nextRef, ScratchPad pad,
			ArrayList<Object> parent) {
		InstCheckModuleLink			clone = new InstCheckModuleLink(nPosX, nPosY, nextRef, pad, parent);

		return clone;
	}

	/**
	 * Return a test label.
	 */
	@Override
	public String getDescription() {
		return "InstCheckModuleLink";
	}

	@Override
	public int execute(int nPosX, int nPosY, EcuDataHandler nextRef, ScratchPad pad,
			ArrayList<Object> parent){

		if(errorCode != 0){
			return errorCode;
		}
		int							status = 0;
		ErrorHandle					state = null;
		// The current state is read under the monitor lock so it stays consistent with the value
		// taken from it.
		if(null != linkMonitor){
			linkMonitor.lockState();
			state = linkMonitor.getCurrent();
			if(null != state){
				status = state.code;
			}
			linkMonitor.unlockState();
		}

		int							bus = useLinkFlag;
		// State types 2, 4 and 7 force bus 1 whatever the flag argument says.
		if(null != state && (state.action == 2 || state.action == 4 ||
				state.action == 7)){
			bus = LINK_FLAG_TWO;
		}
		
		MIOBDriver miobDriver = ((PowerManagedVci) this.scratchPad.getState(47)).getDriver();
		if(miobDriver.checkPort(bus) != 0){
			// 2 means the port check failed, and 3 means the device slots also failed; the driver
			// state for that code, when present, replaces it.
			status = 2;
			if( null != miobDriver.deviceSlots && 
				miobDriver.deviceSlots.check(null) != 0 ){
				status = 3;
			}
			
			state = miobDriver.getState(status);
			if(null != state){
				status = state.code;
			}
			
		}
		return status;
	}

	@Override
	public boolean isComplete() {
		return false;
	}

}
