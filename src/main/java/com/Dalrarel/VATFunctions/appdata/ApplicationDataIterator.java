/*
 * Steps through the rows of a loop from the output machine's sequence table, one row per execute
 * call. The constructor takes the reference name from the second value of the data set, or "*"
 * when data is null, and looks the loop up. It stores error 565 when the machine has no sequence
 * table and 586 when no loop matches, and execute then returns that code. execute returns the
 * loop's next result. Reading the value rewinds the loop.
 */
package com.Dalrarel.VATFunctions.appdata;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.ValueSource;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * 
 * VAT: [565] - Not an Application Machine
 * VAT: [586] - Can not find loop with specified reference name
 * Without cell content the Reference Name defaults to "*".
 *
 */
public class ApplicationDataIterator  extends BaseFunction implements EcuTask, ValueSource{

	private static final  int LOOP_TYPE=1;
	
	private Loop loop=null;
	

	public ApplicationDataIterator() {}
	
	public ApplicationDataIterator(int id,int line,EcuDataHandler data,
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
		}
	    // The hook is registered even when the loop lookup failed with 586; only the 565 case
	    // returns before this.
	    outputSet.addHook(this);
	}
	
	

	@Override
	public EcuTask create(int id, int line, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> dataList) {
		
		return new ApplicationDataIterator(id, line, data,pad,dataList);
	}

	@Override
	public int execute(int id, int line, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> dataList) {
		
		
		if (errorCode!=0)
			return errorCode;
		
		// Returns 1 after writing the next row into the machine and 0 once rows run out, rewinding
		// at the same time; with two rows, calls return 1, 1, 0, 1.
		return loop.next(outputSet);
		
	}

	@Override
	public String getDescription() {
		return "InstApplicationDataIterator";
	}

	@Override
	public boolean isComplete() {
		
		return false;
	}

	@Override
	public int getValue() {
		
		// Reading the value rewinds the loop so the next execute writes the first row again; the
		// result is always 0.
		if (loop!=null)
			loop.reset();
		return 0;
	}

	
}
