/*
 * For the default type, reads the pending module from the ModuleRegistry in scratch pad state 1
 * and records its name as an "OSC Control" entry in the SPDecoder in state 19. It then applies
 * each attachment held by the InitAttachDataByFilter in state 17 to the machine's named state of
 * the same name, with the module name as filter. The type comes from the second data value, and
 * any other type logs and returns 599. The init object must already sit in state 17 when this is
 * constructed, or error 599 is stored.
 */
package com.Dalrarel.VATFunctions.appdata;

import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.ValueGroup;
import com.Dalrarel.core.ValueSource;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ExecuteAttachDataByFilter  extends BaseFunction implements EcuTask, ValueSource{

	
	private InitAttachDataByFilter attachData;
	
	private ModuleRegistry initData=null;
	
	
	private static final int TYPE_DEFAULT=0;
	private static final int TYPE_OSC=1  ;
	
	private int type;
	
	public ExecuteAttachDataByFilter() {}
	
	public ExecuteAttachDataByFilter(int id,int line,EcuDataHandler data,
			ScratchPad pad,ArrayList<Object> dataList)
	{
		super(id, line, data, pad, dataList);
		
		
		// data must be a ValueSet with an IntValue at index 1; here there is no null default as in
		// the iterator classes.
		type = ((IntValue)((ValueSet) data).values.get(1)).value;
		attachData = (InitAttachDataByFilter) scratchPad.getState(17);
		
		if (attachData==null)
		{
			logger.logError(id, line, "Missing Init Attach Data By Filter Data");
			errorCode=599;
			return;
		}
		
	}

	@Override
	public int execute(int id, int line, EcuDataHandler data,
			ScratchPad pad, ArrayList<Object> dataList) {
		
		if (errorCode!=0)
			return errorCode;
		
		if (type==TYPE_DEFAULT)
		{
			// Looked up on the first default-type execute and cached; while it is still null, each
			// call looks again.
			if (initData==null)
				initData =(ModuleRegistry)  scratchPad.getState( 1 );
			
			if (initData==null)
			{
				logger.logError(id, line, "Missing Init Data");
				return 505;
			}
			
			
			
			// With a registry but no pending module, nothing is applied and 599 is returned.
			if (initData.pendingModule==null)
			{
				logger.logError(id, line, "OSC Control has not been selected");
				return 599;
			}
			String moduleName = initData.pendingModule.pidName;
				
			
			SPDecoder results = (SPDecoder) scratchPad.getState(19);
			results.addEntryWithIndex("OSC Control", moduleName, moduleName, 0,0);	
			
			
			for (int i=0;i<attachData.attachments.size();i++)
			{
				Attachment attachment = attachData.attachments.get(i);		
				// May be null for an attachment with no matching named state; apply then does
				// nothing for it.
				ValueGroup group = outputSet.getNamedState(attachment.name);
				attachData.attachments.get(i).apply(group, moduleName);
			}
			
			return 0;
		}
		
		
		logger.logError(id, line, "Unsupported type: "+type);
		return 599;
	}

	@Override
	public EcuTask create(int id, int line, EcuDataHandler data,
			ScratchPad pad, ArrayList<Object> dataList) {
		
		return new ExecuteAttachDataByFilter(id,line,data,pad,dataList);
	}

	@Override
	public int getValue() {
		
		// Always 0; this task exposes no computed value.
		return 0;
	}

	@Override
	public String getDescription() {
		return "InstExecuteAttachDataByFilter";
	}

}
