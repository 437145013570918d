package com.Dalrarel.Kernel.decode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.ApplicationConfig;

/** Decode conditions over the decoded vehicle options and the identification input lines. */
class SPDecoderTest
{
	private static SPDecoder decoder()
	{
		ScratchPad pad = new ScratchPad(100);
		// loadFile is emptied so no settings file is read.
		IniSettings ini = new IniSettings(null, null) { @Override public void loadFile(int fileId) { } };
		pad.addState(new ApplicationConfig(ini, true), 7);
		SPDecoder decoder = new SPDecoder(pad);
		decoder.addEntry("Engine", "Engine", "2.0L", "2.0 L");
		decoder.addEntry("Body", "Body", null, null);   // known, but not decoded yet
		decoder.setInputData(new String[] { "1FTXW12", "AB" });
		return decoder;
	}

	@Test
	void conditionsCombineOptionsAndInputTerms()
	{
		SPDecoder d = decoder();
		assertEquals(1, d.evaluate("OPTIONCOMPARE[Engine,2.0L]"));
		assertEquals(0, d.evaluate("OPTIONCOMPARE[Engine,1.6L]"));
		assertEquals(0, d.evaluate("OPTIONCOMPARE[Body,Van]"), "an option with no data matches nothing");
		d.addEntry("Body", "Body", "Van", "Van");
		assertEquals(1, d.evaluate("OPTIONCOMPARE[Body,Van]"), "decoded later");
		// Counting from 0, position 3 of "1FTXW12" starts "XW1".
		assertEquals(1, d.evaluate("STRCOMPARE[0,3,XW1]"));
		assertEquals(0, d.evaluate("STRCOMPARE[1,1,BC]"), "past the end of the line");
		assertEquals(1, d.evaluate("STRLEN[1,2,=]&STRLEN[0,5,>]&STRLEN[0,8,<]"));
		assertEquals(1, d.evaluate("STRCOMPARE[0,0,2]|(OPTIONCOMPARE[Engine,2.0L]&(STRLEN[1,2,=]|0))"), "innermost parentheses first");
		// Left to right, (1|0)&0 = 0. If & bound first, it would give 1.
		assertEquals(0, d.evaluate("1|0&0"), "folded left to right");
		assertEquals(1, d.evaluate("OPTIONCOMPARE[Engine,1.6L]&TRUE"), "TRUE anywhere holds");
	}

	@Test
	void malformedConditionsAreErrors()
	{
		SPDecoder d = decoder();
		for (String bad : new String[] { "(1|0", "1)|(0", "OPTIONCOMPARE[Engine]", "STRCOMPARE[0,XW1]", "STRLEN[0,2,!]" })
			assertEquals(SPDecoder.RESULT_ERROR, d.evaluate(bad), bad);
	}
}
