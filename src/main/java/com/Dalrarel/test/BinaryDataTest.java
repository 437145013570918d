/*
 * Test that builds a ScratchPad in its constructor and whose run returns 0, which UnitTestRunner
 * treats as success.
 */
package com.Dalrarel.test;

import com.Dalrarel.core.ScratchPad;

// ---------------------------------------------------------------------------
public class BinaryDataTest implements Test {
	ScratchPad data;

	public BinaryDataTest() {
		this.data = new ScratchPad(0x77);
	}

	// ---------------------------------------------------------------------------
	public int run() {
		return 0;
	}

	// ---------------------------------------------------------------------------
	public String getName() {
		return "BinaryData Test";
	}

}
