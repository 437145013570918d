/*
 * Base for OSC instructions that need the shared InstInitOSCSetup from string table state 9 and
 * the sequence currently in use. findSelectedPid sets selectedPid and returns 0 when it finds one,
 * and 1 otherwise. It reads oscSetup, so it applies only when the constructor left errorCode at 0.
 */
package com.Dalrarel.VATFunctions.VCI.instructions3;

import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.a.a.osc.ExecuteOscControl;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ParameterHost;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class OscSetupBase extends VciModuleInstruction {
	
	protected InstInitOSCSetup oscSetup;
	protected Sequence selectedPid;
	
	public OscSetupBase() {
	}
	public OscSetupBase(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args) {
		this(id, level, data, local, args, 0);
	}
	
	public OscSetupBase(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args, int mode) {
		super(id, level, data, local, args, mode);
		oscSetup = (InstInitOSCSetup) stringTable.getState(9);
		if (oscSetup == null) {
			logger.log(id, level, "Missing Init OSC Setup"); 
			errorCode= 449;
		}
	}
	
	/**
	 * A block sequence whose handle has executed wins outright. Otherwise the first other sequence
	 * that has a handle leads, through its container's source, to the cached Sequence that becomes
	 * selectedPid. For example, with no executed block and an other sequence whose container
	 * source caches sequence S, selectedPid ends as S.
	 */
	protected int findSelectedPid() {
		boolean matched = false;
		for (int i=0; i< oscSetup.blockPids.size(); i++) {
			selectedPid = oscSetup.blockPids.get(i);
			if (selectedPid.vciHandle != null && ((ExecuteOscControl) selectedPid.vciHandle).executed) {
				matched = true;
				break;
			}
		}
		if (matched)
			return 0;
		// fall back to the other sequences
		selectedPid = null;
		for (int i=0; i< oscSetup.otherPids.size(); i++) {
			selectedPid = oscSetup.otherPids.get(i);
			if (selectedPid.vciHandle != null) {
				matched = true;
				break;
			}
		}
		if (selectedPid == null) {
			return 1;
		}
		// If no other sequence has a handle, selectedPid is left on the last one scanned, whose
		// handle is null, and this check returns 1.
		if (selectedPid.vciHandle == null) {
			return 1;
		}
		LayoutComponent c = selectedPid.vciHandle.state.container;
		if (((ParameterHost) c).getSource() != null &&
				((ParameterHost) c).getSource().cachedData != null) {
			selectedPid = (Sequence) ((ParameterHost) c).getSource().cachedData;
			return 0;
		}
		return 1;
	}
}
