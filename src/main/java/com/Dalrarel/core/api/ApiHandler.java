package com.Dalrarel.core.api;

/**
 * An instruction that answers for one kind of component action under a fixed code.
 */
public interface ApiHandler
{
	/**
	 * Returns the fixed code of the component action this instruction answers.
	 */
	public int getMode();
}
