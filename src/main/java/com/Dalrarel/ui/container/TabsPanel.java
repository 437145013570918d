package com.Dalrarel.ui.container;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.app.component.control.ParameterHost;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.b.fileformat.Catalog;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;

public class TabsPanel extends LayoutComponent implements ParameterHost {
   public static final int TAB_FIRST = 0;
   public static final String[] DEFAULT_TITLES = new String[]{"Not Specified"};
   public static final int[] DEFAULT_ENABLED = new int[]{0};
   public static final int ALIGN_LEFT2 = 0;
   public static final int ALIGN_RIGHT2 = 1;
   public static final double[] DEFAULT_PARAMS;
   public LayoutComponent selected2 = null;
   private ArrayList<ComponentPanel> tabs = new ArrayList<>();
   JTabbedPane tabPane = new JTabbedPane();
   private ComponentEvent2 tabState = new ComponentEvent2(11);

   public TabsPanel() {
   }

   public TabsPanel(ComponentDescriptor var1, ScratchPad var2) {
      super(var1, var2);
      super.defaultValues = DEFAULT_PARAMS;
      super.defaultTextValues = DEFAULT_TITLES;
      super.intValues = DEFAULT_ENABLED;
   }

   @Override
   public LayoutComponent getSource() {
      return this.selected2;
   }

   @Override
   protected void onLoad() {
      this.tabPane.addChangeListener(new StateForwarder(this));
      this.tabPane.setFocusable(false);
      this.setString(0, DEFAULT_TITLES[0]);
      this.addMouseListeners((JComponent)null);
   }

   @Override
   public void onLayoutChange() {
      // values[1] is the "Display first tab on show" choice; a positive value selects the first
      // tab on layout change.
      if (this.getNumber(1) > 0.0D && this.getTabCount() > 0) {
         this.tabPane.setSelectedIndex(0);
      }

   }

   @Override
   public void setString(int var1, String var2) {
      super.textValues[var1] = var2;
      if (var1 == 0) {
         this.tabPane.setForeground(StyleResolver.getTextColor(var2));
         this.tabPane.setFont(super.font = StyleResolver.getFont(var2));
      }

   }

   @Override
   public void setNumber(int var1, double var2) {
      super.values[var1] = var2;
      if (var1 == 0) {
         // A positive value sets mode bit 1 and zero or less clears it.
         if (var2 > 0.0D) {
            super.mode |= 1;
         } else {
            super.mode &= -2;
         }
      }

   }

   public int getTabCount() {
      return this.tabs.size();
   }

   @Override
   public JComponent getSwingComponent() {
      return this.tabPane;
   }

   @Override
   public LayoutComponent createChild(ComponentDescriptor var1, ScratchPad var2) {
      return new TabsPanel(var1, var2);
   }

   private ComponentPanel getSelectedTab() {
      int var1 = this.tabPane.getSelectedIndex();
      return var1 >= 0 && var1 < this.tabPane.getComponentCount() ? (ComponentPanel)this.tabPane.getComponentAt(var1) : null;
   }

   @Override
   public LayoutComponent getTarget() {
      ComponentPanel var1 = this.getSelectedTab();
      return var1 == null ? null : var1.component;
   }

   void onTabChanged(ChangeEvent var1) {
      ComponentPanel var2 = this.getSelectedTab();
      // Selection is recorded and forwarded only while the pane has a width, but the key event
      // below is sent in every case, using the last recorded index.
      if (var2 != null && this.tabPane.getWidth() > 0) {
         this.selected2 = var2.component;
         this.tabState.value = (double)this.tabPane.getSelectedIndex();
         if (super.eventHandler != null) {
            super.eventHandler.onEvent(this.tabState);
         }
      }

      if (super.state.structure != null) {
         super.state.structure.history.addKey(8, new KeyPress(super.state, (int)this.tabState.value));
      }

   }

   @Override
   public void onStyleChanged(Catalog var1) {
      // Captions are reloaded first, then every tab is re-added so the pane shows the new captions
      // in list order.
      int var2;
      for(var2 = 0; var2 < this.tabs.size(); ++var2) {
         this.tabs.get(var2).component.loadNameFromConfig();
      }

      this.tabPane.removeAll();
      
      for(var2 = 0; var2 < this.tabs.size(); ++var2) {
         ComponentPanel var3 = this.tabs.get(var2);
         this.tabPane.add(var3, var3.component.state.caption);
      }

   }

   @Override
   public void addChild(LayoutComponent var1) {
      // The first child added becomes the selection until a tab change or removal replaces it.
      if (this.selected2 == null) {
         this.selected2 = var1;
      }

      ComponentPanel var2 = new ComponentPanel(var1);
      this.tabs.add(var2);
      this.tabPane.add(var2, var1.state.caption);
      var2.add(var1.getSwingComponent(), "Center");
      super.addChild(var1);
   }

