package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ProjectNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpDataList;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class DataListBase extends ModuleDataBase
{
	// The lookup holding all known Data Lists.
	protected SpDataList dataLists;

	// A currently selected Data List SourceItem.
	protected ProjectNode selectedDataList = null;
	
	// Create an empty instance.
	public DataListBase ()
	{
	}


	// Create a new instance.
	// The init data MUST contain the Data Lists at index 5.
	public DataListBase (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		this (taskId, stepId, params, pad, args, 0);
	}

	// Create a new instance.
	// The init data MUST contain the Data Lists at index 5.
	public DataListBase (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args,

		int flags)
	{
		super (taskId, stepId, params, pad, args, flags);

		// Locate the objects.
		this.dataLists = (SpDataList)this.stringTable.getState(5);

		if (this.dataLists == null)
		{
			// Report the issue and end.
			logger.logError(
				taskId, stepId,
				"Missing init data lists function.");
			this.errorCode = 550;
			return;
		}
	}


	// Locate a Data List given a Data List name and a Module name.
	// If the Data List is not found, set an exit code of 552.
	// Returns 0 if found.
	// Returns 1 if not found.
	public int findDataList (ValueSet valueSet, int listIndex, int moduleIndex)
	{
		// Locate the selected Data List.
		String dataListName = ((StringValue)valueSet.values.get (listIndex)).value;
		String moduleName = ((StringValue)valueSet.values.get (moduleIndex)).value;
		// The lookup result replaces any earlier selection, including with null.
		this.selectedDataList = this.dataLists.findItem (
			dataListName, moduleName);
		if (this.selectedDataList == null)
		{
			// Report the issue and end.
			logger.logError(id, line,
				"Can not find data List: "+dataListName+"; for module: "+moduleName); 
			this.errorCode = 552;
			return 1;
		}
		return 0;
	}


} // END CLASS
