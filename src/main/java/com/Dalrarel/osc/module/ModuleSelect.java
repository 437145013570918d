/*
 * A one-column module table whose rows let the user pick a module. Its descriptor gets bits 131072
 * and 1048576, the values ModuleCodesBase tests to mark each cell with flag 256 and to list only
 * unselected modules, writing their count to moduleData.status. A numeric parameter switches a
 * faults-only filter, and picking a row stores that row's session as the manager's selectedModule.
 */
package com.Dalrarel.osc.module;

import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.core.ScratchPad;

public class ModuleSelect extends ModuleCodesBase {
   private static final int[] DEFAULT_ORDER = new int[]{0};

   public ModuleSelect() {
   }

   public ModuleSelect(ComponentDescriptor desc, ScratchPad pad) {
      super(desc, pad);
      super.sortOrder = DEFAULT_ORDER;
      // 131072 is the bit that makes the base OR flag 256 into every cell it creates.
      desc.flags |= 131072;
      // 1048576 keeps only sessions whose selected is false and publishes their count in
      // moduleData.status, which the select buttons read to enable themselves.
      desc.flags |= 1048576;
      super.refreshPending = true;
   }

   @Override
   public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
      return new ModuleSelect(desc, pad);
   }

   @Override
   public void onLayoutChange() {
      // Loads property 20, the "Mode Selection Parameter" added in buildProperties. Exactly 1.0
      // turns on bit 262144, which filters to faultCount > 0 and sets structure.includeAll; any
      // other value, or no parameter, clears it (-262145 is the complement of 262144).
      super.loadParameter(20);
      if (super.parameter != null && super.parameter.getValue() == 1.0D) {
         super.state.flags |= 262144;
      } else {
         super.state.flags &= -262145;
      }

      // Called after the flag is settled, because the base reads bit 262144 here to set
      // includeAll.
      super.onLayoutChange();
   }

   @Override
   public void onRowChanged() {
      if (super.moduleData != null) {
         // Each cell's cachedData is the EcuSession assigned in buildRows, so the selected cell
         // yields the session for that row.
         super.moduleData.selectedModule = (EcuSession)((ComponentGroup)super.mainTable).getSelectedCell().cachedData;
      }

   }

   @Override
   public OptionMenu buildProperties(ScratchPad pad, int sheetOption) {
      OptionMenu menu = new OptionMenu(pad, "Module Select", sheetOption);
      menu.label = "Modules";
      addPropertyDefaults(menu);
      menu.addItem(new OptionItem(20, 10, 0, "Mode Selection Parameter", 0));
      return menu;
   }
}
