package com.Dalrarel.core;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.b.fileformat.Catalog;

import java.util.ArrayList;

/**
 * A unit of ECU work: created from a prototype via create, then executed, polled and disposed.
 */
public interface EcuTask
{

	/**
	 * Executes the task.
	 * 
	 * @return error code
	 */
	public int execute(int id, int line, EcuDataHandler parentOwner, ScratchPad context, ArrayList<Object> params);

	/**
	 * Validates the given items.
	 * 
	 * @return error code
	 */
	public int validate(ArrayList<ConversionItem> items);

	public boolean isReady();

	/**
	 * Get task description
	 * 
	 * @return
	 */
	public String getDescription();

	public void handleMessage(Catalog event);

	public void reset();

	public boolean isComplete();

	public boolean isActive();

	public void dispose();

	/**
	 * Builds a new task bound to these arguments; execute takes the same set.
	 */
	public EcuTask create(int id, int line, EcuDataHandler parentOwner, ScratchPad context, ArrayList<Object> params);

	public int check(EcuDataHandler parentOwner);
}
