package com.Dalrarel.VCI.alias;

import com.Dalrarel.core.ScratchPad;

import java.util.Hashtable;

/**
 * The module aliases by module name that ModuleManager applies when it creates the modules. No
 * instruction of the catalog loads such a table, so none is found in a scratch pad.
 */
public class AliasTable
{
	private Hashtable<String, AliasEntry> entries = new Hashtable<String, AliasEntry>();

	public static AliasTable getInstance(ScratchPad pad)
	{
		// Always null, so ModuleManager creates the modules without aliases.
		return null;
	}

	public AliasEntry find(String name)
	{
		return this.entries.get(name);
	}
}
