/*
 * Shared constructor logic for message tasks. It reads flags from a ByteValue at intake index 0,
 * using 0 when the intake is null. In MODE_FULL it resolves the name at intake index 1 to a
 * Message in property group 3, first in the scratchPad argument and then in the scratchPad field.
 * If neither has it, errorCode is set to 4, and subclasses return that at the start of execute.
 */
package com.Dalrarel.VATFunctions.ui;

import com.Dalrarel.VATFunctions.setup.FxFunction;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.Message;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ByteValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Base class for message commands.
 */
public class MessageFunctionBase extends FxFunction implements MessageConstants {
		//MessageArgs
	protected static final int MODE_FULL = 0;
	/**
	 * MODE_PARTIAL reads only the flags and leaves messageName and phaseEntry null.
	 */
	protected static final int MODE_PARTIAL = 1;
	protected LayoutComponent messageComponent = null;
	protected String messageName;
	protected Message phaseEntry;
	/** Statement Constructor */
	public MessageFunctionBase() {}

	public MessageFunctionBase(int ecuId, int threadId, EcuDataHandler intake,
			ScratchPad scratchPad, ArrayList<Object> params) {
		// Defaults to MODE_FULL, so the intake must hold a name at index 1.
		this(ecuId,threadId,intake,scratchPad,params,MODE_FULL);
	}
	
	public MessageFunctionBase(int ecuId, int threadId, EcuDataHandler intake,
			ScratchPad scratchPad, ArrayList<Object> params,int mode) {
		super(ecuId, threadId, intake, scratchPad, params);
		if(intake!=null){
			flags = ((ByteValue)((ValueSet)intake).values.get(0)).value;                      
		}else{
			flags = 0;
		}
		// With MODE_FULL, a null intake fails on the cast below, so callers without an intake must
		// pass MODE_PARTIAL.
		if(mode == MODE_FULL){

	        messageName = ((StringValue)(((ValueSet)intake).values.get(1))).value;
	        // Look the message up in the scratch pad first, then in the data session
	        phaseEntry = (Message) scratchPad.getProperty(3,messageName);
	        if(phaseEntry==null){
	        	phaseEntry = (Message) this.scratchPad.getProperty(3,messageName);
	        	if(phaseEntry == null) errorCode = 4;
	        }
		}
	}	

	@Override
	public boolean isActive() {
		return true;
	}

}
