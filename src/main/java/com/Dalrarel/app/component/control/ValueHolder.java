/*
 * Declares one query, count, which returns an int.
 */
package com.Dalrarel.app.component.control;

public interface ValueHolder {
	public int count();
}
