/*
 * Declares one query, isEnabled; the interface holds no state of its own.
 */
package com.Dalrarel.app.component.control;

public interface CheckBoxControl {
	public boolean isEnabled();
}
