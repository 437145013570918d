/*
 * A button that clears selected on the manager's pendingModule and then activates. It reads the
 * pendingModule field, not the selectedModule field that ModuleSelect and SelectModuleButton use.
 * The ModuleManager is refetched from state 0 of layoutInfo2's store on each layout change.
 * getKind enables the button only while countActive() is non-zero.
 */
package com.Dalrarel.osc.module;

import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.a.a.widget.ButtonWidget;
import com.Dalrarel.core.ScratchPad;

import java.awt.event.ActionEvent;

public final class UnselectModuleButton extends ButtonWidget {
   /**
    * Null until a layout change with layoutInfo2; while null, clicks only call activate.
    */
   protected ModuleManager module = null;

   public UnselectModuleButton() {
   }

   public UnselectModuleButton(ComponentDescriptor desc, ScratchPad pad) {
      super(desc, pad);
   }

   @Override
   public OptionMenu buildProperties(ScratchPad pad, int sheetOption) {
      OptionMenu menu = new OptionMenu(pad, "Button Unselect Module", sheetOption);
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
      return new UnselectModuleButton(desc, pad);
   }

   @Override
   public int getKind() {
      if (this.module != null) {
         // Uses countActive(), the same test as the unselect-all button, so both buttons enable
         // and disable together.
         if (this.module.countActive() == 0) {
            super.button.setEnabled(false);
         } else {
            super.button.setEnabled(true);
         }
      }

      return 0;
   }

   public void onActivated(ActionEvent event) {
      // Both the manager and pendingModule may be null; either case skips the change but still
      // activates.
      if (this.module != null && this.module.pendingModule != null) {
         this.module.pendingModule.selected = false;
      }

      super.activate();
   }
}
