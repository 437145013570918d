/*
 * Base for fault tasks that need the drive-cycle data block. The full constructor takes the
 * DriveCycleInfo stored under state 2 of the string table, or builds a new one when none is there,
 * while the no-argument constructor leaves dataBlock null.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class FaultCommandBase extends BaseFunction {
	protected DriveCycleInfo dataBlock;

	public FaultCommandBase() {
		super();
	}

	public FaultCommandBase(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		super(function, type, container, scratch, parameters);
		dataBlock = (DriveCycleInfo)this.stringTable.getState(2);
		if (dataBlock == null) {
			dataBlock = new DriveCycleInfo(this.stringTable, this.scratchPad);
		}
	}

}
