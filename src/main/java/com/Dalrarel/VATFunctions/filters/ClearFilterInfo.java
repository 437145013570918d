package com.Dalrarel.VATFunctions.filters;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Empties every MIOB filter slot. writeFilterStrings skips empty entries, so the slots are written
 * here with a zero length directly.
 */
public class ClearFilterInfo extends MiobFilterBase implements EcuTask {

	private static final int STATUS_OK = 0;

	public static final int RESULT_NONE = 0;
	public static final int RESULT_FAILED = 1;
	public static final int RESULT_NO_DATA = 2;

	public ClearFilterInfo() {
	}

	public ClearFilterInfo(int reportSlot, int step, EcuDataHandler ecuData,
			ScratchPad scratchPad, ArrayList<Object> args) {
		super(reportSlot, step, ecuData, scratchPad, args);
	}

	@Override
	public int execute(int reportSlot, int step, EcuDataHandler ecuData,
			ScratchPad scratchPad, ArrayList<Object> args) {
		// When the base setup failed, RESULT_NO_DATA is returned before any slot is written.
		if(initError != STATUS_OK)
			return RESULT_NO_DATA;

		// Covers slots FIRST_SLOT to FIRST_SLOT + SLOT_COUNT - 1.
		for(int i = FIRST_SLOT; i < FIRST_SLOT + SLOT_COUNT; i++) {
			// Stops at the first slot that fails. Slots before it are already empty and slots
			// after it keep their contents.
			if(driver.writeString(i, 0, new char[0]) != 0) {
				logger.log(reportSlot, step, "Cannot clear MIOB filter slot " + i);
				return RESULT_FAILED;
			}
		}
		return RESULT_NONE;
	}

	@Override
	public EcuTask create(int reportSlot, int step, EcuDataHandler ecuData,
			ScratchPad scratchPad, ArrayList<Object> args) {
		return new ClearFilterInfo(reportSlot, step, ecuData, scratchPad, args);
	}

	@Override
	public String getDescription() {
		return "ACXClearFilterInfo";
	}

}
