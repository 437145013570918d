package com.Dalrarel.core.errors;

import com.Dalrarel.b.fileformat.Catalog;

/**
 * The error types of one module, by type index (0 to 3). Bit 0 of the flags marks the module
 * whose J2534 and MDI errors the interface reports.
 */
public class ErrorModule implements StatusListener
{
	public int flags;
	public String name;
	/**
	 * Always four slots, indexes 0 to 3; a slot that is never filled stays null.
	 */
	public ErrorType[] errorTypes = new ErrorType[4];

	public ErrorModule(int flags, String name)
	{
		this.flags = flags;
		this.name = name;
	}

	public boolean isPrimary()
	{
		// Only bit 0 is tested; the other flag bits do not affect this.
		return (flags & 1) != 0;
	}

	public void handleEvent(Catalog status)
	{
	}
}
