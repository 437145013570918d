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

   public ModuleCodesBase(ComponentDescriptor desc, ScratchPad pad) {
      super(desc, pad);
      this.sortOrder = DEFAULT_ORDER;
      desc.flags |= 65536;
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
   public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
      return new ModuleCodesBase(desc, pad);
   }

   @Override
   public void setString(int index, String value) {
      super.setString(index, value);
      int i;
      if (index == 6) {
         this.setNumber(3, (double)value.split("\u0001").length);
         String[] parts = value.split("\u0001");
         this.sortOrder = new int[parts.length];

         for(i = 0; i < parts.length; ++i) {
            try {
               this.sortOrder[i] = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
               this.sortOrder[i] = 0;
            }
         }
      }

   }

   private boolean hasModulesChanged(ArrayList<EcuSession> modules) {
      if (modules.size() == 0) {
         return true;
      } else if (modules.size() != this.moduleList.size()) {
         return true;
      } else {
         for(int i = 0; i < modules.size(); ++i) {
            if (!modules.get(i).equals(this.moduleList.get(i))) {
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
               ArrayList shown = new ArrayList(this.moduleData.modules.size());

               int i;
               EcuSession session;
               for(i = 0; i < this.moduleData.modules.size(); ++i) {
                  session = this.moduleData.modules.get(i);
                  // keep a module only if it passes every filter enabled by the flags
                  if (((super.state.flags & 262144) <= 0 || session.faultCount > 0)
                        && ((super.state.flags & 8) <= 0 || session.selected)
                        && ((super.state.flags & 1048576) <= 0 || !session.selected)) {
                     shown.add(session);
                  }
               }

               if ((super.state.flags & 1048576) > 0) {
                  this.moduleData.status = shown.size();
               }

               if (!this.hasModulesChanged(shown)) {
                  return 1;
               } else {
                  this.getAllRowGroups().clear();
                  this.storeModules(shown);

                  for(i = 0; i < shown.size(); ++i) {
                     session = (EcuSession)shown.get(i);
                     ArrayList row = new ArrayList();

                     for(int column = 0; column < this.sortOrder.length; ++column) {
                        LayoutComponent cell = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 114), super.scratchPad);
                        ((ModuleListener)cell).setSession(session);
                        cell.cachedData = session;
                        cell.state.variant = this.sortOrder[column];
                        if ((super.state.flags & 131072) > 0) {
                           cell.state.flags |= 256;
                        }

                        cell.attachTo((LayoutComponent)null);
                        row.add(cell);
                     }

                     this.getAllRowGroups().add(row);
                  }

                  return 0;
               }
            }
         } else {
            return 1;
         }
      }
   }

   private void storeModules(ArrayList<EcuSession> modules) {
      this.moduleList.clear();

      for(int i = 0; i < modules.size(); ++i) {
         this.moduleList.add(modules.get(i));
      }

   }

   protected static void addPropertyDefaults(OptionMenu menu) {
      DualTablePanel.addOptions(menu);
      menu.addSelectList(0, "Property Types", 6, COLUMN_NAMES);
   }
}
