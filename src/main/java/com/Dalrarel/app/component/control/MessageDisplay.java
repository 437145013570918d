/*
 * Declares a display with an int value against an int maximum, plain text, and text shown with an
 * index and a flag.
 */
package com.Dalrarel.app.component.control;

public interface MessageDisplay {
	public void setActive(boolean value);
	public void setMaximum(int value);
	public void setValue(int value);
	public void setText(String text);
	public void showText(String text, int index, int flag);
}
