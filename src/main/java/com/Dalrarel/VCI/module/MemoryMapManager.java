/*
 * Keeps address ranges per ECU number and registers itself in the scratch pad under state key 116.
 * addRange creates each ECU's MemoryRegions on first use, and findRange looks in that ECU's list
 * only.
 */
package com.Dalrarel.VCI.module;

import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.Hashtable;

public class MemoryMapManager extends DiagnosticNode implements EcuDataHandler {

	Hashtable<Integer, MemoryRegions> regions = new Hashtable<Integer, MemoryRegions>();

	public MemoryMapManager(ScratchPad scratchPad) {
		// Registering here is what lets get and getOrCreate find this instance later.
		scratchPad.addState(this, 116);
	}

	public void addRange(int ecuNumber, long start, long end, long id) {
		MemoryRegions regions = this.regions.get(new Integer(ecuNumber));
		if (regions == null) {
			regions = new MemoryRegions(ecuNumber);
			this.regions.put(new Integer(ecuNumber), regions);
		}
		regions.addRange(start, end, id);
	}

	@Override
	public int getMode() {
		return 187;
	}

	@Override
	public String getName() {
		return "SPModuleMemoryMap";
	}

	/**
	 * Unlike get, this method never returns null; it creates and registers a manager when none is
	 * stored.
	 */
	public static MemoryMapManager getOrCreate(ScratchPad scratchpad) {
		MemoryMapManager result = (MemoryMapManager) scratchpad.getState(116);
		if (result == null) {
			result = new MemoryMapManager(scratchpad);
		}
		return result;
	}

	public static MemoryMapManager get(ScratchPad scratchpad) {
		MemoryMapManager result = (MemoryMapManager) scratchpad.getState(116);
		return result;
	}

	public AddressRange findRange(int ecuNumber, long seek) {
		MemoryRegions regions = this.regions.get(new Integer(ecuNumber));
		// An ECU with no ranges added yields null.
		if (regions == null) {
			return null;
		}
		return regions.findRange(seek);
	}
}
