/*
 * Destination that ErrorLogger hands each formatted message, timestamp and level.
 */
package com.Dalrarel.settings;

public interface LogSink
{
	public void write(int timeStampMillis, String message, int level);
}
