package com.Dalrarel.VATFunctions.VCI.instructions3;

import com.Dalrarel.VATFunctions.instructions2.ModuleDataBase;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Function Name:  Write changes to current Data ID
 * Description:    Writes the changes entered for the current Data Identifier (DID)
 *                 to the module through the VCI and returns the write result.
 */

public class WriteDidChanges  extends ModuleDataBase implements EcuTask 
{
	public WriteDidChanges()
	{
	}
	
	public WriteDidChanges(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args)
	{
		super(id, level, data, local, args);
	}

	@Override
	public EcuTask create(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args)
	{
		return new WriteDidChanges(id, level, data, local, args);
	}
	
	@Override
	public int execute(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args)
	{
		if(errorCode != 0)
			return errorCode;	
		
		// Command 3 runs the DID write through the VCI; its status is returned only after the data
		// is refreshed.
		int status = vci.runSlot(3, dataModule, id, level);
		// Refresh and the dirty flag run even when the write fails, so the display matches the
		// module.
		dataModule.refreshAll();
		dataModule.dirty = true;
		
		return status;
	}
	
	@Override
	public String getDescription()
	{
		return "InstWriteDIDChanges";
	}

	@Override
	public boolean isComplete()
	{
		return false;
	}
	
}
