package com.Dalrarel.graph.display;

/**
 * One watched item of SpWatchDataStore: the three keys findEntry compares.
 */
public class WatchEntry
{
	public String m_sDescription;
	public String m_sValue;
	public String m_sESID;

	/**
	 * Stores the three keys exactly as given, with no checks.
	 */
	public WatchEntry(String p_sDescription, String p_sValue, String p_sESID)
	{
		m_sDescription = p_sDescription;
		m_sValue = p_sValue;
		m_sESID = p_sESID;
	}
}
