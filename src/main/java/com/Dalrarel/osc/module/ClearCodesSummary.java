package com.Dalrarel.osc.module;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

public class ClearCodesSummary extends ModuleCodesBase {
   /**
    * Column variants shown for each module row, in this order.
    */
   private static final int[] DISPLAY_ORDER = new int[]{4, 0, 5};

   public ClearCodesSummary() {
   }

   public ClearCodesSummary(ComponentDescriptor var1, ScratchPad var2) {
      super(var1, var2);
      super.sortOrder = DISPLAY_ORDER;
   }

   @Override
   public LayoutComponent createChild(ComponentDescriptor var1, ScratchPad var2) {
      return new ClearCodesSummary(var1, var2);
   }

   @Override
   public OptionMenu buildProperties(ScratchPad var1, int var2) {
      OptionMenu var3 = new OptionMenu(var1, "Clear Codes Summary", var2);
      var3.label = "Modules";
      addPropertyDefaults(var3);
      return var3;
   }

   @Override
   public void onLayoutChange() {
      // The shared flag stays set from layout change until this summary is activated.
      ComponentFactory.clearCodesFlag = true;
      super.onLayoutChange();
   }

   @Override
   public void onActivate() {
      // Activation resets the flag set on layout change.
      ComponentFactory.clearCodesFlag = false;
   }
}
