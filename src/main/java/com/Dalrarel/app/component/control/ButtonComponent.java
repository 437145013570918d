/*
 * Declares a button whose state and style are int flags, with active and default switches, pressed
 * and checked queries and an activate call.
 */
package com.Dalrarel.app.component.control;

public interface ButtonComponent {
	public void setState(int flag);
	public void setActive(boolean value);
	public void setDefault(boolean value);
	public void setStyle(int flag);
	public boolean isPressed();
	public void activate();
	public boolean isChecked();
	public int getState();
}
