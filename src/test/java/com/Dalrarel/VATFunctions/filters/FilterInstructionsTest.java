package com.Dalrarel.VATFunctions.filters;

import static com.Dalrarel.VATFunctions.InstructionHarness.set;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.Dalrarel.VATFunctions.InstructionHarness;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.settings.ApplicationConfig;

/** The I/O box filter instructions reach the box through the device manager's driver (pad slot 47). */
class FilterInstructionsTest
{
	@Test
	void filterCheckReadsTheBoxSlotsThroughTheDeviceManager()
	{
		InstructionHarness h = new InstructionHarness("ACXCheckFilterIsNotUsed");
		// hardware simulation: the driver loads no native library and reads every slot as empty
		((ApplicationConfig) h.global.getState(7)).setConfigValue(17, 1);
		// Created against the pad and not kept; the instruction reaches the driver through the
		// pad.
		new PowerManagedVci(h.global);
		// The string parameter named in the arguments must exist. It starts empty.
		h.string(h.params, "FILTER", "");

		// Every slot reads as empty, so the check answers RESULT_FOUND.
		assertEquals(CheckFilterNotUsed.RESULT_FOUND, h.run("ACXCheckFilterIsNotUsed", set(new IntValue(0), new StringValue("FILTER"))));
	}
}
