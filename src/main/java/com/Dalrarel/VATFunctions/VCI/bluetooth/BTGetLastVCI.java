/*
 * Checks whether a last-used VCI name is stored in the registry, using the same writer lookup,
 * path and value name as BTClearLastVCI. It returns 0 when a name is present, and 1 both when the
 * read fails and when the stored value is blank, so the result alone does not tell those two cases
 * apart. The name itself is not handed back.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class BTGetLastVCI extends BaseFunction implements EcuTask {

	public static final int VALUE_ONE = 1;

	public BTGetLastVCI() {
	}

	public BTGetLastVCI(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad pad, ArrayList<Object> params) {
		super(logX, logY, ecuHandler, pad, params);

	}

	@Override
	public int execute(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad pad, ArrayList<Object> params) {
		// read last VCI from registry

		BinaryFileWriter fileAccess = (BinaryFileWriter) this.scratchPad.getState(53);
		// Same reuse rule as BTClearLastVCI: the writer from slot 53 if present, else a new one on
		// this task's scratch pad.
		if( fileAccess == null )
		{
			fileAccess = new BinaryFileWriter(this.scratchPad);
		}
		String[] returnString = new String[1];
		String[] error = new String[1];
		if( fileAccess.getRegKeyString(2, BTBase.registryPathKey,
		    BTBase.lastVciNameKey, returnString, error) != 0 )
		{
			logger.log(logX, logY, "Error reading registry LastVCIName: " + error[0]);
			return 1;
		}
		// The value left by BTClearLastVCI is " ", which trims to "" and so counts as blank. A
		// stored name such as " VCI1 " trims to "VCI1" and gives 0.
		if( returnString[0].trim().compareTo("") == 0 || returnString[0].trim().compareTo(" ") == 0 )
		{
			return VALUE_ONE;
		}
		return 0;
	}

	@Override
	public EcuTask create(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad pad, ArrayList<Object> params) {
		return new BTGetLastVCI(logX, logY, ecuHandler, pad, params);
	}

	@Override
	public String getDescription() {
		return "BTGetLastVCI";
	}

	@Override
	public boolean isComplete() {
		return false;
	}
}
