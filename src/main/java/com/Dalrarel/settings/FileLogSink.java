/*
 * Appends every log line except trace lines to a file whose name comes from the path provider,
 * stamped with the time the sink was created.
 */
package com.Dalrarel.settings;

import com.Dalrarel.Kernel.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

class FileLogSink implements LogSink
{
	public String logFileName;
	private static String LINE_SEPARATOR = System.getProperty("line.separator");

	public FileLogSink(FilePathProvider settings)
	{
		// Path entry 9 must contain ".log". Everything from its first occurrence onward is
		// dropped, and if it is absent, substring(0, -1) throws.
		logFileName = settings.getFilePath(9);
		// strip extension
		logFileName = logFileName.substring(0,logFileName.indexOf(".log"));
		// append timestamp
		SimpleDateFormat formatter = new SimpleDateFormat("_yyyyMMdd_hhmmss");
		// hh is the 12-hour clock with no AM/PM marker, so "run.log" becomes "run_" followed by
		// the date, the time and ".log".
		logFileName += formatter.format(new Date()) + ".log";
	}

	@Override public void write(int timeStampMillis, String message, int level)
	{
		// don't log TRACE messages to file
		if (level == ErrorLogger.LEVEL_TRACE)
			return;
		FileUtils.appendToFile(logFileName, message + LINE_SEPARATOR);
	}
}
