/*
 * Callback that receives a single on/off flag through setEnabled.
 */
package com.Dalrarel.settings;

public interface BooleanListener
{
	void setEnabled(boolean enable);
}
