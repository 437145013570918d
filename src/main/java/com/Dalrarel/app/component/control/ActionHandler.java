package com.Dalrarel.app.component.control;

public interface ActionHandler {
	public void setVisible(boolean value);
	public void setKeys(int[] values);
	public void onAction(int flag);
	public void fire();
	public void reset();
	/**
	 * Same signature as ButtonComponent.setActive and MessageDisplay.setActive.
	 */
	public void setActive(boolean value);
}