   /**
    * Finds the position in the full tab list, which includes tabs hidden from the pane; -1 if
    * absent.
    */
   private int finishAttach(LayoutComponent var1) {
      for(int var2 = 0; var2 < this.tabs.size(); ++var2) {
         if (this.tabs.get(var2).component.equals(var1)) {
            return var2;
         }
      }

      return -1;
   }

   /**
    * Finds the position among tabs currently in the pane by matching each page's first component;
    * -1 if hidden or absent.
    */
   private int tabIndexOf(LayoutComponent var1) {
      for(int var2 = 0; var2 < this.tabPane.getComponentCount(); ++var2) {
         ComponentPanel var3 = (ComponentPanel)this.tabPane.getComponentAt(var2);
         if (var3.getComponent(0).equals(var1.getSwingComponent())) {
            return var2;
         }
      }

      return -1;
   }

   @Override
   public LayoutComponent removeChild(LayoutComponent var1) {
      int var2 = this.finishAttach(var1);
      if (var2 < 0) {
         return null;
      } else {
         ComponentPanel var3 = this.tabs.get(var2);
         // Any removal clears the selection, even when a different tab was removed.
         this.selected2 = null;
         this.tabPane.remove(var3);
         this.tabs.remove(var3);
         super.removeChild(var1);
         return null;
      }
   }

   @Override
   public void clearChildren() {
      // Each child gets onActivate before the tab pages are dropped.
      for(int var1 = 0; super.children != null && var1 < super.children.size(); ++var1) {
    	  super.children.get(var1).onActivate();
      }

      this.selected2 = null;
      this.tabPane.removeAll();
      this.tabs.clear();
      super.clearChildren();
   }

   @Override
   public OptionMenu buildProperties(ScratchPad var1, int var2) {
      OptionMenu var3 = new OptionMenu(var1, "Tabs PANEL", var2);
      var3.label = "Component Holders";
      var3.addSortName(0, 0, "Font");
      var3.addZoomOption(0);
      var3.addChoiceList(0, "Display first tab on show", 1, new String[]{"No", "Yes"});
      return var3;
   }

   @Override
   public int getSelectableCount() {
      return 1;
   }

   @Override
   public void onPreLayout() {
      this.tabPane.setFont(KeyboardUtils.scaleFont(super.font, super.GlobalSettings.zoom));
   }

   public void setTabEnabled(LayoutComponent var1, boolean var2) {
      int var3 = this.tabIndexOf(var1);
      if (var3 < 0) {
         return;
      }

      this.tabPane.setEnabledAt(var3, var2);
   }

   @Override
   public void setTargetEnabled(LayoutComponent var1, boolean var2) {
      int var4;
      if (var2) {
         int var3 = this.tabIndexOf(var1);
         if (var3 < 0) {
            var3 = this.finishAttach(var1);
            if (var3 < 0) {
               return;
            }

            ComponentPanel var5 = this.tabs.get(var3);
            // The list position can exceed the pane's tab count when earlier tabs are hidden, so
            // the insert index is capped at the end of the pane.
            if (var3 > this.tabPane.getComponentCount()) {
               var3 = this.tabPane.getComponentCount();
            }

            this.tabPane.add(var5, var1.state.caption, var3);
         }

         // Showing a tab also selects it, whether or not it was already in the pane.
         this.tabPane.setSelectedIndex(var3);
      } else {
         var4 = this.tabIndexOf(var1);
         if (var4 >= 0) {
            ComponentPanel var6 = (ComponentPanel)this.tabPane.getComponentAt(var4);
            // When the last visible tab is hidden, the pane is emptied with removeAll instead of
            // remove.
            if (this.tabPane.getComponentCount() == 1) {
               this.tabPane.removeAll();
            } else {
               this.tabPane.remove(var6);
            }
         }
      }

   }

   public void selectNextTab() {
      // Bounded by the pane's tab count, so only tabs currently in the pane are reachable.
      if (this.tabPane.getSelectedIndex() + 1 < this.tabPane.getTabCount()) {
         this.tabPane.setSelectedIndex(this.tabPane.getSelectedIndex() + 1);
      }
   }

   public void selectPreviousTab() {
      if (this.tabPane.getSelectedIndex() - 1 >= 0) {
         this.tabPane.setSelectedIndex(this.tabPane.getSelectedIndex() - 1);
      }
   }

   static {
      DEFAULT_PARAMS = new double[]{0.0D, 0.0D};
   }
}
