package com.Dalrarel.osc.module;

import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.a.a.widget.ButtonWidget;
import com.Dalrarel.core.ScratchPad;

import java.awt.event.ActionEvent;

public final class UnselectAllModulesButton extends ButtonWidget {
   protected ModuleManager module = null;

   public UnselectAllModulesButton() {
   }

   public UnselectAllModulesButton(ComponentDescriptor var1, ScratchPad var2) {
      super(var1, var2);
   }

   @Override
   public void onLayoutChange() {
      if (super.layoutInfo2 != null) {
         this.module = (ModuleManager)super.layoutInfo2.store.getState(0);
      }

      super.onLayoutChange();
   }

   @Override
   public OptionMenu buildProperties(ScratchPad var1, int var2) {
      OptionMenu var3 = new OptionMenu(var1, "Button Unselect Modules", var2);
      var3.label = "Modules";
      addButtonProperties(var3);
      return var3;
   }

   @Override
   public LayoutComponent createChild(ComponentDescriptor var1, ScratchPad var2) {
      return new UnselectAllModulesButton(var1, var2);
   }

   @Override
   public int getKind() {
      if (this.module != null) {
         // Disabled while the manager reports no active modules.
         if (this.module.countActive() == 0) {
            super.button.setEnabled(false);
         } else {
            super.button.setEnabled(true);
         }
      }

      return 0;
   }

   public void onActivated(ActionEvent var1) {
      // Clears the selection on every module and still fires the action when there is no manager.
      for(int var2 = 0; this.module != null && var2 < this.module.modules.size(); ++var2) {
         this.module.modules.get(var2).selected = false;
      }

      super.activate();
   }
}
