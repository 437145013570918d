package com.Dalrarel.app.component.input;

/**
 * A text input whose typed text is read back as its value.
 */
public interface TextValueControl
{
	/**
	 * The typed text itself is the value; nothing converts it here.
	 */
	public String getValue();

	public boolean isMasked();
}
