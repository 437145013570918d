package com.Dalrarel.VATFunctions.ui;

import static com.Dalrarel.VATFunctions.InstructionHarness.set;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.Dalrarel.VATFunctions.InstructionHarness;
import com.Dalrarel.core.Message;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.BoolValue;
import com.Dalrarel.script.ByteValue;
import com.Dalrarel.script.ConfigIndex;
import com.Dalrarel.script.ConfigShort;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;

/** InitPhaseScreen's messages and the post/remove instructions' answer for a message it did not define. */
class PhaseMessageTest
{
	private final InstructionHarness h = new InstructionHarness("InitPhaseScreen", "PostExtPhaseMessage", "RemoveExtMessage", "InstInitParam");

	@Test
	void phaseMessagesAreDefinedByNameAndAnUndefinedOneIsAnswered4()
	{
		h.global.addState(new ErrorLogger(new FilePathProvider(), true), 4);
		ArrayValue phases = new ArrayValue();
		phases.items.add(set(new IntValue(0), new StringValue("EnterVin"), set(new ConfigIndex((byte) 0), new ConfigShort(-1),
				new StringValue("Step 1 of 2: type the VIN"), new IntValue(0), set(new StringValue("Arial"), new ConfigShort(12), new IntValue(0xFFFFFF), new StringValue("Plain")))));
		assertEquals(0, h.run("InitPhaseScreen", set(new IntValue(0), phases)));
		assertEquals("Step 1 of 2: type the VIN", ((Message) h.params.getProperty(3, "EnterVin")).text, "kept by name on the machine's pad");

		ValueSet undefined = set(new ByteValue((short) 1025), new StringValue("CheckVin"), new StringValue(""), new StringValue(""),
				new StringValue("INPUT_LAYOUT"), new StringValue("Status"));
		assertEquals(4, h.run("PostExtPhaseMessage", undefined));
		assertEquals(4, h.run("RemoveExtMessage", undefined));
	}

	@Test
	void aSmallValueKeepsItsDecimalsInTheMessage()
	{
		ArrayValue records = new ArrayValue();
		records.items.add(set(new IntValue(0), new StringValue("Flow"), new BoolValue(0.0001), new ByteValue((short) 0),
				new IntValue(0), new StringValue("")));
		assertEquals(0, h.run("InstInitParam", records));
		ArrayValue phases = new ArrayValue();
		phases.items.add(set(new IntValue(0), new StringValue("ShowFlow"), set(new ConfigIndex((byte) 0), new ConfigShort(-1),
				new StringValue("Flow %Flow@2% l/s"), new IntValue(0), set(new StringValue("Arial"), new ConfigShort(12), new IntValue(0xFFFFFF), new StringValue("Plain")))));
		assertEquals(0, h.run("InitPhaseScreen", set(new IntValue(0), phases)));
		assertEquals("Flow 0.00 l/s", ((Message) h.params.getProperty(3, "ShowFlow")).evaluateText());
	}
}
