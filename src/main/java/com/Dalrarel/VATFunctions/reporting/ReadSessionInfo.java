/*
 * Applies the trace of one loaded session to the scratch pad taken from parameters.get(1). The
 * session list comes from the LoadSessions instance at key 52 and the VIN from the VinData at key
 * 17. The entry at currentIndex is used when its VIN matches; otherwise the first entry with that
 * VIN is used. Missing state, or no entry with the VIN, returns 1.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.VinData;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

public class ReadSessionInfo extends BaseFunction implements EcuDataHandler, EcuTask {
	private static final int DEFAULT_CODE = 1;

	public ReadSessionInfo(int sequenceId, int branchId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> parameters) {
		super(sequenceId, branchId, dataHandler, scratchPad, parameters);
	}

	public ReadSessionInfo() {
		super();
	}

	@Override
	public EcuTask create(int sequenceId, int branchId, EcuDataHandler dataHandler, ScratchPad ecuScratchPad, ArrayList<Object> parameters) {
		return new ReadSessionInfo(sequenceId, branchId, dataHandler, ecuScratchPad, parameters);
	}

	@Override
	public int execute(int dataStartColumn, int maxRepeats, EcuDataHandler dataElement, ScratchPad ecuScratchPad, ArrayList<Object> parameters) {
		// Without loaded sessions there is nothing to report
		this.scratchPad = (ScratchPad)parameters.get(1);
		LoadSessions me = (LoadSessions)this.scratchPad.getState(52);
		
		if (me == null)
			return DEFAULT_CODE;
		
		if (me.currentIndex == -1)
			return DEFAULT_CODE;
		
		VinData data = (VinData)this.scratchPad.getState(17);
		if (data == null) {
			return DEFAULT_CODE;
		}
		
		// Use the current entry unless its VIN differs, then search the list for the VIN
		VatFile file = me.sessionEntries.get(me.currentIndex);
		
		if (data.vin.compareTo(file.parts[1]) != 0) {
			// Each non-matching entry resets file to null, so file stays null only when no entry
			// carries the VIN.
			for (int i = 0; i < me.sessionEntries.size(); i++) {
				file = me.sessionEntries.get(i);
				if (data.vin.compareTo(file.parts[1]) != 0) {
					file = null;
					continue;
				}
				
				break;
			}
		}
		
		if (file == null)
			return DEFAULT_CODE;

		// Get the session info
		int result = file.applyTrace(this.scratchPad);
		// A nonzero code from applyTrace is raised by one. An applyTrace code of 1 therefore comes
		// back as 2 and stays distinct from the 1 returned for missing state.
		if (result != 0)
			result++;

		return result;
	}

	@Override
	public String getDescription() {
		return "ReadSessionInfo";
	}

	@Override
	public String getName() {
		return this.getDescription();
	}

	@Override
	public int getMode() {
		return 101;
	}

	@Override
	public void addToTree(DefaultMutableTreeNode currentNode, int sequenceId, int branchId) {
	}

	@Override
	public boolean isComplete() {
		return false;
	}

}
