/*
 * Handles the OK button of a preview dialog: it hides the dialog first, then hands its current
 * component to the controller's addComponent.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogOkListener implements ActionListener
{
final ComponentDialog owner;
DialogOkListener(ComponentDialog owner) { this.owner = owner; }

	@Override
	public void actionPerformed(ActionEvent e) 
		{
		owner.setVisible(false);
		owner.controller.addComponent(owner.component);
		}
}
