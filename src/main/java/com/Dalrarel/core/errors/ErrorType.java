package com.Dalrarel.core.errors;

import java.util.ArrayList;

/**
 * The handles of one kind of error of a module (index 2 J2534, 3 MDI).
 */
public class ErrorType
{
	public int index;
	public ArrayList<ErrorHandle> handles = new ArrayList<ErrorHandle>();
	/** The last handle loaded with action codes; it answers codes no handle names. */
	public ErrorHandle primaryHandle = null;

	public ErrorType(int index)
	{
		this.index = index;
	}

	/**
	 * Gives the first handle whose code matches; when none does, primaryHandle, which is still
	 * null until a handle is loaded with action codes.
	 */
	public ErrorHandle findHandle(int code)
	{
		for (int i = 0; i < handles.size(); i++)
		{
			if (handles.get(i).code == code)
			{
				return handles.get(i);
			}
		}
		return primaryHandle;
	}
}
