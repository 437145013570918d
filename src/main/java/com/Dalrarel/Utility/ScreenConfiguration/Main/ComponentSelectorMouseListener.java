/*
 * Forwards mouse clicks on the component name list so that clicking it switches the designer into
 * edit mode.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ComponentSelectorMouseListener extends MouseAdapter
{
final ComponentSelector owner;
ComponentSelectorMouseListener(ComponentSelector owner) { this.owner = owner; }

	@Override
	public void mouseClicked(MouseEvent e) {owner.ensureEditMode();}
}
