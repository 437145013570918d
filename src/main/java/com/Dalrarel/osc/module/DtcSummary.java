/*
 * Shows a module table whose row cells use the variants in DISPLAY_ORDER, with rows built by
 * ModuleCodesBase, and sets ComponentFactory.dtcFlag on each layout change and clears it again in
 * onActivate.
 */
package com.Dalrarel.osc.module;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

public class DtcSummary extends ModuleCodesBase {
   /**
    * Four cell variants, in column order; a string set at index 6 replaces this array.
    */
   private static final int[] DISPLAY_ORDER = new int[]{1, 0, 2, 3};

   public DtcSummary() {
   }

   public DtcSummary(ComponentDescriptor desc, ScratchPad pad) {
      super(desc, pad);
      // Runs after super(...), which would otherwise leave the base's one-column default order.
      super.sortOrder = DISPLAY_ORDER;
   }

   @Override
   public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
      return new DtcSummary(desc, pad);
   }

   @Override
   public OptionMenu buildProperties(ScratchPad pad, int sheetOption) {
      OptionMenu menu = new OptionMenu(pad, "DTC Summary", sheetOption);
      menu.label = "Modules";
      addPropertyDefaults(menu);
      return menu;
   }

   @Override
   public void onLayoutChange() {
      // Raised before the base's layout work runs, and reset only by onActivate.
      ComponentFactory.dtcFlag = true;
      super.onLayoutChange();
   }

   @Override
   public void onActivate() {
      ComponentFactory.dtcFlag = false;
   }
}
