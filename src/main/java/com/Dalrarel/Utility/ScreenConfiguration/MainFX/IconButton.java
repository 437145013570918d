/*
 * Button that carries the palette item it stands for and is skipped by keyboard focus traversal.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.scene.control.Button;

import com.Dalrarel.settings.menu.OptionMenu;

class IconButton extends Button
{
	OptionMenu item;

	public IconButton(OptionMenu item)
	{
		this.item = item;
		this.setFocusTraversable(false);
	}
}
