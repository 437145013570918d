package com.Dalrarel.VATFunctions.functions2;

import static com.Dalrarel.VATFunctions.InstructionHarness.set;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.Dalrarel.VATFunctions.InstructionHarness;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;

/** VINCheckDigitNA as the registry makes it: the North American check digit and its error answers. */
class VinCheckTest
{
	private final InstructionHarness h = new InstructionHarness("VINCheckDigitNA");

	@Test
	void checkDigitAcceptsAValidVinAndRejectsMistypedOnes()
	{
		// The logger goes into state 4 before the first run.
		h.global.addState(new ErrorLogger(new FilePathProvider(), true), 4);
		StringParameter vin = h.string(h.strings, "VIN", "1M8GDM9AXKP042788");
		// The first value 1 reads the VIN from the named string parameter. With 0 the VIN is taken
		// from the pad's VIN holder.
		ValueSet fromParam = set(new IntValue(1), new StringValue("VIN"));
		assertEquals(0, h.run("VINCheckDigitNA", fromParam), "remainder 10 needs the check digit X");
		// Only the ninth character, the check digit, is changed, from X to 1.
		vin.setValue("1M8GDM9A1KP042788");
		assertEquals(1, h.run("VINCheckDigitNA", fromParam), "wrong check digit");
		// The same VIN in lower case is rejected; its letters must be upper case.
		vin.setValue("1m8gdm9axkp042788");
		assertEquals(1, h.run("VINCheckDigitNA", fromParam), "lower case letters");
		// One character short of 17.
		vin.setValue("1M8GDM9AXKP04278");
		assertEquals(1, h.run("VINCheckDigitNA", fromParam), "16 characters");

		ValueSet missing = set(new IntValue(1), new StringValue("NONE"));
		assertEquals(2, h.run("VINCheckDigitNA", missing), "no such string parameter");
		ValueSet fromHolder = set(new IntValue(0), new StringValue(""));
		// Mode 0 with no VIN holder on the pad answers 3.
		assertEquals(3, h.run("VINCheckDigitNA", fromHolder), "no VIN holder on the pad");
	}
}
