/*
 * Forwards selections in the editor's type drop down to onTypeChanged, which records the type and
 * reloads the current component.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorComboListener implements ActionListener
{
final ComponentEditPanel owner;
EditorComboListener(ComponentEditPanel owner) { this.owner = owner; }
	@Override
	public void actionPerformed(ActionEvent e) { owner.onTypeChanged(); }
}
