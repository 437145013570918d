package com.Dalrarel.app.component.control;

/**
 * A check box; selected while ticked.
 */
public interface CheckBoxComponent
{
	/**
	 * Read only: the interface gives no way to set the tick.
	 */
	public boolean isSelected();
}
