package com.Dalrarel.osc.module;

import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.a.a.widget.ButtonWidget;
import com.Dalrarel.core.ScratchPad;

import java.awt.event.ActionEvent;

public final class SelectModuleButton extends ButtonWidget {
   protected ModuleManager module = null;

   public SelectModuleButton() {
   }

   public SelectModuleButton(ComponentDescriptor var1, ScratchPad var2) {
      super(var1, var2);
   }

   @Override
   public OptionMenu buildProperties(ScratchPad var1, int var2) {
      OptionMenu var3 = new OptionMenu(var1, "Button Select Module", var2);
      var3.label = "Modules";
      addButtonProperties(var3);
      return var3;
   }

   @Override
   public LayoutComponent createChild(ComponentDescriptor var1, ScratchPad var2) {
      return new SelectModuleButton(var1, var2);
   }

   @Override
   public void onLayoutChange() {
      if (super.layoutInfo2 != null) {
         // The first owner entry of the layout info is taken as the module manager each time the
         // layout changes.
         this.module = (ModuleManager)super.layoutInfo2.store.getState(0);
      }

      super.onLayoutChange();
   }

   public void onActivated(ActionEvent var1) {
      // Marks the manager's current selected module, if any, before firing the button action.
      if (this.module != null && this.module.selectedModule != null) {
         this.module.selectedModule.selected = true;
      }

      super.activate();
   }

   @Override
   public int getKind() {
      if (this.module != null) {
         // The enable state is refreshed whenever the kind is queried; a status of 0 disables the
         // button.
         if (this.module.status == 0) {
            super.button.setEnabled(false);
         } else {
            super.button.setEnabled(true);
         }
      }

      return 0;
   }
}
