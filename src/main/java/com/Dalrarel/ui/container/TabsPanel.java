/*
 * Wraps a JTabbedPane in which each child sits in the center of its own ComponentPanel page. The
 * tabs list keeps every added page in add order, while the pane can hold fewer because
 * setTargetEnabled removes and reinserts pages. So list positions and pane positions can differ,
 * and listIndexOf and tabIndexOf look up each kind separately. onTabChanged records the newly
 * selected child as selectedTab, sends tabState carrying the pane index to eventHandler, and adds
 * a key to the structure's history. Text value 0 names the style for font and color, number 0 sets
 * or clears mode bit 1, and number 1 asks for the first tab on layout change.
 */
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
   /**
    * Used both as the default text values and as the style name applied in onLoad.
    */
   public static final String[] DEFAULT_TITLES = new String[]{"Not Specified"};
   public static final int[] DEFAULT_ENABLED = new int[]{0};
   public static final int ALIGN_LEFT2 = 0;
   public static final int ALIGN_RIGHT2 = 1;
   /**
    * Two numbers, the mode toggle and "display first tab", both off by default.
    */
   public static final double[] DEFAULT_PARAMS;
   /**
    * The child reported as source. It is set to the first child added, updated on tab changes, and
    * cleared by any removal.
    */
   public LayoutComponent selectedTab = null;
   private ArrayList<ComponentPanel> tabs = new ArrayList<>();
   JTabbedPane tabPane = new JTabbedPane();
   /**
    * One event object is reused; its value is overwritten with the pane index on each change and
    * read again for the history key.
    */
   private ComponentEvent2 tabState = new ComponentEvent2(11);

   public TabsPanel() {
   }

   public TabsPanel(ComponentDescriptor descriptor, ScratchPad pad) {
      super(descriptor, pad);
      super.defaultValues = DEFAULT_PARAMS;
      super.defaultTextValues = DEFAULT_TITLES;
      super.intValues = DEFAULT_ENABLED;
   }

   @Override
   public LayoutComponent getSource() {
      return this.selectedTab;
   }

   @Override
   protected void onLoad() {
      this.tabPane.addChangeListener(new StateForwarder(this));
      this.tabPane.setFocusable(false);
      // Applies the default style, so the pane has a font and color before any tab is added.
      this.setString(0, DEFAULT_TITLES[0]);
      this.addMouseListeners((JComponent)null);
   }

   @Override
   public void onLayoutChange() {
      // Number 1 is the "Display first tab on show" choice (0 No, 1 Yes); the count checked is the
      // list size, not the pane's page count.
      if (this.getNumber(1) > 0.0D && this.getTabCount() > 0) {
         this.tabPane.setSelectedIndex(0);
      }

   }

   @Override
   public void setString(int index, String value) {
      // Any text index is stored, but only index 0 restyles. The font is also kept in super.font
      // so onPreLayout can rescale it from the unzoomed value.
      super.textValues[index] = value;
      if (index == 0) {
         this.tabPane.setForeground(StyleResolver.getTextColor(value));
         this.tabPane.setFont(super.font = StyleResolver.getFont(value));
      }

   }

   @Override
   public void setNumber(int index, double value) {
      super.values[index] = value;
      if (index == 0) {
         // A positive value sets bit 1 of mode; zero or a negative value clears it (-2 masks off
         // only that bit).
         if (value > 0.0D) {
            super.mode |= 1;
         } else {
            super.mode &= -2;
         }
      }

   }

   public int getTabCount() {
      // Counts every page in the list, including pages currently removed from the pane.
      return this.tabs.size();
   }

   @Override
   public JComponent getSwingComponent() {
      return this.tabPane;
   }

   @Override
   public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad pad) {
      return new TabsPanel(descriptor, pad);
   }

   private ComponentPanel getSelectedTab() {
      int index = this.tabPane.getSelectedIndex();
      // Guards the -1 of an empty selection. The cast relies on every page being a ComponentPanel,
      // which addChild and setTargetEnabled ensure.
      return index >= 0 && index < this.tabPane.getComponentCount() ? (ComponentPanel)this.tabPane.getComponentAt(index) : null;
   }

   @Override
   public LayoutComponent getTarget() {
      ComponentPanel tab = this.getSelectedTab();
      return tab == null ? null : tab.component;
   }

   void onTabChanged(ChangeEvent event) {
      ComponentPanel tab = this.getSelectedTab();
      // Changes while the pane still has zero width are ignored for selection and events.
      if (tab != null && this.tabPane.getWidth() > 0) {
         this.selectedTab = tab.component;
         this.tabState.value = (double)this.tabPane.getSelectedIndex();
         if (super.eventHandler != null) {
            super.eventHandler.onEvent(this.tabState);
         }
      }

      if (super.state.structure != null) {
         // Added whenever a structure exists, even when the step above was skipped, in which case
         // it reuses the last stored index.
         super.state.structure.history.addKey(8, new KeyPress(super.state, (int)this.tabState.value));
      }

   }

   @Override
   public void onStyleChanged(Catalog catalog) {
      int i;
      for(i = 0; i < this.tabs.size(); ++i) {
         // Names are reloaded first so the captions read below are current.
         this.tabs.get(i).component.loadNameFromConfig();
      }

      // The pane is rebuilt from the full list, so pages that setTargetEnabled had removed appear
      // again, in list order.
      this.tabPane.removeAll();
      
      for(i = 0; i < this.tabs.size(); ++i) {
         ComponentPanel tab = this.tabs.get(i);
         this.tabPane.add(tab, tab.component.state.caption);
      }

   }

   @Override
   public void addChild(LayoutComponent child) {
      // The first child added becomes selectedTab; later additions leave it unchanged.
      if (this.selectedTab == null) {
         this.selectedTab = child;
      }

      ComponentPanel tab = new ComponentPanel(child);
      this.tabs.add(tab);
      this.tabPane.add(tab, child.state.caption);
      // The child's Swing component fills the page's center.
      tab.add(child.getSwingComponent(), "Center");
      super.addChild(child);
   }

   private int listIndexOf(LayoutComponent child) {
      for(int i = 0; i < this.tabs.size(); ++i) {
         // Finds the position in the list, which is the only index that can locate a page
         // currently missing from the pane.
         if (this.tabs.get(i).component.equals(child)) {
            return i;
         }
      }

      return -1;
   }

   private int tabIndexOf(LayoutComponent child) {
      for(int i = 0; i < this.tabPane.getComponentCount(); ++i) {
         ComponentPanel page = (ComponentPanel)this.tabPane.getComponentAt(i);
         // Matches on the page's first Swing component and returns the pane position; a page not
         // in the pane gives -1.
         if (page.getComponent(0).equals(child.getSwingComponent())) {
            return i;
         }
      }

      return -1;
   }

   @Override
   public LayoutComponent removeChild(LayoutComponent child) {
      int index = this.listIndexOf(child);
      if (index < 0) {
         return null;
      } else {
         ComponentPanel tab = this.tabs.get(index);
         // selectedTab is cleared whichever tab goes. Both outcomes return null, so callers cannot
         // tell a removal from a miss.
         this.selectedTab = null;
         this.tabPane.remove(tab);
         this.tabs.remove(tab);
         super.removeChild(child);
         return null;
      }
   }

   @Override
   public void clearChildren() {
      for(int i = 0; super.children != null && i < super.children.size(); ++i) {
    	  // Each child's onActivate runs before the pages and lists are emptied.
    	  super.children.get(i).onActivate();
      }

      this.selectedTab = null;
      this.tabPane.removeAll();
      this.tabs.clear();
      super.clearChildren();
   }

   @Override
   public OptionMenu buildProperties(ScratchPad pad, int updateMode) {
      OptionMenu menu = new OptionMenu(pad, "Tabs PANEL", updateMode);
      menu.label = "Component Holders";
      menu.addSortName(0, 0, "Font");
      menu.addZoomOption(0);
      menu.addChoiceList(0, "Display first tab on show", 1, new String[]{"No", "Yes"});
      return menu;
   }

   @Override
   public int getSelectableCount() {
      return 1;
   }

   @Override
   public void onPreLayout() {
      // Scales from the stored base font each time, so repeated pre-layouts do not compound the
      // zoom.
      this.tabPane.setFont(KeyboardUtils.scaleFont(super.font, super.GlobalSettings.zoom));
   }

   public void setTabEnabled(LayoutComponent child, boolean enabled) {
      // Only a page currently in the pane can be enabled or disabled; a removed page is ignored.
      int index = this.tabIndexOf(child);
      if (index < 0) {
         return;
      }

      this.tabPane.setEnabledAt(index, enabled);
   }

   @Override
   public void setTargetEnabled(LayoutComponent child, boolean enabled) {
      int paneIndex;
      if (enabled) {
         // If the page is already in the pane, it is only selected. Otherwise it is reinserted at
         // its list position, clamped to the pane's count: with 4 listed and 2 shown, list index 3
         // becomes 2, the end.
         int index = this.tabIndexOf(child);
         if (index < 0) {
            index = this.listIndexOf(child);
            if (index < 0) {
               return;
            }

            ComponentPanel tab = this.tabs.get(index);
            if (index > this.tabPane.getComponentCount()) {
               index = this.tabPane.getComponentCount();
            }

            this.tabPane.add(tab, child.state.caption, index);
         }

         // Selects the pane position that was found or just used for insertion, so enabling a tab
         // also brings it to the front.
         this.tabPane.setSelectedIndex(index);
      } else {
         // Disabling removes the page from the pane but keeps it in the list, so it can be
         // re-enabled or restored by onStyleChanged.
         paneIndex = this.tabIndexOf(child);
         if (paneIndex >= 0) {
            ComponentPanel page = (ComponentPanel)this.tabPane.getComponentAt(paneIndex);
            // When it is the only page, the pane is emptied with removeAll.
            if (this.tabPane.getComponentCount() == 1) {
               this.tabPane.removeAll();
            } else {
               this.tabPane.remove(page);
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
      // At the first tab, or with nothing selected (-1), nothing changes.
      if (this.tabPane.getSelectedIndex() - 1 >= 0) {
         this.tabPane.setSelectedIndex(this.tabPane.getSelectedIndex() - 1);
      }
   }

   static {
      // Defaults for number 0 (mode bit) and number 1 (first tab on show), both off.
      DEFAULT_PARAMS = new double[]{0.0D, 0.0D};
   }
}
