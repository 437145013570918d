/*
 * A button that marks one module, the manager's selectedModule, as selected. It refetches the
 * ModuleManager from state 0 of layoutInfo2's store on each layout change. getKind enables the
 * button only while the manager's status, the count of unselected modules a filtering table
 * listed, is non-zero.
 */
package com.Dalrarel.osc.module;

import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.a.a.widget.ButtonWidget;
import com.Dalrarel.core.ScratchPad;

import java.awt.event.ActionEvent;

public final class SelectModuleButton extends ButtonWidget {
   /**
    * Null until onLayoutChange runs with a layoutInfo2 present; until then onActivated does
    * nothing but activate.
    */
   protected ModuleManager module = null;

   public SelectModuleButton() {
   }

   public SelectModuleButton(ComponentDescriptor desc, ScratchPad pad) {
      super(desc, pad);
   }

   @Override
   public OptionMenu buildProperties(ScratchPad pad, int sheetOption) {
      OptionMenu menu = new OptionMenu(pad, "Button Select Module", sheetOption);
      menu.label = "Modules";
      addButtonProperties(menu);
      return menu;
   }

   @Override
   public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
      return new SelectModuleButton(desc, pad);
   }

   @Override
   public void onLayoutChange() {
      if (super.layoutInfo2 != null) {
         this.module = (ModuleManager)super.layoutInfo2.store.getState(0);
      }

      super.onLayoutChange();
   }

   public void onActivated(ActionEvent event) {
      // selectedModule is written by ModuleSelect.onRowChanged, so it stays null until a row has
      // been picked, and then only activate runs.
      if (this.module != null && this.module.selectedModule != null) {
         this.module.selectedModule.selected = true;
      }

      // Runs even when nothing was marked.
      super.activate();
   }

   @Override
   public int getKind() {
      if (this.module != null) {
         // Same rule as the select-all button: zero unselected modules listed means nothing is
         // left to select.
         if (this.module.status == 0) {
            super.button.setEnabled(false);
         } else {
            super.button.setEnabled(true);
         }
      }

      // The kind is always 0; the method is used here for its enable side effect.
      return 0;
   }
}
