package com.Dalrarel.VATFunctions.filters;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.Hardware.MIOBDriver;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Shared base for the filter tasks that keep up to ten strings in MIOB slots 11 to 20.
 */
public class MiobFilterBase extends BaseFunction {

	protected static final int FIRST_SLOT = 11;
	protected static final int SLOT_COUNT = 10;
	
	protected PowerManagedVci spConnect = null;
	protected MIOBDriver driver = null;
	
	protected int initError = 0;
	
	public MiobFilterBase() {
	}
	
	public MiobFilterBase(int reportSlot, int step, EcuDataHandler ecuData,
			ScratchPad scratchPad, ArrayList<Object> args) {
		super(reportSlot, step, ecuData, scratchPad, args);
		
		// State 47 must hold the VCI connection; if it or its driver is missing, initError is set
		// and subclasses return early.
		spConnect = (PowerManagedVci)this.scratchPad.getState(47);
		if(spConnect == null) {
			logger.log(reportSlot, step, "Missing sp connect data on scratchpad");
			initError = 1;
		} else {
			driver = spConnect.getDriver();
			if(driver == null) {
				logger.log(reportSlot, step, "Missing MIOB driver data on scratchpad");
				initError = 1;
			}
		}
	}
	
	/**
	 * Read the list of filter strings from the miob
	 * @return The list of filter strings
	 */
	protected String[] readFilterStrings() {
		// Every entry starts as "", so a failed read leaves that slot empty instead of null.
		String[] filterList = new String[SLOT_COUNT];
		for(int i = 0; i < filterList.length; i++)
			filterList[i] = "";
		
		char[] strBuffer = new char[64];
		for(int i = FIRST_SLOT; i < FIRST_SLOT + SLOT_COUNT; i++) {
			if(driver.readString(i, strBuffer) == 0) {
				// read starts at index 1 in strBuffer, index 0 is a length byte
				int len = strBuffer[0];
				filterList[i - FIRST_SLOT] = "";
				for(int j = 0; j < len; j++) {
					filterList[i - FIRST_SLOT] += strBuffer[j + 1];
				}
			}
		}

		return filterList;
	}
	
	/**
	 * Write a list of filter strings to the miob
	 * @param filterList The list of filter strings to write
	 * @return Error code, 0 if successful
	 */
	protected int writeFilterStrings(String[] filterList) {
		// Only a list of exactly SLOT_COUNT entries is written; any other length returns 2.
		if(filterList.length != SLOT_COUNT)
			return 2;
		
		for(int i = FIRST_SLOT; i < FIRST_SLOT + SLOT_COUNT; i++) {
			// Empty entries are skipped, so a blank entry leaves the slot's old contents
			// unchanged.
			if(!filterList[i - FIRST_SLOT].equals("")) {
				// The first write failure returns 1, leaving earlier slots already written.
				if(driver.writeString(i,  filterList[i - FIRST_SLOT].length(),  filterList[i - FIRST_SLOT].toCharArray()) != 0) {
					return 1;
				}
			}
		}
		
		return 0;
	}
	
}
