package com.Dalrarel.core.errors;

import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;

import java.util.ArrayList;

/**
 * How one device or module error code is handled: its priority against other pending errors, the
 * action to take (0 none) with its action codes, and the texts shown for it. The error lists keep
 * the pending handle with the highest priority as the current one.
 */
public class ErrorHandle
{
	public int code;
	public int priority;
	public int action;
	public String name;
	public String description;
	public String nameAttributes;
	public String descriptionAttributes;
	/**
	 * actionCount is set from actions.size() in loadActions; keep the two equal when changing
	 * actions directly.
	 */
	public ArrayList<Integer> actions = new ArrayList<Integer>();
	public int actionCount = 0;
	/** The error number that selected this handle. */
	public int errorIndex = 0;
	/** Which error list selected this handle, for example "J2534". */
	public String source = "";

	public ErrorHandle(int code, int priority, int action, String name, String description,
			String nameAttributes, String descriptionAttributes)
	{
		this.code = code;
		this.priority = priority;
		this.action = action;
		this.name = name;
		this.description = description;
		this.nameAttributes = nameAttributes;
		this.descriptionAttributes = descriptionAttributes;
	}

	public void loadActions(ArrayValue list)
	{
		// Clears first, so a null list leaves no actions and a count of 0.
		actions.clear();
		for (int i = 0; list != null && i < list.items.size(); i++)
		{
			// Each item must be an IntValue, or a ClassCastException is thrown partway through the
			// list.
			actions.add(((IntValue) list.items.get(i)).value);
		}
		actionCount = actions.size();
	}
}
