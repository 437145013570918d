/*
 * Builds one Attachment per item of the array data and publishes itself in scratch pad state 17,
 * where ExecuteAttachDataByFilter reads it. create returns the instance already in state 17 of the
 * scratch pad given as the first dataList element, so only the first creation builds the list.
 * execute does no work and only returns the stored error code.
 */
package com.Dalrarel.VATFunctions.appdata;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.DataListProvider;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InitAttachDataByFilter  extends BaseFunction implements DataListProvider,EcuDataHandler, EcuTask {

	
	
	public ArrayList<Attachment>  attachments = new ArrayList<Attachment>();
	
	public InitAttachDataByFilter(){
		
	}
	
	
	public
	InitAttachDataByFilter( int id,
							int line,EcuDataHandler data,
							ScratchPad pad,ArrayList<Object> dataList)
							
	{
		super(id, line, data, pad, dataList);
		
		// Registered before the attachments are built; tasks constructed later find it in state
		// 17.
		scratchPad.addState(this, 17);
		// Null data leaves the attachment list empty instead of failing.
		for (int i=0;data!=null && i<((ArrayValue) data).items.size();i++)
		{
			attachments.add(new Attachment(  (ValueSet) ((ArrayValue) data).items.get(i) , this));
		}		
		
	}

	@Override
	public int execute( int id,
						int line, EcuDataHandler data,
						ScratchPad pad,ArrayList<Object> dataList)
						
	{
		return errorCode;
	}

	@Override
	public EcuTask create( int id,
						   int line,EcuDataHandler data,
						   ScratchPad pad,ArrayList<Object> dataList)
						   
	{
		// only one instance per scratch pad; reuse an existing one
		scratchPad= (ScratchPad) dataList.get( 0 );		
		InitAttachDataByFilter func = (InitAttachDataByFilter)scratchPad.getState( 17 );
		
		// A new instance registers itself in state 17 in its constructor, so the next create
		// returns it.
		if (func==null)
			func = new InitAttachDataByFilter(id,line,data,pad,dataList);
		
		return func;
	}

	@Override
	public String getName() {
		return "InstInitAttachDataByFilter";
	}

	

	@Override
	public int getMode() {
		
		return 127;
	}

	

	@Override
	public String getDescription() {
		return getName();
	}


	
}
