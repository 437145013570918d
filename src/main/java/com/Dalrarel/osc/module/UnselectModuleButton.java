package com.Dalrarel.osc.module;

import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.a.a.widget.ButtonWidget;
import com.Dalrarel.core.ScratchPad;

import java.awt.event.ActionEvent;

public final class UnselectModuleButton extends ButtonWidget {
   protected ModuleManager module = null;

   public UnselectModuleButton() {
   }

   public UnselectModuleButton(ComponentDescriptor var1, ScratchPad var2) {
      super(var1, var2);
   }

   @Override
   public OptionMenu buildProperties(ScratchPad var1, int var2) {
      OptionMenu var3 = new OptionMenu(var1, "Button Unselect Module", var2);
      var3.label = "Modules";
      addButtonProperties(var3);
      return var3;
   }

   @Override
   public void onLayoutChange() {
      if (super.layoutInfo2 != null) {
         this.module = (ModuleManager)super.layoutInfo2.store.getState(0);
      }

      super.onLayoutChange();
   }

   @Override
   public LayoutComponent createChild(ComponentDescriptor var1, ScratchPad var2) {
      return new UnselectModuleButton(var1, var2);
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
      // Clears only the pending module, which may differ from the module selected by the select
      // button.
      if (this.module != null && this.module.pendingModule != null) {
         this.module.pendingModule.selected = false;
      }

      super.activate();
   }
}
