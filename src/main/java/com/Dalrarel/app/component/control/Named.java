/*
 * Declares one accessor that returns a name as a String.
 */
package com.Dalrarel.app.component.control;

public interface Named {
	public String getName();
}
