package com.Dalrarel.VATFunctions.VCI;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.Dalrarel.VATFunctions.InstructionHarness;
import com.Dalrarel.settings.ApplicationConfig;

/** InstCheckDemoMode, made by Kernel/VATFunctionRegistry, tells the script whether the program runs without hardware. */
class DemoModeTest
{
	@Test
	void checkDemoModeFollowsTheSetting()
	{
		InstructionHarness h = new InstructionHarness("InstCheckDemoMode");
		// The ApplicationConfig the harness put in slot 7. Each run makes a new instruction: 0
		// with demoMode off, 1 with it on.
		ApplicationConfig config = (ApplicationConfig) h.global.getState(7);
		config.demoMode = false;
		assertEquals(0, h.run("InstCheckDemoMode", null));
		config.demoMode = true;
		assertEquals(1, h.run("InstCheckDemoMode", null));
	}
}
