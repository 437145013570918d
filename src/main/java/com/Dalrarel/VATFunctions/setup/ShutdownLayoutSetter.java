package com.Dalrarel.VATFunctions.setup;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * <h1>Class name ShutdownLayoutSetter</h1>
 * 
 * This class is for the ShutdownLayoutSetter functionality
 */
public class ShutdownLayoutSetter extends BaseFunction implements EcuDataHandler, EcuTask {

	/** Store for the integer flag */
	private static final int FLAG_ONE = 1;
	
	/** Store for the integer flag */
	private static final int FLAG_ZERO = 0;

	/** The configured layout */
	public String shutdownLayout = null;
	
	/** 
	 * Constructor for <code>ShutdownLayoutSetter</code> which calls the base functions constructor 
	 */
	public ShutdownLayoutSetter() {
	}	
	
	/** 
	 * Constructor for <code>ShutdownLayoutSetter</code> which calls the base functions constructor 
	 * @param session The current session
	 * @param fileId The file id number
	 * @param caller The data handler which called for the function
	 * @param scratchPad The scratch pad that is allocated for this function
	 * @param params Parameters that should be specified within the function call, as per JGL file
	 */
	public ShutdownLayoutSetter(int session, int fileId, EcuDataHandler caller, ScratchPad scratchPad, ArrayList<Object> params) {
		super(session, fileId, caller, scratchPad, params);
	}
	
	/** Override the "callback" method for the console function interface */
	@Override
	public int execute(int session, int fileId, EcuDataHandler caller, ScratchPad scratchPad, ArrayList<Object> params) {
		// The name is stored before validation, so an unknown layout is still kept and later reads
		// see it.
		shutdownLayout = ((StringValue)((ValueSet)caller).values.get(1)).value;
		// make sure we have a layout collection
		LayoutCollection lc = (LayoutCollection)this.scratchPad.getState(28);
		// With no layout collection in state 28, the command returns 1.
		if (lc == null) {
			return FLAG_ONE;
		} else {
			// An unknown layout name also returns 1, and only a known one returns 0.
			if (lc.getLayout(shutdownLayout) == null) {
				// the specified layout is not in the collection
				return FLAG_ONE;
			}
			return FLAG_ZERO;
		}
	}	

	
	/** 
	 * Override the "construct" method: returns the instance kept in the root pad,
	 * creating and storing it when there is none yet
	 */
	@Override
	public EcuTask create(int session, int fileId, EcuDataHandler caller, ScratchPad scratchPad, ArrayList<Object> params) {
		// params index 1 must be the root ScratchPad. The first create() stores the instance in
		// state 86, and later calls return that same object with its stored layout.
		this.scratchPad = (ScratchPad)params.get(1);
		ShutdownLayoutSetter sls = (ShutdownLayoutSetter)this.scratchPad.getState(86);
		if (sls == null) {
			sls = new ShutdownLayoutSetter(session, fileId, caller, scratchPad, params);
			this.scratchPad.addState(sls, 86);
		}
		return sls;
	}


	/** Override the get name method to define the call signature */
	@Override
	public String getName() {
		return "SetShutdownLayout";
	}


	/** Override to get the state specific code */
	@Override
	public int getMode() {
		// This mode code is returned as a fixed number.
		return 152;
	}


	/** Override to get the name */
	@Override
	public String getDescription() {
		return getName();
	}	
}
