package com.Dalrarel.VATFunctions.appdata;

import com.Dalrarel.core.ScratchPad;

import java.util.Hashtable;

/**
 * The option modifications that drop application data options, keyed application '\002' group
 * '\002' option (InitApplicationDataStep loads them before building its groups).
 */
public class OptionMods
{
	public static final OptionMods shared = new OptionMods();

	private Hashtable<String, Integer> mods = new Hashtable<String, Integer>();

	/** No instruction of the catalog stores option modifications (PerformDataOptionModification does nothing), so none are loaded. */
	public void load(ScratchPad pad)
	{
		// Clears on every load, so each step starts with no modifications; the pad is not read.
		mods.clear();
	}

	/** How many modifications name the key. */
	public int lookup(String key)
	{
		Integer n = mods.get(key);
		// An unknown key counts as 0 modifications.
		return (n == null) ? 0 : n.intValue();
	}
}
