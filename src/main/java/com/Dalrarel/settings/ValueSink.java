/*
 * Target that shows text, can be enabled or reset, and reports a label.
 */
package com.Dalrarel.settings;

public interface ValueSink
{
	public void setText(String text);

	public void setEnabled(Boolean enabled);

	public void reset();

	String getLabel();
}
