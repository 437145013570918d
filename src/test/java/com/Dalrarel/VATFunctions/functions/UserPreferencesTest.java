package com.Dalrarel.VATFunctions.functions;

import static com.Dalrarel.VATFunctions.InstructionHarness.set;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.VATFunctions.InstructionHarness;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.BoolValue;
import com.Dalrarel.script.ByteValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;

/**
 * InstInitUserPreferences and SetUserPreference as the registry makes them: a parameter's setting
 * restored from the user's saved table, set by a script, and the answers for what is missing.
 */
class UserPreferencesTest
{
	private final InstructionHarness h = new InstructionHarness("InstInitParam", "InstInitUserPreferences", "SetUserPreference");
	/**
	 * The store the preference instructions read and write. The tests use its table 14.
	 */
	private final IniSettings ini = (IniSettings) h.global.getState(21);

	UserPreferencesTest()
	{
		// The logger goes into state 4 before any instruction runs. The constructor runs before
		// each test's body.
		h.global.addState(new ErrorLogger(new FilePathProvider(), true), 4);
		// the settings are saved where the program keeps them (the test's data folder)
		ini.pathProvider = new FilePathProvider();
	}

	private ParameterValue param(String name)
	{
		ArrayValue records = new ArrayValue();
		// One parameter record, its name second. InstInitParam must answer 0 before the parameter
		// is looked up by that name.
		records.items.add(set(new IntValue(0), new StringValue(name), new BoolValue(1), new ByteValue((short) 0), new IntValue(0), new StringValue("")));
		assertEquals(0, h.run("InstInitParam", records));
		return (ParameterValue) h.params.getProperty(0, name);
	}

	/** flags, one group "Display" with a choice (Metric 1, Imperial 2) bound to a parameter, saved per user (scope 1) */
	private int init(int flags, String paramName)
	{
		ArrayValue options = new ArrayValue();
		options.items.add(set(new IntValue(0), new IntValue(1), new StringValue("Metric")));
		options.items.add(set(new IntValue(1), new IntValue(2), new StringValue("Imperial")));
		ArrayValue items = new ArrayValue();
		// The item names the parameter it is bound to and carries both options (Metric 1, Imperial
		// 2).
		items.items.add(set(new IntValue(1), new StringValue("Units"), new IntValue(1), new IntValue(1), new StringValue(paramName),
				new StringValue(""), options, new IntValue(1), new StringValue("")));
		ArrayValue groups = new ArrayValue();
		groups.items.add(set(new IntValue(0), new StringValue("Display"), items));
		// Flags come first: with 0 an item whose parameter is missing is dropped; with 1 the
		// missing parameter is reported (502).
		return h.run("InstInitUserPreferences", set(new IntValue(flags), groups));
	}

	/** a row of type 0: the value of a string parameter */
	private static ValueSet setFrom(String group, String key, String string)
	{
		ArrayValue rows = new ArrayValue();
		rows.items.add(set(new IntValue(0), new StringValue(group), new StringValue(key), new StringValue(string)));
		return set(new IntValue(0), rows);
	}

	@Test
	void savedChoiceIsRestoredAndAScriptWriteReachesParameterAndTable()
	{
		ParameterValue units = param("Units");
		// The saved value is put in table 14 before init, so init restores 2 in place of the
		// default.
		ini.properties[14].setProperty("Parameter__Units", "2");
		assertEquals(0, init(0, "Units"));
		assertEquals(2, units.getValue(), "the saved value replaces the default");

		// The string parameter "Choice" holds the new value "1". SetUserPreference reads it by
		// name.
		h.string(h.strings, "Choice", "1");
		assertEquals(0, h.run("SetUserPreference", setFrom("Display", "Parameter__Units", "Choice")));
		assertEquals(1, units.getValue());
		assertEquals("1", ini.properties[14].getProperty("Parameter__Units"), "saved for the next start");

		// An unknown group or key answers 1. An unknown string parameter answers 2.
		assertEquals(1, h.run("SetUserPreference", setFrom("Sound", "Parameter__Units", "Choice")), "no such group");
		assertEquals(1, h.run("SetUserPreference", setFrom("Display", "Parameter__Speed", "Choice")), "no such setting");
		assertEquals(2, h.run("SetUserPreference", setFrom("Display", "Parameter__Units", "NONE")), "no such string parameter");
	}

	@Test
	void missingParameterDropsItsItemAndTheEmptyGroup()
	{
		// Here param("Units") is never called, so the item is dropped and the empty group answers
		// 599.
		assertEquals(599, init(0, "Units"), "the group left empty");
	}

	@Test
	void allowedEmptyGroupReportsTheMissingParameter()
	{
		// The same missing parameter with flags 1 answers 502.
		assertEquals(502, init(1, "Units"));
	}
}
