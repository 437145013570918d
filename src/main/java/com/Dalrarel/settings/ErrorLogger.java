/*
 * Formats log messages as "[Level:Source] text" and sends each one to a list of sinks: the
 * console, a timestamped log file and, unless the logger runs as an external app, the session
 * recorder's listener. Callers either pass a source string directly or pass a numeric state and
 * machine pair, which logWithLevel turns into a source label. The level and source names live in
 * static arrays that every constructor fills, so they hold nulls until the first ErrorLogger is
 * built. The class also plugs into the diagnostic node framework with a fixed mode and name, and
 * adds nothing to the tree.
 */
package com.Dalrarel.settings;

import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SessionRecorder;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class ErrorLogger extends DiagnosticNode implements EcuDataHandler
{
	public static final int LEVEL_ERROR = 0;

	/**
	 * Levels double as indexes into LEVEL_NAMES; ALERT shares ERROR's index, so alerts are
	 * labelled "Error".
	 */
	public static final int LEVEL_ALERT = LEVEL_ERROR;

	public static final int LEVEL_WARNING = 1;

	public static final int LEVEL_INFO = 2;

	public static final int LEVEL_TRACE = 3;

	/**
	 * logWithLevel uses only the SOURCE_NAMES indexes below this count as source labels.
	 */
	protected static final int SOURCE_COUNT = 3;

	protected static String [] SOURCE_NAMES = new String[4];

	protected List<LogSink> appenders;

	protected static final int DISPLAY_INDEX_ERROR = 0;

	protected static final int DISPLAY_INDEX_WARNING = 1;

	protected static final int DISPLAY_INDEX_INFO = 2;

	protected static final int DISPLAY_INDEX_TRACE = 3;

	protected static final int DISPLAY_INDEX_DISPLAY = 4;

	protected static final int MAX_LEVEL_INDEX = DISPLAY_INDEX_DISPLAY;

	public static String[] LEVEL_NAMES = new String[MAX_LEVEL_INDEX + 1];

	public ErrorLogger(FilePathProvider settings, boolean isExternalApp)
	{
		SOURCE_NAMES[0] = "Preload";

		SOURCE_NAMES[1] = "RemoteFile";

		SOURCE_NAMES[2] = "Provider";

		SOURCE_NAMES[3] = "RTKMain";

		LEVEL_NAMES[DISPLAY_INDEX_ERROR] = "Error";

		LEVEL_NAMES[DISPLAY_INDEX_WARNING] = "Warning";

		LEVEL_NAMES[DISPLAY_INDEX_INFO] = "Info";

		LEVEL_NAMES[DISPLAY_INDEX_DISPLAY] = "Display";

		LEVEL_NAMES[DISPLAY_INDEX_TRACE] = "Trace";

		appenders = new ArrayList<>();

		appenders.add(new ConsoleLogSink());

		appenders.add(new FileLogSink(settings));

		// Only the in-app logger gets the session recorder sink; external apps log to the console
		// and the file only.
		if (!isExternalApp)
			appenders.add(SessionRecorder.getInstance().getListener());
	}

	public void logError(int state, int machine, String message)
	{
		logWithLevel(state, machine, message, LEVEL_ERROR, 0);
	}

	public void logError(String src, String message)
	{
		emit(src, message, LEVEL_ERROR, 0);
	}

	public void logWarning(int state, int machine, String message)
	{
		logWithLevel(state, machine, message, LEVEL_WARNING, 0);
	}

	public void logWarning(String src, String message)
	{
		emit(src, message, LEVEL_WARNING, 0);
	}

	public void logInfo(int state, int machine, String message)
	{
		logWithLevel(state, machine, message, LEVEL_INFO, 0);
	}

	public void log(int state, int machine, String message)
	{
		logWithLevel(state, machine, message, LEVEL_TRACE, 0);
	}

	public void log(String src, String message)
	{
		emit(src, message, LEVEL_TRACE, 0);
	}

	public void logDisplay(int state, int machine, String message)
	{
		logWithLevel(state, machine, message, DISPLAY_INDEX_DISPLAY, 0);
	}

	private void logWithLevel(int state, int machine, String message, int level, int disLevel)
	{
		String errorString = null;

		// A state from 0 to 2 picks a fixed source name, and any other value becomes a label:
		// state 5 with machine 2 gives "MachineID:5;State:2". A negative state indexes out of
		// range and throws.
		if (state < SOURCE_COUNT)
		{
			errorString = SOURCE_NAMES[state];
		}
		else
		{
			errorString = "MachineID:" + state + ";State:" + machine;
		}

		emit(errorString, message, level, disLevel);
	}

	private void emit(String src, String message, int level, int disLevel)
	{
		String levelString = null;

		// Levels 0 to 4 have names, while level 7 prints as "Unknown/7". For example,
		// logWarning("Net", "down") produces "[Warning:Net] down".
		if (level < LEVEL_NAMES.length)
		{
			levelString = LEVEL_NAMES[level];
		}
		else
		{
			levelString = "Unknown/" + level;
		}

		String arrangedMessage = "[" + levelString + ":" + src + "] " + message;

		// The cast keeps only the low 32 bits of the epoch milliseconds, so the value wraps around
		// and can be negative.
		int timeStamp = (int)System.currentTimeMillis();

		// Sinks run in list order on the caller's thread, and an exception thrown by one stops the
		// sinks after it.
		for (int index = 0; index < appenders.size(); index++)
			appenders.get(index).write(timeStamp, arrangedMessage, level);
	}

	public String getLogFileName()
	{
		String filename = "nolog";
		if (appenders == null)
			return filename;
		// Returns the name of the first file sink, or "nolog" when the list has none.
		for (LogSink appender : appenders)
			if (appender instanceof FileLogSink)
			{
				filename = ((FileLogSink)appender).logFileName;
				break;
			}

		return filename;
	}

	@Override
	public int getMode()
	{
		return 19;
	}

	@Override
	public String getName()
	{
		return "ErrorLogCollection";
	}

	@Override
	public void addToTree(DefaultMutableTreeNode node, int msgnumEnum, int msgNumMin)
	{
	}

	protected List<LogSink> createAppenders(ScratchPad scratchPad)
	{
		// The constructor always fills appenders, so this normally returns that list. Only when
		// the list is null does it build the console, file and recorder sinks, taking the path
		// provider from registry slot 6.
		if (appenders == null)
		{
			appenders = new ArrayList<>();
			appenders.add(new ConsoleLogSink());
			appenders.add(new FileLogSink(((FilePathProvider)scratchPad.getState(6))));
			appenders.add(SessionRecorder.getInstance().getListener());
		}

		return appenders;
	}

}
