package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JOptionPane;

class DescriptionFocusListener extends FocusAdapter
{
final ComponentEditPanel owner;
DescriptionFocusListener(ComponentEditPanel owner) { this.owner = owner; }
	/**
	 * Restores a default description and warns when the description is left blank.
	 *
	 * @param e The focus event.
	 */
	@Override
	public void focusLost(FocusEvent e)
		{
		// A blank description is not kept. Leaving the area empty restores "Description" and then
		// shows a warning placed over the description panel.
		if (owner.descriptionArea.getText() == null 
		  || owner.descriptionArea.getText().compareTo("") == 0)
			{
			owner.descriptionArea.setText("Description");
    		JOptionPane.showMessageDialog(owner.descriptionPanel,
        		"Cannot have a blank component description.",
        		"Component Description Required", 
        		JOptionPane.WARNING_MESSAGE);
			}
		}
}
