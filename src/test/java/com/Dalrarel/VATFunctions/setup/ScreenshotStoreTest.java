/*
 * Checks that two StoreScreenshot instructions made by the harness with the same arguments are one
 * object, so screenshot paths stored through one are seen by the next.
 */
package com.Dalrarel.VATFunctions.setup;

import static com.Dalrarel.VATFunctions.InstructionHarness.set;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import com.Dalrarel.VATFunctions.InstructionHarness;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

/** StoreScreenshot keeps one store of screenshot paths for the session. */
class ScreenshotStoreTest
{
	@Test
	void everyStoreScreenshotCallSharesTheSessionStore()
	{
		InstructionHarness h = new InstructionHarness("StoreScreenshot");
		ValueSet args = set(new IntValue(0), new StringValue("Main"));
		assertSame(h.create("StoreScreenshot", args), h.create("StoreScreenshot", args), "paths recorded by an earlier call are kept");
	}
}
