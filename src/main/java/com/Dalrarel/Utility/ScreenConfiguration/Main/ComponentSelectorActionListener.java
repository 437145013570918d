/*
 * Forwards every action from the component name list to onComponentChosen, which ignores events
 * raised while the list is refilled.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComponentSelectorActionListener implements ActionListener
{
final ComponentSelector owner;
ComponentSelectorActionListener(ComponentSelector owner) { this.owner = owner; }
	@Override
	public void actionPerformed(ActionEvent e) {owner.onComponentChosen();}
}
