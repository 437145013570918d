package com.Dalrarel.VATFunctions.setup;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * <h1>Class name ConfigCloseListener</h1>
 * 
 * This class is for the ConfigCloseListener command
 */
public class ConfigCloseListener extends BaseFunction implements EcuDataHandler, EcuTask {

	/** Default configuration value */
	private static final int DEFAULT_OFF = 0;

	/** Default configuration value */
	private static final int DEFAULT_ON = 1;

	/** Configuration value */
	public static final int OFF = 0;

	/** Configuration value */
	public static final int ON = 1;
	
	/** A store for the current configuration value */
	public int configValue = DEFAULT_ON;
	
	/** 
	 * Constructor for <code>ConfigCloseListener</code> which calls the base functions constructor 
	 */
	public ConfigCloseListener() {
	}	
	
	/** 
	 * Constructor for <code>ConfigCloseListener</code> which calls the base functions constructor 
	 * @param session The current session
	 * @param fileId The file id number
	 * @param caller The data handler which called for the function
	 * @param scratchPad The scratch pad that is allocated for this function
	 * @param params Parameters that should be specified within the function call, as per JGL file
	 */
	public ConfigCloseListener(int session, int fileId, EcuDataHandler caller, ScratchPad scratchPad, ArrayList<Object> params) {
		// The base constructor runs first, and the new instance is then registered in the scratch
		// pad under state 19. Every instance built through create() registers itself this way.
		super(session, fileId, caller, scratchPad, params);
		// register this listener with the scratch pad
		scratchPad.addState(this, 19);
	}
	
	/** Override the "callback" method for the console function interface */
	@Override
	public int execute(int session, int fileId, EcuDataHandler caller, ScratchPad scratchPad, ArrayList<Object> params) {
		// get param
		ValueSet vs = (ValueSet)caller;
		// Index 1 of the caller's value set must be an IntValue, or this cast throws. The value is
		// stored as given and is not checked against OFF or ON. The method always returns 0.
		configValue = ((IntValue)vs.values.get(1)).value;
		return 0;
	}
	
	/** Override the "construct" method to create a new instance of this function */
	@Override
	public EcuTask create(int session, int fileId, EcuDataHandler caller, ScratchPad scratchPad, ArrayList<Object> params) {
		// Each call builds a new instance, and that instance registers itself in the given scratch
		// pad.
		return new ConfigCloseListener(session, fileId, caller, scratchPad, params);
	}

	/** Override the get name method to define the call signature */
	@Override
	public String getName() {
		// This is the script call name. getDescription() returns the same string, so renaming
		// changes both.
		return "InstConfigCloseXJavaListener";
	}

	/** Override to get the state specific code */
	@Override
	public int getMode() {
		return 143;
	}

	/** Override to get the name */
	@Override
	public String getDescription() {
		return getName();
	}	
}
