package com.Dalrarel.osc.module;

import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.a.a.widget.ButtonWidget;
import com.Dalrarel.core.ScratchPad;

import java.awt.event.ActionEvent;

public final class SelectAllModulesButton extends ButtonWidget {
   protected ModuleManager module = null;

   public SelectAllModulesButton() {
   }

   public SelectAllModulesButton(ComponentDescriptor var1, ScratchPad var2) {
      super(var1, var2);
   }

   @Override
   public OptionMenu buildProperties(ScratchPad var1, int var2) {
      OptionMenu var3 = new OptionMenu(var1, "Button Select Modules", var2);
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
      return new SelectAllModulesButton(var1, var2);
   }

   public void onActivated(ActionEvent var1) {
      // When includeAll is set, only modules with at least one fault are selected; otherwise every
      // module is.
      boolean var2 = super.state.structure != null ? super.state.structure.includeAll : false;

      // A null manager skips the loop but the action still fires.
      for(int var3 = 0; this.module != null && var3 < this.module.modules.size(); ++var3) {
         EcuSession var4 = this.module.modules.get(var3);
         if (!var2 || var4.faultCount > 0) {
            var4.selected = true;
         }
      }

      super.activate();
   }

   @Override
   public int getKind() {
      if (this.module != null) {
         // Status 0 disables the button; ModuleSelect writes the count of unselected modules into
         // this status.
         if (this.module.status == 0) {
            super.button.setEnabled(false);
         } else {
            super.button.setEnabled(true);
         }
      }

      return 0;
   }
}
