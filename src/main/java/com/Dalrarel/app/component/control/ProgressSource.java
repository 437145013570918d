/*
 * Declares progress as a double value that is set alongside an int index.
 */
package com.Dalrarel.app.component.control;

public interface ProgressSource {
	public void setValue(double value);
	public void setIndex(int index);
}
