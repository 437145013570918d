package com.Dalrarel.osc.module;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

public class DtcSummary extends ModuleCodesBase {
   /**
    * Column variants shown for each module row, in this order.
    */
   private static final int[] DISPLAY_ORDER = new int[]{1, 0, 2, 3};

   public DtcSummary() {
   }

   public DtcSummary(ComponentDescriptor var1, ScratchPad var2) {
      super(var1, var2);
      super.sortOrder = DISPLAY_ORDER;
   }

   @Override
   public LayoutComponent createChild(ComponentDescriptor var1, ScratchPad var2) {
      return new DtcSummary(var1, var2);
   }

   @Override
   public OptionMenu buildProperties(ScratchPad var1, int var2) {
      OptionMenu var3 = new OptionMenu(var1, "DTC Summary", var2);
      var3.label = "Modules";
      addPropertyDefaults(var3);
      return var3;
   }

   @Override
   public void onLayoutChange() {
      // The shared flag stays set from layout change until this summary is activated.
      ComponentFactory.dtcFlag = true;
      super.onLayoutChange();
   }

   @Override
   public void onActivate() {
      // Activation resets the flag set on layout change.
      ComponentFactory.dtcFlag = false;
   }
}
