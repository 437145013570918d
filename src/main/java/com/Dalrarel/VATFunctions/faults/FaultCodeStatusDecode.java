/*
 * Script task that makes sure a FaultCodeStatusLookup exists under state 3 of the string table.
 * The constructor builds and loads one only when none is stored yet. The lookup's own constructor
 * registers it, so later creates reuse the loaded groups. execute always returns 0.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.DataListProvider;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;

import java.util.ArrayList;

public class FaultCodeStatusDecode extends BaseFunction implements DataListProvider, TraceEnabledInstruction, EcuTask {

	
	public FaultCodeStatusDecode() {
		super();
	}

	
	public FaultCodeStatusDecode(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		super(function, type, container, scratch, parameters);
		// A lookup that is already stored is not reloaded, so group data from a later container is
		// ignored.
		FaultCodeStatusLookup lookup = (FaultCodeStatusLookup)this.stringTable.getState(3);
		if (lookup == null) {
			lookup = new FaultCodeStatusLookup(function, type, container, scratch, parameters);
			lookup.loadGroups();
		}
	}

	
	@Override
	public int execute(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		return 0;
	}


	@Override
	public EcuTask create(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		return new FaultCodeStatusDecode(function, type, container, scratch, parameters);
	}


	@Override
	public String getDescription() {
		return "InitFaultCodeStatusDecode";
	}
}
