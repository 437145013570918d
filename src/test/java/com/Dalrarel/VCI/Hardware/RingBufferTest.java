package com.Dalrarel.VCI.Hardware;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The receive ring of the serial hardware: bytes stay in arrival order across the wrap, a full ring drops new bytes. */
class RingBufferTest
{
	@Test
	void keepsOrderAcrossTheWrapAndDropsWhenFull()
	{
		RingBuffer ring = new RingBuffer(3);
		ring.push('a', 1);
		ring.push('b', 2);
		ring.pop();
		ring.push('c', 3);
		ring.push('d', 4);
		ring.push('e', 5);
		assertEquals(3, ring.size());
		assertEquals('b', ring.peekValue());
		assertEquals('d', ring.valueAt(2));
		assertEquals(4, ring.timestampAt(2));
		assertEquals(0, ring.valueAt(3));
	}
}
