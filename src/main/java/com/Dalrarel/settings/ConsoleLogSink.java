/*
 * Prints each message to standard output and ignores the timestamp and level.
 */
package com.Dalrarel.settings;

class ConsoleLogSink implements LogSink
{
	@Override public void write(int timeStampMillis, String message, int level)
	{
		System.out.println(message);
	}
}
