package com.Dalrarel.VATFunctions.VCI;

import java.util.ArrayList;

/**
 * The response ids a session's module answers with (InitModulesResponseIdsInstruction fills them):
 * idList holds each ECU id once, and every (group, ECU id) pair is registered.
 */
public class ResponseIds
{
	public ArrayList<Integer> idList = new ArrayList<Integer>();

	private ArrayList<int[]> pairs = new ArrayList<int[]>();

	/**
	 * Appends without checking for duplicates, so registering the same pair twice counts it twice
	 * in count().
	 */
	public void register(int groupId, int ecuId)
	{
		pairs.add(new int[] { groupId, ecuId });
	}

	/** The number of registered (group, ECU id) pairs. */
	public int count()
	{
		return pairs.size();
	}
}
