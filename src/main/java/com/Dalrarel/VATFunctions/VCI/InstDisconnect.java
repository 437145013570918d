package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.navlog.constants.TraceEnabledInstruction;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Disconnect a logical device.
 */
public class InstDisconnect extends VciModuleInstruction implements TraceEnabledInstruction, EcuTask{

	private static final int		MODE_NONE = 0;
	
	private static final int		MODE_ONE = 1;
	
	private static final int		MODE_TWO = 2;
	
	private static final int		MODE_THREE = 3;
	
	/**
	 * This equals MODE_ONE.
	 */
	private static final int		MODE_FOUR = 1;

	private int						disconnectMode = MODE_NONE;
	
	/**
	 * Create the function block.
	 */
	public InstDisconnect() {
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
	public InstDisconnect(int nPosX, int nPosY, EcuDataHandler nextRef, ScratchPad pad,
			ArrayList<Object> parent) {
		super(nPosX, nPosY, nextRef, pad, parent);

		if(null != nextRef){
			// The mode comes from argument 1. Mode 1 logs, 2 uses limp, 3 logs and closes; any
			// other value disconnects with all three flags false.
			disconnectMode = ((IntValue)((ValueSet)nextRef).values.get(MODE_ONE)).value;
		}

	}

	@Override
	public int execute(int nPosX, int nPosY, EcuDataHandler nextRef, ScratchPad pad,
			ArrayList<Object> parent) {
		int						status = 0;
		// With no vci the call does nothing and still returns 0.
		if(null != vci){
			boolean					close = false;
			boolean					limp = false;
			boolean					log = false;
			if(disconnectMode == MODE_TWO){
				limp = true;
				log = false;
			}else if(disconnectMode == MODE_ONE){
				limp = false;
				log = true;
			}else if(disconnectMode == MODE_THREE){
				limp = false;
				log = true;
				close = true;
			}
			vci.finish(limp, log, close);
		}
		return status;
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public EcuTask create(int nPosX, int nPosY, EcuDataHandler nextRef, ScratchPad pad,
			ArrayList<Object> parent) {
		return new InstDisconnect(nPosX, nPosY, nextRef, pad, parent);
	}

	/**
	 * Return a test label.
	 */
	@Override
	public String getDescription() {
		return "InstDisconnect";
	}

}
