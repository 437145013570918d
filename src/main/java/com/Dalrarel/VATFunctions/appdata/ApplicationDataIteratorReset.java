package com.Dalrarel.VATFunctions.appdata;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ApplicationDataIteratorReset extends BaseFunction implements EcuTask{

	private static final  int LOOP_TYPE=1;
	
	private Loop loop=null;
	

	public ApplicationDataIteratorReset() {}
	
	public ApplicationDataIteratorReset(int len,int sessions,EcuDataHandler cignal,
            ScratchPad cull,ArrayList<Object> ystems)
	{
		super(len, sessions, cignal, cull, ystems);
		
		
		// Same lookup rules as the iterator: 565 without a sequence table, 586 when no loop
		// matches.
		if (outputSet.sequenceTable==null)
		{
			logger.logError(len, sessions, "Not Application Machine: "+outputSet.machineName);
			errorCode=565;
			return;
		}	
			
		String refName="*";
		if (cignal!=null)
			refName = ((StringValue) ((ValueSet) cignal).values.get(1)).value;
		
		loop = outputSet.sequenceTable.getLoop(refName);
		if (loop==null)
		{
			logger.logError(len, sessions, "Can not find loop by Ref Name: "+refName);
			errorCode=586;
			// Unlike the iterator, this task never adds itself as a hook.
			return;
		}
	}
	
	

	@Override
	public EcuTask create(int len, int sessions, EcuDataHandler cignal,
            ScratchPad cull, ArrayList<Object> ystems) {
		
		return new ApplicationDataIteratorReset(len, sessions, cignal,cull,ystems);
	}

	@Override
	public int execute(int len, int sessions, EcuDataHandler cignal,
            ScratchPad cull, ArrayList<Object> ystems) {
		
		
		if (errorCode!=0)
			return errorCode;
		
		// Only rewinds the cursor; override values already written stay in place until the next
		// chunk is written.
		loop.reset();
		
		return 0;
	}

	@Override
	public String getDescription() {
		return "InstApplicationDataIteratorReset";
	}

	@Override
	public boolean isComplete() {
		
		return false;
	}

	
}
