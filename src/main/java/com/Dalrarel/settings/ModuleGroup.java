/*
 * Holds the keyboard files that share one keyboard name, keyed by language.
 */
package com.Dalrarel.settings;

import com.Dalrarel.app.component.KeyboardFile;

import java.util.Hashtable;

class ModuleGroup
{
	public String moduleName;

	public Hashtable<String,KeyboardFile> entries;

	public ModuleGroup()
	{
		entries = new Hashtable<String, KeyboardFile>();
	}

	public void addEntry(KeyboardFile entry)
	{
		// Each add resets moduleName, and a second file with the same language replaces the first.
		moduleName = entry.keyboardName;

		entries.put(entry.language, entry);
	}

	public KeyboardFile getEntry(String language)
	{
		return entries.get(language);
	}
}
