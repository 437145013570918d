package com.Dalrarel.VCI.Hardware;

import java.util.ArrayList;

/** The device connection of a board: the channel id the device gave it and its started receive filters. */
public class FrameBuffer
{
	/**
	 * counter[0] holds the channel id. The array form lets a callee fill it in.
	 */
	public int[] counter = new int[1];
	public ArrayList<Message> frames = new ArrayList<Message>();
}
