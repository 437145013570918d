package com.Dalrarel.VCI.Hardware;

import java.util.ArrayList;

/**
 * One connection of the device for a bus: its board type, the device protocol id (index), baud rate
 * (mode), pin flags (flags) and connect flags (subIndex), the device handle and the channels opened on it.
 */
public class Board
{
	public int boardType;
	public int index;
	public int subIndex = 0;
	public int mode = 0;
	public int flags = 0;
	public Object handle = null;
	public ArrayList<IntPair> options = null;
	/** CAN boards: the identifier and extended address come with each message. */
	public boolean hasFastPath;
	/** The channel that takes every message of the board, or null to route by address. */
	public Channel activeChannel = null;
	public ArrayList<Channel> channels = new ArrayList<Channel>();

	public Board(int boardType, int index)
	{
		this.boardType = boardType;
		this.index = index;
		// Fixed at construction; changing index later does not update it.
		this.hasFastPath = (index == 5) || (index == 6) || (index >= 32768);
	}

	public boolean matchesConfig(Board board)
	{
		// Compares device protocol id, baud rate, pin flags and connect flags only. Board type,
		// handle and options are not compared.
		return (board.index == this.index) && (board.mode == this.mode) && (board.flags == this.flags) && (board.subIndex == this.subIndex);
	}

	/** The channel with a receive filter for the address, taking the extended address into account. */
	public Channel getChannel(int address, int status)
	{
		for (int i = 0; i < this.channels.size(); i++)
		{
			Channel channel = this.channels.get(i);
			for (int j = 0; j < channel.frames.size(); j++)
			{
				// A status of 0, or a channel with resultCode 0, matches any extended address. The
				// first matching channel in list order wins.
				if ((channel.frames.get(j).value == address) && ((status == 0) || (channel.resultCode == 0) || (channel.resultCode == status)))
					return channel;
			}
		}
		return null;
	}

	public Channel firstChannel()
	{
		// Null when the board has no channels, as after stop.
		return this.channels.isEmpty() ? null : this.channels.get(0);
	}
}
