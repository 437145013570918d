/*
 * Turns a numeric value into text, with or without its units.
 */
package com.Dalrarel.settings;

public interface ValueFormatter
{
	public String format(double value, boolean withUnits);
}
