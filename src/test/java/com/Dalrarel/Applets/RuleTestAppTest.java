package com.Dalrarel.Applets;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

/** The rule check RuleTestApp runs over each rule line against the loaded build settings. */
class RuleTestAppTest
{
	@Test
	void rulesMatchSettingsByValuePositionWildcardAndRpSearch() throws Exception
	{
		RuleTestApp app = new RuleTestApp();
		// Both methods are looked up by name and parameter types, so renaming either one or
		// changing its signature fails only when the test runs. setAccessible lets the test call
		// them from outside the class.
		Method load = RuleTestApp.class.getDeclaredMethod("loadSettings", String.class);
		Method match = RuleTestApp.class.getDeclaredMethod("matchRule", String.class, String[].class);
		load.setAccessible(true);
		match.setAccessible(true);
		// as start() joins the settings file's lines
		load.invoke(app, "ENG=L4,RPO1=XYZ12,RPO2=Q7,noValue,");

		// A one-element array lets matchRule hand back the type of a matched rule. It keeps the
		// type of the last rule that matched.
		String[] type = new String[1];
		String[] rules = {
			"Engine:{ENG}=[L4]",             // 1 exact
			"Engine:{ENG}=[L6]",             // 0
			"Trim:{RPO1}=[??Z*]",            // 1 'Z' at position 2, any length
			"Trim:{RPO1}=[??Z]",             // 0 no '*': lengths differ
			"Trim:{RPO1}!=[*Y*]",            // 0 contains Y
			"Any:{RP*}=[Q7]",                // 1 some RP setting holds Q7
			"Any:{RP*}!=[Q7]",               // 0
			"Pos:{RPO2}=[??]",               // 1 only '?': any two characters
			"Both:{ENG}=[L4],{RPO2}=[Q?]",   // 1 every clause holds
			"Both:{ENG}=[L4],{MISSING}=[1]", // -1 queried setting unknown
		};
		int[] results = new int[rules.length];
		for (int i = 0; i < rules.length; i++)
			results[i] = (Integer) match.invoke(app, rules[i], type);
		// 1 means the rule matches, 0 means it doesn't, and -1 means a setting the rule asks for
		// was never loaded.
		assertArrayEquals(new int[] { 1, 0, 1, 0, 0, 1, 0, 1, 1, -1 }, results);
		assertEquals("Both", type[0], "the type of the last matched rule");
	}
}
