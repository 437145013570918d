/*
 * A button that sets selected on modules in the shared ModuleManager, which it fetches from state
 * 0 of layoutInfo2's store on every layout change. When the structure's includeAll is set, only
 * modules with faults are selected. getKind enables the button only while the manager's status is
 * non-zero; a table with bit 1048576 writes its count of listed unselected modules there.
 */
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
   /**
    * Stays null until a layout change finds layoutInfo2; while null, clicks select nothing and
    * getKind leaves the button as it is.
    */
   protected ModuleManager module = null;

   public SelectAllModulesButton() {
   }

   public SelectAllModulesButton(ComponentDescriptor desc, ScratchPad pad) {
      super(desc, pad);
   }

   @Override
   public OptionMenu buildProperties(ScratchPad pad, int sheetOption) {
      OptionMenu menu = new OptionMenu(pad, "Button Select Modules", sheetOption);
      menu.label = "Modules";
      addButtonProperties(menu);
      return menu;
   }

   @Override
   public void onLayoutChange() {
      if (super.layoutInfo2 != null) {
         this.module = (ModuleManager)super.layoutInfo2.store.getState(0);
      }

      super.onLayoutChange();
   }

   @Override
   public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
      return new SelectAllModulesButton(desc, pad);
   }

   public void onActivated(ActionEvent event) {
      // includeAll is set by ModuleCodesBase.onLayoutChange when faults-only bit 262144 is on, so
      // here it limits the selection to faulted modules; no structure means all modules.
      boolean faultsOnly = super.state.structure != null ? super.state.structure.includeAll : false;

      // The null test sits in the loop condition, so a missing manager gives zero passes instead
      // of an exception.
      for(int i = 0; this.module != null && i < this.module.modules.size(); ++i) {
         EcuSession session = this.module.modules.get(i);
         if (!faultsOnly || session.faultCount > 0) {
            session.selected = true;
         }
      }

      // Called after the flags have changed, so anything triggered by the activation sees the new
      // selection.
      super.activate();
   }

   @Override
   public int getKind() {
      if (this.module != null) {
         // Status 0 means the filtered table listed no unselected module; for example, with 3
         // modules of which 2 are selected, status is 1 and the button is enabled.
         if (this.module.status == 0) {
            super.button.setEnabled(false);
         } else {
            super.button.setEnabled(true);
         }
      }

      return 0;
   }
}
