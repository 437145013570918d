package com.Dalrarel.VCI;

import com.Dalrarel.core.GroupRegistry;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * What every ModuleManager, ModuleRegistry and SpDataList of the running program shares: the live
 * session that owns the group cache (null in replay and before a session), the shared group
 * registry, and the module data files excluded by group key.
 */
public class SessionGlobals
{
	/**
	 * One instance for the whole program. Its fields are set by whoever holds it.
	 */
	public static final SessionGlobals shared = new SessionGlobals();

	public Object session = null;
	public GroupRegistry groupRegistry = null;
	public final Exclusions exclusions = new Exclusions();

	public static class Exclusions
	{
		private Hashtable<String, ArrayList<String>> filesByGroup = new Hashtable<String, ArrayList<String>>();

		/** Counts the exclusions of the group that name the file. */
		public int match(String fileName, String groupKey)
		{
			ArrayList<String> files = this.filesByGroup.get(groupKey);
			int count = 0;
			// Counts duplicate entries too; an unknown group gives 0.
			for (int i = 0; files != null && i < files.size(); i++)
			{
				if (files.get(i).equals(fileName))
					count++;
			}
			return count;
		}

		/** No instruction of the catalog stores exclusions in the pad, so none are loaded. */
		public void load(ScratchPad pad)
		{
			// load only clears, so match gives 0 for every file afterwards.
			this.filesByGroup.clear();
		}
	}
}
