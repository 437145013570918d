/*
 * Forgets the last chosen VCI in two places: the registry value, which is overwritten with a
 * single space, and the VciCount kept in scratch-pad slot 73, whose selection is reset. It returns
 * 0 even when the registry write fails, so only the log shows that error.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class BTClearLastVCI extends BaseFunction implements EcuTask {

	public BTClearLastVCI() {
	}

	public BTClearLastVCI(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad pad, ArrayList<Object> params) {
		super(logX, logY, ecuHandler, pad, params);

	}

	@Override
	public int execute(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad pad, ArrayList<Object> params) {
		// clear last VCI from registry

		BinaryFileWriter fileAccess = (BinaryFileWriter) this.scratchPad.getState(53);
		// Reuses the BinaryFileWriter kept in slot 53 when one is there, otherwise builds one on
		// this task's scratch pad.
		if( fileAccess == null )
		{
			fileAccess = new BinaryFileWriter(this.scratchPad);
		}
		String[] error = new String[1];
		// A single space is written rather than removing the value, and BTGetLastVCI trims it and
		// treats the result as no stored VCI.
		if( fileAccess.setRegKeyString(2, BTBase.registryPathKey,
		    BTBase.lastVciNameKey, " ", 0, error) != 0 )
		{
			logger.log(logX, logY, "Error setting registry key: " + error[0]);
		}

		// clear last VCI from cache

		VciCount vciCount = (VciCount) this.scratchPad.getState(73);
		// With no VciCount in slot 73 there is no cache to clear, and the task still returns 0.
		if( vciCount != null )
		{
			// -1 is the no-selection marker, and BTIsVCIPaired returns STATUS_THIRD (3) for it in
			// mode 0.
			vciCount.selectedIndex = -1;
		}

		return 0;
	}

	@Override
	public EcuTask create(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad pad, ArrayList<Object> params) {
		return new BTClearLastVCI(logX, logY, ecuHandler, pad, params);
	}

	@Override
	public String getDescription() {
		return "BTClearLastVCI";
	}

	@Override
	public boolean isComplete() {
		return false;
	}
}
