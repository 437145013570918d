/*
 * Button that IconTabbedPane makes for one preset component. It keeps the preset's OptionMenu in
 * the package-visible type field, and selectButton copies that field into the selected type when
 * the button is chosen. Focus is turned off so that clicking the button does not take keyboard
 * focus from other controls.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import com.Dalrarel.settings.menu.OptionMenu;

import javax.swing.JButton;

//============================================================================================================
/**
 * A non-focusable button that carries the preset component it stands for.
 */
class IconButton extends JButton 
//============================================================================================================
{
	private static final long serialVersionUID = 1L;
OptionMenu type;
//------------------------------------------------------------------------------------------------------------


//------------------------------------------------------------------------------------------------------------
public IconButton(OptionMenu type)
//------------------------------------------------------------------------------------------------------------
  {
    super();
    this.type = type;
    setFocusable(false);
  }
//------------------------------------------------------------------------------------------------------------
}
//============================================================================================================
