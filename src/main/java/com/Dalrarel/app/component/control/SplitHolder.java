/*
 * Declares one setter that takes an int index.
 */
package com.Dalrarel.app.component.control;

public interface SplitHolder {
	public void setIndex(int value);
}
