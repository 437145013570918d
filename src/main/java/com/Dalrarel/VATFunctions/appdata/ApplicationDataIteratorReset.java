/*
 * Resolves a loop from the output machine's sequence table the same way the iterator does: the
 * reference name is the second data value, or "*" without data, and errors 565 or 586 are stored.
 * Each execute sets that loop's cursor back to -1. Unlike the iterator, it registers no hook on
 * the machine.
 */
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
	
	public ApplicationDataIteratorReset(int id,int line,EcuDataHandler data,
            ScratchPad pad,ArrayList<Object> dataList)
	{
		super(id, line, data, pad, dataList);
		
		
		if (outputSet.sequenceTable==null)
		{
			logger.logError(id, line, "Not Application Machine: "+outputSet.machineName);
			errorCode=565;
			return;
		}	
			
		String refName="*";
		if (data!=null)
			refName = ((StringValue) ((ValueSet) data).values.get(1)).value;
		
		loop = outputSet.sequenceTable.getLoop(refName);
		if (loop==null)
		{
			logger.logError(id, line, "Can not find loop by Ref Name: "+refName);
			errorCode=586;
			// The stored code makes every later execute return 586 without touching the loop.
			return;
		}
	}
	
	

	@Override
	public EcuTask create(int id, int line, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> dataList) {
		
		return new ApplicationDataIteratorReset(id, line, data,pad,dataList);
	}

	@Override
	public int execute(int id, int line, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> dataList) {
		
		
		if (errorCode!=0)
			return errorCode;
		
		// With the cursor at -1, the next call to next writes row 0.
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
