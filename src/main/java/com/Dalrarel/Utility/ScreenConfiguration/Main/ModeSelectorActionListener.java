/*
 * Forwards mode drop down selections to onModeSelected, including those made from code by setMode,
 * so the controller always hears them.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeSelectorActionListener implements ActionListener
{
final ModeSelector owner;
ModeSelectorActionListener(ModeSelector owner) { this.owner = owner; }
	@Override
	public void actionPerformed(ActionEvent e) {owner.onModeSelected();}
}
