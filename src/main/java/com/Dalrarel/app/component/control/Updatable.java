/*
 * Declares setters for a java.awt.Color and for a long time value.
 */
package com.Dalrarel.app.component.control;

import java.awt.Color;

public interface Updatable {
	public void setColor(Color value);
	public void setTime(long time);
}
