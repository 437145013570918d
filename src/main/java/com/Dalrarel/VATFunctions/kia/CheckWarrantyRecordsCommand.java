/*
 * Reports whether the warranty log holds at least one entry in status 0. It walks every key of the
 * log's reference map, checks each key together with its mapped value, and returns 0 at the first
 * match. It returns 1 when nothing matches, including when the map is empty.
 */
package com.Dalrarel.VATFunctions.kia;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;
import java.util.Enumeration;

public class CheckWarrantyRecordsCommand extends WarrantyCommand implements EcuTask
{
	public CheckWarrantyRecordsCommand()
	{
	}

	public CheckWarrantyRecordsCommand(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		super(fileIndex, tableIndex, data, scratchPad, targetPads);
	}
	
	@Override
	public int execute(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		// Enumeration order only decides which match ends the loop; it does not change the result.
		Enumeration e = table.getRefMap().keys();
		while(e.hasMoreElements())
		{
			String key = ((String)e.nextElement());
			// The key goes first and its mapped value second, the same positions the other
			// commands use for the order number and the VIN.
			String value = table.getRefMap().get(key);
			if(table.getEntryStatus(key, value) == 0)
				return 0;
		}
		return 1;
	}

	@Override
	public EcuTask create(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		return new CheckWarrantyRecordsCommand(fileIndex, tableIndex, data, scratchPad, targetPads);
	}

	@Override
	public String getDescription()
	{
		return "KIACheckForWarrantyRecords";
	}

	@Override
	public boolean isComplete()
	{
		return false;
	}
}
