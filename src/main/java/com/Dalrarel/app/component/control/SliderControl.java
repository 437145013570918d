/*
 * Declares a slider that is read as a double value and a double maximum, with an adjusting switch.
 */
package com.Dalrarel.app.component.control;

public interface SliderControl {
	public void setAdjusting(boolean value);
	public double getMaximum();
	public double getValue();
}
