/*
 * Deletes the session log files in directory 15 that are older than the number of days in config
 * value 38, judging each file's age by a yyyyMMddHHmmss timestamp at the start of its name. A
 * setting of 0 turns deletion off. A file whose name cannot be parsed is logged and left in place,
 * and the remaining files are still checked.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

public class ManageSessionLogs extends BaseFunction implements TraceEnabledInstruction, EcuTask {

	public ManageSessionLogs(int sequenceId, int branchId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> parameters) {
		super(sequenceId, branchId, dataHandler, scratchPad, parameters);
	}

	public ManageSessionLogs() {
	}

	@Override
	public EcuTask create(int sequenceId, int branchId, EcuDataHandler dataHandler, ScratchPad ecuScratchPad, ArrayList<Object> parameters) {
		return new ManageSessionLogs(sequenceId, branchId, dataHandler, ecuScratchPad, parameters);
	}

	@Override
	public int execute(int dataStartColumn, int maxRepeats, EcuDataHandler dataElement, ScratchPad ecuScratchPad, ArrayList<Object> parameters) {
		ArrayList<String> sessionLogs = FileUtils.listFiles(this.pathNames.getDirectoryPath(15), ".");
		
		// A value of 0 means the logs are never deleted
		int days = this.globalSettings.getConfigValue(38);
		if (days == 0) {
			return 0;
		}
		
		String sessionLog = "";
		for (int i = 0; i < sessionLogs.size(); i++) {
			try {
				sessionLog = sessionLogs.get(i);

				// The first 14 characters are parsed field by field, and a shorter or non-numeric
				// name throws into the catch below. The month is reduced by 1 because
				// GregorianCalendar counts months from 0.
				String value = sessionLog.substring(0, "yyyyMMddHHmmss".length());
				Date today = new Date();
				Date fileDate = new GregorianCalendar(
						Integer.valueOf(value.substring(0, 4)).intValue(),
						Integer.valueOf(value.substring(4, 6)).intValue() - 1,
						Integer.valueOf(value.substring(6, 8)).intValue(),
						Integer.valueOf(value.substring(8, 10)).intValue(),
						Integer.valueOf(value.substring(10, 12)).intValue(),
						Integer.valueOf(value.substring(12, 14)).intValue()).getTime();

				long milliSeconds = today.getTime() - fileDate.getTime();
				// Age is measured in fractional days and the comparison is strict. With days set
				// to 30, a log 30.5 days old is deleted, but one exactly 30 days old is kept.
				double dateDifference = milliSeconds / (1000 * 60 * 60 * 24.0);

				if (dateDifference > days) {
					File file = new File(this.pathNames.getDirectoryPath(15) + "\\" + sessionLog);
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.logger.log(dataStartColumn, maxRepeats, "Invalid session log name format: " + sessionLog);
			}
		}

		return 0;
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public String getDescription() {
		return "ManageSessionLogs";
	}
}
