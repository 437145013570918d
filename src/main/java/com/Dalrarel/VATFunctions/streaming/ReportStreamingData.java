/*
 * Copies named values into the shared streaming object stored under scratch-pad key 89 in two
 * passes. The first pass reads name pairs from argument position 1 and copies the current value of
 * each referenced string parameter; the second reads triples from position 2, evaluates each
 * expression and stores the result as a double or an int. Failed lookups and invalid expressions
 * are logged and skipped, so execute returns 0 whenever it runs to the end.
 */
package com.Dalrarel.VATFunctions.streaming;

import com.Dalrarel.Kernel.WebInterface.StreamingAPI;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ReportStreamingData extends BaseFunction implements EcuTask {
	private static final int STRING_INDEX_COL1 = 0;
	private static final int STRING_INDEX_COL2 = 1;
	private static final int STRING_INDEX_COL3 = 2;
	
	private static final int DOUBLE_TYPE = 0;
	private static final int INT_TYPE = 1;
	
	private static final int DOUBLE_PARAM_TYPE=0;
	private static final int STRING_PARAM_TYPE=1;
	private static final int EQUATION_PARAM_TYPE=2;
	
	public ReportStreamingData() {}

	@Override
	public EcuTask create(int ecuNum, int functionNum, EcuDataHandler dataHandler, ScratchPad scratchPad,
			ArrayList<Object> args) {
		
		return new ReportStreamingData(ecuNum, functionNum, dataHandler, scratchPad, args);
	}

	@Override
	public String getDescription() {
		return "ReportStreamingData";
	}

	public ReportStreamingData(int ecuNum, int functionNum, EcuDataHandler dataHandler, ScratchPad scratchPad,
			ArrayList<Object> args) {
		// Unlike the other streaming tasks in this package, this passes an extra 1 to the base
		// constructor.
		super(ecuNum, functionNum, dataHandler, scratchPad, args, 1);
	}

	@Override
	public int execute(int ecuNum, int functionNum, EcuDataHandler dataHandler, ScratchPad scratchPad,
			ArrayList<Object> args) {
		
		StreamingAPI streamingAPI = (StreamingAPI)this.scratchPad.getState(89);
		
		if(streamingAPI == null)
		{
			streamingAPI = new StreamingAPI(this.scratchPad);
		}
		
		ArrayValue binaryParamArray = (ArrayValue)((ValueSet)dataHandler).values.get(1);

		ArrayValue equationParamArray = (ArrayValue)((ValueSet)dataHandler).values.get(2);
		

		
		for (int i = 0; i < binaryParamArray.items.size(); i++) 
		{
			// Each entry is a value set whose item 0 is the name used on the stream and item 1 is
			// the name of the string parameter to read.
			ValueSet paramSet = (ValueSet)binaryParamArray.items.get(i);
		
			String paramName = ((StringValue)paramSet.values.get(0)).value;
		
			String binaryParamName = ((StringValue)paramSet.values.get(1)).value;
		
			StringParameter strParam = StringParameter.findString(binaryParamName, scratchPad, this.stringTable, this.scratchPad);
			
			// A missing parameter is only logged; later entries are still processed and entries
			// already set stay set.
			if(strParam == null)
			{
				logger.log(ecuNum, functionNum, "Cannot find string parameter: " + binaryParamName);
			}
			else
			{
				streamingAPI.setString(paramName, strParam.getCurrentValue());
			}
		}
		
		for(int i = 0; i < equationParamArray.items.size(); i++)
		{
			// Item 0 is the value type (0 for double, 1 for int), item 1 the stream name and item
			// 2 the expression text.
			ValueSet valSet = (ValueSet)equationParamArray.items.get(i);
						
			int valueType = ((IntValue)valSet.values.get(0)).value;
			
			String valName = ((StringValue)valSet.values.get(1)).value;
			
			String valueData = ((StringValue)valSet.values.get(2)).value;
			
			this.evaluator.setExpression(valueData);
		
			double convertedVal = evaluator.evaluate();
			
			// A nonzero error code from the evaluator skips the entry whatever its type.
			if(evaluator.errorCode != 0)
			{
				logger.log(ecuNum,functionNum, "Invalid equation: " + valueData);
			}
			else if (valueType == DOUBLE_TYPE) 
			{
				streamingAPI.setDouble(valName, convertedVal);
			}
			else if (valueType == INT_TYPE) 
			{
				// The cast truncates toward zero, so 3.7 is sent as 3 and -3.7 as -3; a value type
				// other than 0 or 1 is skipped without a log entry.
				streamingAPI.setInt(valName, (int)convertedVal);
			}			
		}
		return 0;
	}
}
