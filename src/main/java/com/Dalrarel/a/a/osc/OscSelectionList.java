/*
 * Shows the modules that pass the registry's current filter and hands the clicked one to the
 * registry as pendingModule. onLayoutChange loads the registry, device, data source and item table
 * from the layout store, then updateBorderAndLayout filters into matches and lists their names.
 * The filter lists set the registry's stopped flag when the filter changes; getKind clears it and
 * rebuilds, so this list follows a new filter on its next getKind call.
 */
package com.Dalrarel.a.a.osc;

import com.Dalrarel.VATFunctions.VCI.SystemDataListsInstruction;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.a.a.widget.ListControl;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

import javax.swing.event.ListSelectionEvent;

public class OscSelectionList extends ListControl {
   private ModuleRegistry selection = null;
   private ModuleManager device = null;
   private ArrayValue pidTable = null;
   /**
    * Parallel to the list rows: row i shows matches.get(i).pidName, which onSelectionChanged
    * relies on to map a row back to its item.
    */
   private ArrayList<ConversionItem> matches = new ArrayList<>();
   private ArrayList<String> names = new ArrayList<>();
   SystemDataListsInstruction pidSource = null;

   public OscSelectionList() {
   }

   public OscSelectionList(ComponentDescriptor c, ScratchPad pad) {
      super(c, pad);
   }

   @ Override
   public int getKind() {
      // Always returns 0; consuming the stopped flag means each filter change causes one rebuild.
      if (this.selection != null && this.selection.stopped) {
         this.selection.stopped = false;
         this.updateBorderAndLayout();
      }
      return 0;
   }

   @ Override
   public void onLayoutChange() {
      this.pidSource = null;
      if (this.layoutInfo2 == null) {
         return;
      }

      this.selection = (ModuleRegistry)this.layoutInfo2.store.getState(1);
      this.device = (ModuleManager)this.layoutInfo2.store.getState(0);
      if (this.selection == null) {
         return;
      }
      if (this.selection.groupKey == null) {
         return;
      }
      this.pidSource = (SystemDataListsInstruction)this.layoutInfo2.store.getState(15);
      // The item table is fetched only when the data source exists.
      if (this.pidSource != null) {
         this.pidTable = this.pidSource.getItems(this.selection.groupKey, this.selection.groupValue);
      }
      this.updateBorderAndLayout();
   }

   private void updateBorderAndLayout() {
      this.clearItems();
      if (this.selection == null) {
         return;
      }
      // filterModules fills matches from the item table using the registry's filter; names is
      // rebuilt from it in the same order.
      this.selection.filterModules(this.matches, this.pidTable, this.pidSource, this.device);
      this.names.clear();

      for (int i = 0; i < this.matches.size(); ++i) {
         this.names.add(this.matches.get(i).pidName);
      }

      this.clearItems();

      for (int i = 0; i < this.names.size(); ++i) {
         this.addItem(this.names.get(i), -1);
      }
      // Row 0 is selected only when the list reports no selection, index -1; an existing selection
      // index is kept.
      if(this.list.getSelectedIndex() < 0)
         this.list.setSelectedIndex(0);
   }

    @ Override
   public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad pad) {
      return new OscSelectionList(descriptor, pad);
   }

    @ Override
   public OptionMenu buildProperties(ScratchPad pad, int index) {
      OptionMenu menu = new OptionMenu(pad, "OSC Selection", index);
      menu.label = "OSC Controls";
      return menu;
   }

    @ Override
   public void onActivate() {
      this.selection = null;
      this.device = null;
      super.onActivate();
   }

    @ Override
   protected void onSelectionChanged(ListSelectionEvent e) {
      if (this.selection != null) {
         int selectedIndex = this.list.getSelectedIndex();
         // Indexes outside matches, such as -1 for no selection, leave pendingModule unchanged.
         if (selectedIndex >= 0 && selectedIndex < this.matches.size()) {
            this.selection.pendingModule = this.matches.get(selectedIndex);
         }
      }
   }
}
