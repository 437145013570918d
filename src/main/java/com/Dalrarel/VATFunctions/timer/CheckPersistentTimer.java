package com.Dalrarel.VATFunctions.timer;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.Kernel.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Check a timer that persists across instructions
 * 
 * 
 */
public class CheckPersistentTimer extends BaseFunction implements EcuTask {

	/**
	 * Specifies a successful result.
	 */
	public static final int RESULT_OK = 0;
	/**
	 * Specifies a timer expired result.
	 */
	public static final int RESULT_EXPIRED = 1;

	/**
	 * Specifies a timer error.
	 */
	public static final int RESULT_ERROR = 2;

	private static final int MODE_NONE = 0;
	private static final int MODE_ONE = 1;
	private static final int MODE_TWO = 2;
	private static final int MODE_THREE = 3;

	public static final int RESULT_MISSING_FILE = 1;

	public CheckPersistentTimer() {
		super();
	}

	public CheckPersistentTimer(int vatAddr, int vatNum, EcuDataHandler handler,
			ScratchPad scratchPad, ArrayList<Object> codeTable) {
		// Mask 1 gives the evaluator its parameter lookup; the path provider and logger come from
		// the pads. The instruction's data is still read from the execute arguments.
		super(vatAddr, vatNum, handler, scratchPad, codeTable, 1);
	}

	/**
	 * In mode one, save the current time to the timer file and return
	 * RESULT_OK.
	 * 
	 * Otherwise, compare the saved time to the specified number of seconds. If
	 * the timer has expired, return RESULT_EXPIRED. If not, return RESULT_OK.
	 */
	@Override
	public int execute(int vatAddr, int vatNum, EcuDataHandler handler,
			ScratchPad scratchPad, ArrayList<Object> codeTable) {
		// Mode, timer name and timeout expression are read from entries 0, 1 and 2.
		int mode = ((IntValue) ((ValueSet) handler).values.get(0)).value;
		String timerName = ((StringValue) ((ValueSet) handler).values.get(1)).value;
		String timeoutVar = ((StringValue) ((ValueSet) handler).values.get(2)).value;
		// Resolve the timeout value
		evaluator.setExpression(timeoutVar);
		// The timeout is in seconds and is compared against elapsed milliseconds divided by 1000.
		double timeout = evaluator.evaluate();

		// Get full path for time save file
		String fName = pathNames.getDirectoryPath(23) + timerName + ".txt";

		// Mode one records a new start time; every other mode checks the saved time.
		if (mode == MODE_ONE) {
			File f = new File(fName);
			// Delete the file if it already existed
			if (f.exists() && !f.delete()) {
				System.gc();
				if (!f.delete()) {
					logger.log(vatAddr, vatNum, "Error deleting timer file " + fName);
					return CheckPersistentTimer.RESULT_ERROR;
				}
			}

			// Record new time
			try {
				// The same default date-time format writes and parses the file, so both sides must
				// keep the same locale. The format may drop seconds, which limits how precise the
				// check can be.
				DateFormat formatter = DateFormat.getDateTimeInstance();
				byte[] buf = formatter.format(new Date()).getBytes();
				FileUtils.writeFile(buf, fName);
			} catch (IOException e) {
				logger.log(vatAddr, vatNum,
						"Error parsing time format for file save");
				e.printStackTrace();
				return CheckPersistentTimer.RESULT_ERROR;
			}

			// Saved successfully
			return CheckPersistentTimer.RESULT_OK;

		} else {
			// Check that timer save file present
			File f = new File(fName);
			if (!f.exists()) {
				logger.log(vatAddr, vatNum, "Error- timer file " + fName
						+ " does not exist.");
				// A missing file returns 3, which differs from RESULT_ERROR (2) and
				// RESULT_MISSING_FILE (1).
				return 3;
			}

			// Get the saved time
			ArrayList<String> save = new ArrayList<String>();
			// Only the first line is read; an empty file returns 3.
			FileUtils.readLines(fName, save, 1);
			if (save.size() == 0) {
				logger.log(vatAddr, vatNum, "Error reading timer file " + fName);
				return 3;
			}

			Date previousTime = null;
			try {
				// Parse the time in the file
				DateFormat formatter = DateFormat.getDateTimeInstance();
				previousTime = formatter.parse(save.get(0));
			} catch (Exception e) {
				logger.log(vatAddr, vatNum,
						"Error parsing time format from file " + save.get(0));
				return CheckPersistentTimer.RESULT_ERROR;
			}

			// Check for timer expiry
			Date now = new Date();
			// Example: a time saved 90 000 ms ago gives secSince 90.0. With a timeout of 60 this
			// returns RESULT_EXPIRED; equality is not expired.
			long timeSince = now.getTime() - previousTime.getTime();
			double secSince = ((double) timeSince) / 1000;
			if (secSince > timeout) {
				return CheckPersistentTimer.RESULT_EXPIRED;
			}

			// Time hasn't expired
			return CheckPersistentTimer.RESULT_OK;
		}

	}

	@Override
	public EcuTask create(int vatAddr, int vatNum, EcuDataHandler handler,
			ScratchPad scratchPad, ArrayList<Object> codeTable) {
		return new CheckPersistentTimer(vatAddr, vatNum, handler, scratchPad, codeTable);
	}

	@Override
	public String getDescription() {
		return "CheckPersistentTimer";
	}

}
