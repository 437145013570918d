/*
 * Passes clicks on any preset icon button to onButtonClicked, which takes the event source as the
 * button to select.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IconTabActionListener implements ActionListener
{
final IconTabbedPane owner;
IconTabActionListener(IconTabbedPane owner) { this.owner = owner; }
	@Override
	public void actionPerformed(ActionEvent e) {owner.onButtonClicked(e);}
}
