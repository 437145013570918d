/*
 * A button that clears selected on every module in the shared ModuleManager, with no fault filter,
 * and then activates. The manager is taken from state 0 of layoutInfo2's store on each layout
 * change. getKind enables the button only while the manager's countActive() is non-zero, and
 * leaves it unchanged while no manager has been found.
 */
package com.Dalrarel.osc.module;

import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.a.a.widget.ButtonWidget;
import com.Dalrarel.core.ScratchPad;

import java.awt.event.ActionEvent;

public final class UnselectAllModulesButton extends ButtonWidget {
   /**
    * Null before the first layout change that has a layoutInfo2; onActivated then loops zero
    * times.
    */
   protected ModuleManager module = null;

   public UnselectAllModulesButton() {
   }

   public UnselectAllModulesButton(ComponentDescriptor desc, ScratchPad pad) {
      super(desc, pad);
   }

   @Override
   public void onLayoutChange() {
      if (super.layoutInfo2 != null) {
         this.module = (ModuleManager)super.layoutInfo2.store.getState(0);
      }

      super.onLayoutChange();
   }

   @Override
   public OptionMenu buildProperties(ScratchPad pad, int sheetOption) {
      OptionMenu menu = new OptionMenu(pad, "Button Unselect Modules", sheetOption);
      menu.label = "Modules";
      addButtonProperties(menu);
      return menu;
   }

   @Override
   public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
      return new UnselectAllModulesButton(desc, pad);
   }

   @Override
   public int getKind() {
      if (this.module != null) {
         // Unlike the select buttons, this reads countActive() rather than status, so it does not
         // depend on what a filtering table last counted.
         if (this.module.countActive() == 0) {
            super.button.setEnabled(false);
         } else {
            super.button.setEnabled(true);
         }
      }

      return 0;
   }

   public void onActivated(ActionEvent event) {
      // Clears every module, including ones not shown in any filtered table; the null test in the
      // condition stops the loop when no manager exists.
      for(int i = 0; this.module != null && i < this.module.modules.size(); ++i) {
         this.module.modules.get(i).selected = false;
      }

      super.activate();
   }
}
