/*
 * Lists the keys the data source returns for the registry's current group, unfiltered and in the
 * source's order, and writes a picked key into the registry's name filter. It writes the same
 * nameFilter and stopped fields as KeywordFilterList, so the last pick from either list becomes
 * the current filter.
 */
package com.Dalrarel.a.a.osc;

import com.Dalrarel.VATFunctions.VCI.SystemDataListsInstruction;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.display.ListCell;
import com.Dalrarel.a.a.widget.ListControl;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

import javax.swing.event.ListSelectionEvent;

public class ListFilterList extends ListControl {
   private ModuleRegistry selection = null;
   /**
    * Row to reselect after a rebuild; -1 before any pick.
    */
   private int selectedRow = -1;

   public ListFilterList() {
   }

   public ListFilterList(ComponentDescriptor c, ScratchPad pad) {
      super(c, pad);
   }

   @ Override
   public void onLayoutChange() {
      this.clearItems();
      if (this.layoutInfo2 == null) {
         return;
      }

      this.selection = (ModuleRegistry)this.layoutInfo2.store.getState(1);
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
      // Unlike the keyword list, no key is tested against modules, so a listed key may match
      // nothing.
      ArrayList keys = pidSource.getKeys(this.selection.groupKey, this.selection.groupValue);

      this.clearItems();

      for (int i = 0; i < keys.size(); ++i) {
         this.addItem((String)keys.get(i), -1);
      }
      // An empty result leaves the list empty with no selection; otherwise the saved row is
      // reselected when still in range, else row 0.
      if (keys.size() > 0) {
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
      return new ListFilterList(descriptor, pad);
   }

    @ Override
   public OptionMenu buildProperties(ScratchPad pad, int index) {
      OptionMenu menu = new OptionMenu(pad, "OSC Filter By List", index);
      menu.label = "OSC Controls";
      return menu;
   }

    @ Override
   public void onActivate() {
      // Dropping the registry makes selection events do nothing until onLayoutChange fetches it
      // again.
      this.selection = null;
      super.onActivate();
   }

    @ Override
   protected void onSelectionChanged(ListSelectionEvent e) {
      if (this.selection != null) {
         // The row is saved before the null check, so a cleared selection stores -1 and the next
         // rebuild selects row 0.
         this.selectedRow = this.list.getSelectedIndex();
         ListCell selectedItem = this.list.getSelectedValue();
         if (selectedItem == null) {
            return;
         }

         this.selection.nameFilter = selectedItem.text;
         // stopped makes OscSelectionList rebuild its module list on its next getKind call.
         this.selection.stopped = true;
         if (!ComponentFactory.updatesSuspended) {
            this.state.structure.refresh();
         }
      }
   }
}
