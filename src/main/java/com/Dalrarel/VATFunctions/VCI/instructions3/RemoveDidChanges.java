package com.Dalrarel.VATFunctions.VCI.instructions3;

import com.Dalrarel.VATFunctions.instructions2.ModuleDataBase;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Function Name:  Remove changes for currently selected DID
 * Description:    Clears the saved and pending entries of the currently selected DID
 *                 and resets its write mode. Nothing is done when no DID is selected.
 */

public class RemoveDidChanges extends ModuleDataBase implements EcuTask
{	
	public RemoveDidChanges()
	{
	}
	
	public RemoveDidChanges(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args)
	{
		super(id, level, data, local, args);
	}

	@Override
	public EcuTask create(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args)
	{
		return new RemoveDidChanges(id, level, data, local, args);
	}
	
	@Override
	public String getDescription()
	{
		return "InstRemoveDIDChanges";
	}

	@Override
	public int execute(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args)
	{
		if(errorCode != 0)
			return errorCode;
		
		// No selected DID is not an error; the call just returns 0.
		if(dataModule.selectedModule == null)
			return 0;
		
		// Drops both the saved string and the pending entry and sets control type 0, so a later
		// write has nothing to send for this DID.
		dataModule.selectedModule.writeString = null;
		dataModule.selectedModule.pendingWrite = null;
		dataModule.selectedModule.stateCode = 0;
		
		// Marks the data module changed so the cleared values are picked up.
		dataModule.dirty = true;
		
		return 0;
	}
	
	@Override
	public boolean isComplete()
	{
		return false;
	}
}
