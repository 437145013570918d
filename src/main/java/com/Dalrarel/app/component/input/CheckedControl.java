package com.Dalrarel.app.component.input;

/**
 * An input that can be put back to its initial state.
 */
public interface CheckedControl
{
	/**
	 * Takes no value; each control knows its own initial state.
	 */
	public void reset();
}
