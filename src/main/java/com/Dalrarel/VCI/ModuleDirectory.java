package com.Dalrarel.VCI;

/**
 * The registry of a session's conversion items, which marks all of them for a fresh read.
 */
public interface ModuleDirectory
{
	/**
	 * Marks every conversion item so that its next read is fresh.
	 */
	void refreshAll();
}
