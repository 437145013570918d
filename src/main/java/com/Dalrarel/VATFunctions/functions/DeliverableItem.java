/*
 * A task with no work of its own: execute does nothing and returns 0, isComplete reports false,
 * and create builds a fresh instance on every call.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class DeliverableItem extends BaseFunction implements EcuTask
{	
	public DeliverableItem()
	{
	}
	
	public DeliverableItem(int module, int number, EcuDataHandler doc, ScratchPad buffer, ArrayList<Object> contexts)
	{
		super(module, number, doc, buffer, contexts);
	}

	@Override
	public int execute(int module, int number, EcuDataHandler doc, ScratchPad buffer, ArrayList<Object> contexts)
	{
		// Returns success without reading doc, buffer or contexts.
		return 0;
	}
	
	@Override
	public EcuTask create(int module, int number, EcuDataHandler doc, ScratchPad buffer, ArrayList<Object> contexts)
	{
		return new DeliverableItem(module, number, doc, buffer, contexts);
	}
	
	@Override
	public String getDescription()
	{
		return "TechPRODeliverable";
	}
	
	/**
	 * Always reports not complete.
	 */
	@Override
	public boolean isComplete()
	{
		return false;
	}
}
