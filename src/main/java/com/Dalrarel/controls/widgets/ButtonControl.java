/*
 * A property-driven widget that uses a plain JavaFX Button as the button of its ButtonElement base
 * and offers its settings through a "BUTTON" option menu; each child it creates is another
 * ButtonControl.
 */
package com.Dalrarel.controls.widgets;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import javafx.scene.control.Button;

public class ButtonControl extends ButtonElement {

   public ButtonControl() {
   }

   public ButtonControl(ComponentDescriptor componentDescriptor, ScratchPad aScratchPad) {

      super(componentDescriptor, aScratchPad);

      // The Button is assigned only here, after the base constructor has run.
      button = new Button();
   }

   @Override
   public OptionMenu buildProperties(ScratchPad aScratchPad, int anIndex) {
      OptionMenu om = new OptionMenu(aScratchPad, "BUTTON", anIndex);
      om.label = "Standard";

      addButtonFields(om);

      return om;
   }

   /**
    * Base options come first, then the text field and three icon fields, keyed by property indexes
    * 0, 2, 18 and 19.
    */
   protected void addButtonFields(OptionMenu anOptionMenu) {
      this.addBaseOptions(anOptionMenu);

      anOptionMenu.addItem(new OptionItem(0, 10, 0, "Text", 0));
      anOptionMenu.addItem(new OptionItem(2, 10, 0, "Icon", 8));
      anOptionMenu.addItem(new OptionItem(18, 10, 0, "Icon Hovered", 8));
      anOptionMenu.addItem(new OptionItem(19, 10, 0, "Icon Pressed", 8));

   }

   @Override
   public LayoutComponent createChild(ComponentDescriptor componentDescriptor, ScratchPad scratchPad) {
      return new ButtonControl(componentDescriptor, scratchPad);
   }

}
