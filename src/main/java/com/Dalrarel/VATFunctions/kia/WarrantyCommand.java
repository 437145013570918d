/*
 * Base for the warranty commands, giving each one a log in table. That log is the one held in
 * state slot 84 of this command's pad, or else a new log read from storage during construction.
 */
package com.Dalrarel.VATFunctions.kia;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.WarrantyLog;

import java.io.IOException;
import java.util.ArrayList;

public class WarrantyCommand extends BaseFunction
{
	WarrantyLog table = null;
	int loadFailed = 0;

	public WarrantyCommand()
	{
	}

	public WarrantyCommand(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		super(fileIndex, tableIndex, data, scratchPad, targetPads);
		table = (WarrantyLog)this.scratchPad.getState(84);

		// If the file wasn't already opened, attempt to open it
		if(table == null)
		{
			table = new WarrantyLog(this.scratchPad);
			loadFailed = 0;
			// A read failure is printed and recorded in loadFailed. Construction still completes,
			// and table stays non-null.
			try
			{
				table.readLog(logger);
			}
			catch(IOException e)
			{
				e.printStackTrace();
				loadFailed = 1;
			}
		}
	}
}
