package com.Dalrarel.VATFunctions.functions2;

import static com.Dalrarel.VATFunctions.InstructionHarness.set;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.VATFunctions.InstructionHarness;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;

/** InstLoadDecodeData (from a string parameter) and LogicalDecode as the registry makes them: their answers. */
class DecodeConditionTest
{
	private final InstructionHarness h = new InstructionHarness("InstLoadDecodeData", "LogicalDecode");

	@Test
	void aConditionOverTheLoadedVinHoldsFailsOrIsAnError()
	{
		h.global.addState(new ErrorLogger(new FilePathProvider(), true), 4);
		// The decoder is created against the pad before the first load.
		new SPDecoder(h.global);
		h.string(h.strings, "VIN", "1M8GDM9AXKP042788");
		// "NONE" names no string parameter, so the load answers 520. The load of "VIN" that
		// follows answers 0.
		assertEquals(520, h.run("InstLoadDecodeData", set(new IntValue(0), new IntValue(2), new StringValue("NONE"))), "no such string parameter");
		assertEquals(0, h.run("InstLoadDecodeData", set(new IntValue(0), new IntValue(2), new StringValue("VIN"))));

		// At index 9 the loaded VIN has K, and it is 17 characters long. Both parts hold, so the
		// answer is 0.
		assertEquals(0, h.run("LogicalDecode", set(new IntValue(0), new StringValue("STRCOMPARE[0,9,K]&STRLEN[0,17,=]"))), "holds");
		assertEquals(1, h.run("LogicalDecode", set(new IntValue(0), new StringValue("STRCOMPARE[0,9,L]"))), "does not hold");
		// A comparison without its third argument is malformed and answers 520, not 1.
		assertEquals(520, h.run("LogicalDecode", set(new IntValue(0), new StringValue("STRLEN[0,17]"))), "malformed");
	}
}
