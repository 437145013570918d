/*
 * Lists the keywords of the registry's current group, keeping only those that match at least one
 * module, and turns a pick into the registry's name filter. onLayoutChange reads the registry,
 * device and data source from layout store slots 1, 0 and 15 and rebuilds the list.
 * onSelectionChanged writes the chosen keyword to nameFilter and sets stopped, which
 * OscSelectionList.getKind consumes to rebuild its module list.
 */
package com.Dalrarel.a.a.osc;

import com.Dalrarel.VATFunctions.VCI.SystemDataListsInstruction;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.display.ListCell;
import com.Dalrarel.a.a.widget.ListControl;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

import javax.swing.event.ListSelectionEvent;

public class KeywordFilterList extends ListControl {
   /**
    * Set by onLayoutChange and cleared by onActivate; while null, selection events are ignored.
    */
   private ModuleRegistry selection = null;
   private ModuleManager device = null;
   /**
    * Row to reselect after a rebuild; -1 before any pick.
    */
   private int selectedRow = -1;

   public KeywordFilterList() {
   }

   public KeywordFilterList(ComponentDescriptor c, ScratchPad pad) {
      super(c, pad);
   }

   @ Override
   public void onLayoutChange() {
      this.clearItems();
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
      SystemDataListsInstruction pidSource = (SystemDataListsInstruction)this.layoutInfo2.store.getState(15);
      if (pidSource == null) {
         return;
      }
      ArrayList keys = pidSource.getSortedKeys(this.selection.groupKey, this.selection.groupValue); // get keywords
      ArrayList matches = new ArrayList<>();
      ArrayList failed = new ArrayList<>();
      // Each keyword is tried by putting it in nameFilter and filtering, so the user's own filter
      // is saved here and put back after the loop.
      String saveFilter = this.selection.nameFilter;

      for (int i = 0; i < keys.size(); ++i) {
         this.selection.nameFilter = (String)keys.get(i);
         this.selection.filterModules(matches, pidSource.getItems(this.selection.groupKey, this.selection.groupValue), pidSource, this.device);
         if (matches.size() == 0) { // nothing matches this keyword, mark it for removal
            failed.add(this.selection.nameFilter);
         }
      }

      // Removal waits until the loop ends so the list being walked is not changed; remove(Object)
      // drops the first equal entry.
      for(int i = 0; i < failed.size(); ++i) {
        keys.remove(failed.get(i));
      }

      this.selection.nameFilter = saveFilter;
      if (keys.size() > 0) {
         this.clearItems();
         for(int i = 0; i < keys.size(); ++i) {
            this.addItem((String)keys.get(i), -1);
         }
         // The saved row is reselected if still in range, else row 0; row 5 with 3 keywords left
         // falls back to 0.
         if(this.selectedRow >= 0 && this.selectedRow < keys.size() )
         {
            this.list.setSelectedIndex(this.selectedRow);
         }
         else
         {
            this.list.setSelectedIndex(this.selectedRow = 0);
         }
      }
   }

    @ Override
   public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad pad) {
      return new KeywordFilterList(descriptor, pad);
   }

    @ Override
   public OptionMenu buildProperties(ScratchPad pad, int index) {
      OptionMenu menu = new OptionMenu(pad, "OSC Filter by Keyword", index);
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
         this.selectedRow = this.list.getSelectedIndex();
         ListCell selectedItem = this.list.getSelectedValue();
         if (selectedItem == null) {
            return;
         }

         // Only the shared registry changes here; stopped makes OscSelectionList rebuild on its
         // next getKind call, and this layout is refreshed unless updates are suspended.
         this.selection.nameFilter = selectedItem.text;
         this.selection.stopped = true;
         if (!ComponentFactory.updatesSuspended) {
            this.state.structure.refresh();
         }
      }
   }
}
