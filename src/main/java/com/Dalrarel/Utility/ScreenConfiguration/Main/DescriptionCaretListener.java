package com.Dalrarel.Utility.ScreenConfiguration.Main;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class DescriptionCaretListener implements CaretListener
{
final ComponentEditPanel owner;
DescriptionCaretListener(ComponentEditPanel owner) { this.owner = owner; }
	/**
	 * Copies the edited description into the current component.
	 *
	 * @param e The caret event.
	 */
	@Override
	public void caretUpdate(CaretEvent e)
	{
	// Every caret move copies the whole text, even without an edit. There is no component before
	// the first loadComponent.
	if (owner.component != null)
		{
		owner.component.state.description = owner.descriptionArea.getText();	
		}
	}
}
