package com.Dalrarel.ui.layout.controls;

/**
 * A slider whose position maps onto a value range.
 */
public interface SliderComponent
{
	public void setEnabledState2(boolean enable);

	/**
	 * This is the slider position mapped onto its value range.
	 */
	public double getScaledValue();

	public double getFraction();

	public void deactivate();
}
