package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Assign custom DTC overrides associated to module groups.
 */
public class InstDtcOverrideByModuleGroup extends com.Dalrarel.VATFunctions.BaseFunction implements  EcuDataHandler, EcuTask{

	private static final int		VAL_ONE		= 1;
	
	private static final int		VAL_TWO		= 2;

	public Hashtable<String,StringValue> moduleGroupOverrides;
	
	/**
	 * Create the function block.
	 */
	public InstDtcOverrideByModuleGroup() {
		super();
		this.moduleGroupOverrides = new Hashtable<String,StringValue>();
	}

	/**
	 * Create an instance of the function with the local context on a calling scope.
	 * @param nPosX run time position in X
	 * @param nPosY run time position in Y
	 * @param nextRef handle to the next data statement, return value
	 * @param pad handle to the local memory
	 * @param parent handles to given parameters
	 */
	public InstDtcOverrideByModuleGroup(int nPosX, int nPosY, EcuDataHandler nextRef, ScratchPad pad,
			ArrayList<Object> parent) {
		super(nPosX, nPosY, nextRef, pad, parent);

		this.moduleGroupOverrides = new Hashtable<String,StringValue>();
		ArrayValue 				overrides = (ArrayValue)nextRef;
		ValueSet         	    arguments = null;

		for( int i = 0;i < overrides.items.size();i++ ){
			arguments = (ValueSet) overrides.items.get(i);
			// Each row maps the group name in column 1 to the override value in column 2; a
			// duplicate group keeps the last row.
			moduleGroupOverrides.put(((StringValue)arguments.values.get(VAL_ONE)).value, (StringValue)arguments.values.get(VAL_TWO));
		}		
	}
	
	@Override
	public int execute(int nPosX, int nPosY, EcuDataHandler nextRef, ScratchPad pad,
			ArrayList<Object> parent) {
		// This does nothing at run time; the work is done at construction.
		return 0;
	}

	@Override
	public EcuTask create(int nPosX, int nPosY, EcuDataHandler nextRef, ScratchPad pad,
			ArrayList<Object> parent) {
		scratchPad = (ScratchPad)parent.get(1);
		// The lookup uses slot 20 but the store uses slot 18, so an instance stored here is not
		// found by this lookup.
		InstDtcOverrideByModuleGroup			type = (InstDtcOverrideByModuleGroup)scratchPad.getState(20);
		if(type == null ){
			type = new InstDtcOverrideByModuleGroup(nPosX, nPosY, nextRef, pad, parent);
			scratchPad.addState(type, 18);
		}
		return type;
	}

	/**
	 * Return a test label.
	 */
	@Override
	public String getDescription() {
		return getName();
	}

	@Override
	public int getMode(){
		return 148;
	}
	
	@Override
	public String getName(){
		return "InstDTCOverrideByModuleGroup";
	}

}
