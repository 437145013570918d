/*
 * Shared base for instruction objects: it holds a call's arguments, parameter and string tables
 * and data list, and provides parameter lookup plus a start, activate and repeat cycle for
 * subclasses. The full constructor takes the string table from the first element of the data list
 * and the output state machine from the parameter table. When mask bit 1 is set, it also registers
 * a listener so that expression variables are resolved through resolveDouble. executeCycle
 * remembers which argument set it last saw, so subclasses override onStart, onActivated and
 * onRepeat rather than the cycle itself.
 */
package com.Dalrarel.VATFunctions;

import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.HistoryCursor;
import com.Dalrarel.VCI.Component2;
import com.Dalrarel.VCI.VciStatusCodes;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.navlog.constants.ApiModule;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StateMachine;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.BoolValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class BaseFunction extends Frame2 implements Component2, VciStatusCodes, ApiModule, TraceEnabledInstruction
{
	public EcuDataHandler args;
	/**
	 * Index of the last argument set seen by isChangedAndRecord; 0 means nothing has been recorded
	 * yet, and a null handler is recorded as 1.
	 */
	protected int lastArgsHash;
	public ScratchPad paramTable;
	public ScratchPad stringTable;
	public ArrayList<Object> dataList;
	public int flags;
	/**
	 * The value executeCycle hands back. Hooks may set it, and it is reset to defaultResult after
	 * every cycle so that a value never carries into the next call.
	 */
	protected int savedResult;
	protected int defaultResult;
	protected StateMachine outputSet;
	public int id;
	public int line;
	/**
	 * Set when a new argument set is seen, and cleared once onActivated has run.
	 */
	protected boolean activationPending;
	
	public BaseFunction()
	{
		this.lastArgsHash = 0;
		this.flags = 0;
		this.savedResult = 0;
		this.defaultResult = this.savedResult;
	}
	
	/**
	 * Takes id, line, args, parameter table and data list from another instance; the string table
	 * and output set are derived again from those rather than copied.
	 */
	public BaseFunction(BaseFunction cps, int action)
	{
		this(cps.id, cps.line, cps.args, cps.paramTable, cps.dataList, action);
	}
	
	public BaseFunction(BaseFunction cps)
	{
		this(cps.id, cps.line, cps.args, cps.paramTable, cps.dataList, 0);
	}
	
	public BaseFunction(int id, int line, EcuDataHandler args, ScratchPad paramTable, ArrayList<Object> data)
	{
		this(id, line, args, paramTable, data, 0);
	}

	/**
	 * Leaves the tables and the data list null until they are assigned.
	 */
	public BaseFunction(ScratchPad resource)
	{
		super(resource);
		this.args = null;
		this.paramTable = null;
		this.stringTable = null;
		this.dataList = null;
	}
	
	public void resetState()
	{
		this.paramTable = null;
		this.stringTable = null;
		this.outputSet = null;
		this.dataList = null;
	}
	
	/**
	 * The data list must be non-empty and its first element must be a ScratchPad, otherwise the
	 * get or the cast throws. A null paramTable leaves outputSet null.
	 */
	public BaseFunction(int id, int line, EcuDataHandler args, ScratchPad paramTable, ArrayList<Object> dlist, int mask)
	{
		super(dlist, mask);
		this.id = id;
		this.line = line;
		this.lastArgsHash = 0;
		this.args = null;
		this.paramTable = paramTable;
		this.args = args;
		this.dataList = dlist;
		this.stringTable = (ScratchPad)dlist.get(0);
		if (paramTable != null)
		{
			this.outputSet = (StateMachine)paramTable.getState(0);
		}
		this.flags = 0;
		this.savedResult = 0;
		this.defaultResult = this.savedResult;
		// Only mask bit 1 installs the variable callback: the shorter constructors pass 0 and skip
		// it, while a mask of 1 installs it.
		if ((mask & 1) > 0)
		{
			this.evaluator.setCallback(new VatFunctionListener(this));
		}
	}
	
	/**
	 * A cursor whose source type is 0 gets the first try, and if it returns 0 the value it wrote
	 * stands. Otherwise result is zeroed and the name is looked up across the parameter table,
	 * string table and scratch pad. A miss is logged with this instruction's id and line and
	 * returns 502, with result left at 0.
	 */
	public int resolveDouble(String name, ArrayList<Double> eval, BoolValue result, EvalContext context)
	{

		if (context.cursor != null && context.cursor.getSourceType() == 0)
		{
			HistoryCursor c = context.cursor;
			if (c.evaluate(name, eval, result) == 0)
			{
				return (0);
			}
		}
		result.value = 0.0;
		ParameterValue param = ParameterValue.find(name, paramTable, stringTable, scratchPad);
		if (param == null)
		{			
			this.logger.logError(this.id, this.line, "Parameter NOT found: " + name);
			return (502);
		}
		result.value = param.getValue();
		return (0);
	}

	/**
	 * Reads the string at position index of the argument set, which must be a ValueSet with a
	 * StringValue there, and looks it up as a parameter name. A miss is logged and null is
	 * returned to the caller.
	 */
	public StringParameter getStringParameter(EcuDataHandler set, int index)
	{
		ValueSet temp = (ValueSet) set;
		String valueString = ((StringValue)temp.values.get(index)).value;
		StringParameter param = StringParameter.findString(valueString, paramTable, stringTable, scratchPad);
		if (param == null)
		{
			this.logger.logError(this.id, this.line, "Missing string parameter: " + valueString);
		}
		return (param);
	}
	
	protected boolean isUnchanged(EcuDataHandler handler)
	{
		return (isChangedAndRecord(handler) == false);
	}
	
	/**
	 * Compares the argument set's index with the one last recorded, stores the new one, and
	 * returns true when they differ. For example, indexes 5 then 5 give true then false, and a
	 * null handler after 5 gives true because it counts as 1. A set with index 0 matches the
	 * initial 0, so it counts as unchanged the first time it is seen.
	 */
	protected boolean isChangedAndRecord(EcuDataHandler handler)
	{
		int hash = 1;

		if (handler != null)
		{
			ValueSet set = (ValueSet)handler;
			hash = set.index;
		}
		if (this.lastArgsHash == hash)
		{
			return (false);
		}
		this.lastArgsHash = hash;
		return (true);
	}

	/**
	 * Clears the record, so the next cycle treats any argument set whose index is not 0 as new.
	 */
	protected void resetTracking()
	{
		this.lastArgsHash = 0;
	}
	
	public int check(EcuDataHandler value)
	{
		return (0);
	}

	public boolean isComplete() 
	{
		return (true);
	}

	public void handleMessage(Catalog confirm)
	{	
	}

	protected void onStart()
	{
	}

	protected void onActivated()
	{	
	}

	protected void onRepeat()
	{
	}
	
	/**
	 * Runs once per call. A new argument set stores args, id and line, arms activation and calls
	 * onStart. An armed activation resets savedResult and calls onActivated once; later calls with
	 * the same arguments call onRepeat. The value the hook left in savedResult is returned, and
	 * savedResult is then reset to defaultResult.
	 */
	protected int executeCycle(int id, int line, EcuDataHandler args, ArrayList<Object> responses)
	{
		int result;
		if (isChangedAndRecord(args) != false)
		{
			this.args = args;
			this.id = id;
			this.line = line;
			this.activationPending = true;
			this.onStart();
		}
		// An error present after onStart is returned before onActivated runs. activationPending
		// stays set, so activation happens on the next call that finds no error.
		if (this.errorCode != 0)
		{
			return (this.errorCode);
		}
		if (this.activationPending == true)
		{
			this.id = id;
			this.line = line;
			this.activationPending = false;
			this.savedResult = this.defaultResult;
			this.onActivated();
		} 
		else
		{
			this.onRepeat();
		}
		result = this.savedResult;
		this.savedResult = this.defaultResult;
		return (result);
	}

	public boolean isReady() 
	{
		return (false);
	}	

	public int validate(ArrayList<ConversionItem> items)
	{
		return (0);
	}

	public boolean isActive()
	{
		return (false);
	}

	public void reset()
	{
	}

	@Override
	public void dispose() 
	{
		// Drops the tables, output set and data list; args, id and line are kept.
		this.resetState();
	}
}
