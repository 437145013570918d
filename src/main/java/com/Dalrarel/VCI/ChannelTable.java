package com.Dalrarel.VCI;

import com.Dalrarel.VCI.record.RecordEntry;

import java.util.Hashtable;

/**
 * The freeze-frame records of a reply by channel number, filled by FrameUtils.parseRecords.
 */
public class ChannelTable
{
	/**
	 * Keyed by channel number; a later record for the same channel replaces the earlier one.
	 */
	public Hashtable<Integer, RecordEntry> channels;

	/**
	 * size is only the initial capacity, and the table grows past it.
	 */
	public ChannelTable(int size)
	{
		this.channels = new Hashtable<Integer, RecordEntry>(size);
	}
}
