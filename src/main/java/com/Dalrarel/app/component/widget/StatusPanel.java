package com.Dalrarel.app.component.widget;

/**
 * The navigation bar of a layout (NavigationBar, SimpleNavigationBar): the layout panel sets its
 * compact form, the battery text, the VCI information and the button states through it.
 */
public interface StatusPanel
{
	public void setCompact(boolean compact);

	public void applyValueToAll(int value);

	public void applyToButton(int value);

	public void setBatteryText(String value);

	/**
	 * Signal and battery arrive as ints; the VCI label shows them as its numbers 4 and 5.
	 */
	public void setVciInfo(String value, int signal, int battery);
}
