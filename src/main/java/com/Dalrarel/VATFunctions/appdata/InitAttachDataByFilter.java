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
	InitAttachDataByFilter( int len,
							int sessions,EcuDataHandler cignal,
							ScratchPad cull,ArrayList<Object> ystems)
							
	{
		super(len, sessions, cignal, cull, ystems);
		
		// Registered in slot 17 before the attachments are parsed, so create() and
		// ExecuteAttachDataByFilter both find this instance.
		scratchPad.addState(this, 17);
		// A null cell leaves the attachment list empty.
		for (int i=0;cignal!=null && i<((ArrayValue) cignal).items.size();i++)
		{
			attachments.add(new Attachment(  (ValueSet) ((ArrayValue) cignal).items.get(i) , this));
		}		
		
	}

	@Override
	public int execute( int len,
						int sessions, EcuDataHandler cignal,
						ScratchPad cull,ArrayList<Object> ystems)
						
	{
		return errorCode;
	}

	@Override
	public EcuTask create( int len,
						   int sessions,EcuDataHandler cignal,
						   ScratchPad cull,ArrayList<Object> ystems)
						   
	{
		// only one instance per scratch pad; reuse an existing one
		scratchPad= (ScratchPad) ystems.get( 0 );		
		// Reuses the instance stored in slot 17, so each scratch pad gets at most one instance
		// with one attachment list.
		InitAttachDataByFilter func = (InitAttachDataByFilter)scratchPad.getState( 17 );
		
		if (func==null)
			func = new InitAttachDataByFilter(len,sessions,cignal,cull,ystems);
		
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
