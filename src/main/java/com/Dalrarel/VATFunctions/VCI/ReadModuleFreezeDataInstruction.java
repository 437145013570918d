/*
 * Reads freeze data for the current fault record once and keeps the result on that record. The
 * constructor takes the shared DriveCycleInfo from getState(2) of the string table and creates one
 * when it is absent. execute picks that object's current fault, resolves the module named by the
 * record's second text, and passes the record to the module transport's onResponseFrame, storing
 * the collector on the record. getValue clears the current record so it is fetched again on the
 * next execute.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.VATFunctions.instructions2.ModuleDataBase;
import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ResultCollector;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.ValueSource;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ReadModuleFreezeDataInstruction extends ModuleDataBase implements EcuTask, ValueSource
{
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_EXTENDED = 1;
	
	protected DriveCycleInfo freezeData;
	private FaultCode currentRecord = null;

	public ReadModuleFreezeDataInstruction()
	{   
	}
	
	public ReadModuleFreezeDataInstruction(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		// Mask 1 installs the variable-lookup callback in BaseFunction.
		super(id, line, args, params, dlist, 1);
		this.freezeData = (DriveCycleInfo) this.stringTable.getState(2);
		if (this.freezeData == null)
		{
			this.freezeData = new DriveCycleInfo(this.stringTable, this.scratchPad);
		}
	}

	@Override
	public int execute(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist) 
	{
		if (this.errorCode != 0)
		{
			return (this.errorCode);
		}
		this.currentRecord = this.freezeData.getCurrentFault();
		// Having no faults or no current record is not an error: the method returns 0 without
		// reading anything.
		if (this.freezeData.getFaultCount() == 0 || this.currentRecord == null)
		{
			return (0);
		}
		if (args != null)
		{
			// The flags come from the first argument and are passed to onResponseFrame; without
			// arguments, the previous flags value is kept.
			this.flags = ((IntValue)((ValueSet)args).values.get(0)).value;
		}
		// already read for this record
		if (this.currentRecord.cell != null)
		{
			return (0);
		}
		resolveModule(this.currentRecord.texts[1]);
		if (this.errorCode != 0)
		{
			return (this.errorCode);
		}
		ResultCollector collector = new ResultCollector(this.scratchPad);
		int result = this.module.parent.transport.onResponseFrame(this.currentRecord, collector, this.flags, this.stringTable);
		// The collector is stored even when result is nonzero, so a failed read is not repeated
		// for this record.
		this.currentRecord.cell = collector;
		return (result);
	}

	@Override
	public EcuTask create(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist) 
	{
		return (new ReadModuleFreezeDataInstruction(id, line, args, params, dlist));
	}

	@Override
	public String getDescription() 
	{
		return ("InstReadModuleFreezeData");
	}

	@Override
	public boolean isComplete() 
	{
		return (false);
	}

	@Override
	public int getValue() 
	{
		this.currentRecord = null;
		return (0);
	}
}
