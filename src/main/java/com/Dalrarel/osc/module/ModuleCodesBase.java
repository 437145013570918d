package com.Dalrarel.osc.module;

import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.app.component.api.ModuleListener;
import com.Dalrarel.graph.display.DualTablePanel;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class ModuleCodesBase extends DualTablePanel {
   private static final int[] DEFAULT_ORDER = new int[]{0};
   protected int[] sortOrder;
   protected ModuleManager moduleData = null;
   private static final String[] COLUMN_NAMES = new String[]{"Module Name", "Get Codes Status Icon", "Get Codes Status String", "Number of Fault Codes", "Clear Codes Status Icon", "Clear codes Status String"};
   private ArrayList<EcuSession> moduleList = new ArrayList<>();

   public ModuleCodesBase() {
   }

   public ModuleCodesBase(ComponentDescriptor var1, ScratchPad var2) {
      super(var1, var2);
      this.sortOrder = DEFAULT_ORDER;
      var1.flags |= 65536;
   }

   @Override
   public void onLayoutChange() {
      this.moduleList.clear();
      if (super.state.structure != null && (super.state.flags & 262144) > 0) {
         super.state.structure.includeAll = true;
      }

      super.onLayoutChange();
   }

   @Override
   public LayoutComponent createChild(ComponentDescriptor var1, ScratchPad var2) {
      return new ModuleCodesBase(var1, var2);
   }

   @Override
   public void setString(int var1, String var2) {
      super.setString(var1, var2);
      int var3;
      if (var1 == 6) {
         this.setNumber(3, (double)var2.split("\u0001").length);
         String[] var4 = var2.split("\u0001");
         this.sortOrder = new int[var4.length];

         for(var3 = 0; var3 < var4.length; ++var3) {
            try {
               this.sortOrder[var3] = Integer.parseInt(var4[var3]);
            } catch (NumberFormatException var6) {
               this.sortOrder[var3] = 0;
            }
         }
      }

   }

   private boolean hasModulesChanged(ArrayList<EcuSession> var1) {
      if (var1.size() == 0) {
         return true;
      } else if (var1.size() != this.moduleList.size()) {
         return true;
      } else {
         for(int var2 = 0; var2 < var1.size(); ++var2) {
            if (!var1.get(var2).equals(this.moduleList.get(var2))) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   protected int buildRows() {
      if (super.layoutInfo2 == null) {
         return 1;
      } else {
         this.moduleData = (ModuleManager)super.layoutInfo2.store.getState(0);
         if (this.sortOrder.length != 0 && this.moduleData != null) {
            if (this.moduleData.modules.size() == 0) {
               return 1;
            } else {
               this.getMainRowGroups().clear();
               ArrayList var3 = new ArrayList(this.moduleData.modules.size());

               int var1;
               EcuSession var2;
               for(var1 = 0; var1 < this.moduleData.modules.size(); ++var1) {
                  var2 = this.moduleData.modules.get(var1);
                  // keep a module only if it passes every filter enabled by the flags
                  if (((super.state.flags & 262144) <= 0 || var2.faultCount > 0)
                        && ((super.state.flags & 8) <= 0 || var2.selected)
                        && ((super.state.flags & 1048576) <= 0 || !var2.selected)) {
                     var3.add(var2);
                  }
               }

               if ((super.state.flags & 1048576) > 0) {
                  this.moduleData.status = var3.size();
               }

               if (!this.hasModulesChanged(var3)) {
                  return 1;
               } else {
                  this.storeModules(var3);

                  for(var1 = 0; var1 < var3.size(); ++var1) {
                     var2 = (EcuSession)var3.get(var1);
                     ArrayList var4 = new ArrayList();

                     for(int var5 = 0; var5 < this.sortOrder.length; ++var5) {
                        LayoutComponent var6 = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 114), super.scratchPad);
                        ((ModuleListener)var6).setSession(var2);
                        var6.cachedData = var2;
                        var6.state.variant = this.sortOrder[var5];
                        if ((super.state.flags & 131072) > 0) {
                           var6.state.flags |= 256;
                        }

                        var6.attachTo((LayoutComponent)null);
                        var4.add(var6);
                     }

                     this.getMainRowGroups().add(var4);
                  }

                  return 0;
               }
            }
         } else {
            return 1;
         }
      }
   }

   private void storeModules(ArrayList<EcuSession> var1) {
      this.moduleList.clear();

      for(int var2 = 0; var2 < var1.size(); ++var2) {
         this.moduleList.add(var1.get(var2));
      }

   }

   protected static void addPropertyDefaults(OptionMenu var0) {
      DualTablePanel.addOptions(var0);
      var0.addSelectList(0, "Property Types", 6, COLUMN_NAMES);
   }
}
