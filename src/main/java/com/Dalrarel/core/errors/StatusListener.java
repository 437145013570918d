package com.Dalrarel.core.errors;

import com.Dalrarel.b.fileformat.Catalog;

/**
 * Told when the catalog's status data changes, so it can reload what it looked up there.
 */
public interface StatusListener
{
	/**
	 * The argument is the catalog whose status data changed.
	 */
	public void handleEvent(Catalog status);
}
