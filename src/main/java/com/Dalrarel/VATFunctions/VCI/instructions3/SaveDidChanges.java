package com.Dalrarel.VATFunctions.VCI.instructions3;

import com.Dalrarel.VATFunctions.instructions2.ModuleDataBase;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Function Name:  Save changes made to current DID
 * Description:    Saves the pending entry of the currently selected Data Identifier (DID).
 * Remarks:        Nothing is done when no DID is selected or no entry is pending.
 *                 An entry that fails the DID's value check is rejected.
 */

public class SaveDidChanges  extends ModuleDataBase implements EcuTask 
{
	public SaveDidChanges()
	{
	}
	
	public SaveDidChanges(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args)
	{
		super(id, level, data, local, args);
	}
	
	@Override
	public EcuTask create(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args)
	{
		return new SaveDidChanges(id, level, data, local, args);
	}
	
	@Override
	public int execute(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args)
	{
		if(errorCode != 0)
			return errorCode;
		
		if(dataModule.selectedModule == null)
			return 0;
		
		// With no pending entry nothing is saved, and the call still returns 0.
		if(dataModule.selectedModule.pendingWrite != null)			
		{
			// The entry is validated before any DID state changes, so a rejected entry (547)
			// leaves the DID untouched.
			int status = dataModule.selectedModule.checkValue(dataModule.selectedModule.pendingWrite);
			if(status != 0)
			{
				logger.log(id, level, "Invalid DID Entry: " + dataModule.selectedModule.pendingWrite);
				return 547;
			}
		
			if(dataModule.selectedModule.useNameLabel)
			{
				// String DIDs use control type 2; the converter evaluation runs only when one
				// exists, and its result is not kept.
				dataModule.selectedModule.stateCode = 2;
							
				if(dataModule.selectedModule.children != null)
				{
					dataModule.selectedModule.evaluate(dataModule.selectedModule.pendingWrite);
				}
			}
			else
			{
				// Numeric DIDs use control type 1 and store the evaluated value for writing.
				dataModule.selectedModule.stateCode = 1;
				dataModule.selectedModule.outputValue = dataModule.selectedModule.evaluate(dataModule.selectedModule.pendingWrite);
			}
			
			// The pending entry becomes the saved write string and is cleared, so a second save
			// with no new entry does nothing.
			dataModule.selectedModule.writeString = dataModule.selectedModule.pendingWrite;
			dataModule.selectedModule.pendingWrite = null;
		}
		return 0;
	}
	
	@Override
	public String getDescription()
	{
		return "InstSaveDIDChanges";
	}

	@Override
	public boolean isComplete()
	{
		return false;
	}

}
