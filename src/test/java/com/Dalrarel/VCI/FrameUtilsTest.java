package com.Dalrarel.VCI;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** A PID's raw reply bytes to its number (FrameUtils.decodeNumber: byte count, offset, bytes, format bits), as the protocols read each PID. */
class FrameUtilsTest
{
	private static final int MSB = 0x8, SIGNED = 0x2, ASCII = 0x200, BCD = 0x4000;

	@Test
	void rawBytesToValueByFormat()
	{
		char[] reply = { 0x62, 0x12, 0x34, 0xFF, 0xFE };
		assertEquals(0x1234, FrameUtils.decodeNumber(2, 1, reply, 0));
		assertEquals(0x3412, FrameUtils.decodeNumber(2, 1, reply, MSB));
		assertEquals(-2, FrameUtils.decodeNumber(2, 3, reply, SIGNED));
		assertEquals(1234, FrameUtils.decodeNumber(2, 1, reply, BCD));
		assertEquals(42, FrameUtils.decodeNumber(2, 0, new char[] { '4', '2' }, ASCII));
		assertEquals(0, FrameUtils.decodeNumber(0, 1, reply, 0));
	}
}
