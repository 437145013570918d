package com.Dalrarel.graph.display;

import com.Dalrarel.VATFunctions.setup.InitPIDGaugeTypes;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.a.a.gauge.ScrollContainer;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ElementListener;
import com.Dalrarel.app.component.control.ItemControl;
import com.Dalrarel.app.component.control.ItemRenderer;
import com.steema.teechart.Zoom;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JComponent;

public class ItemListPanel extends LayoutComponent implements ElementListener {
  public static final int MODE_FIRST = 0;
  public static final int MODE_SECOND = 1;
  public static final int MODE_THIRD2 = 2;
  public static final int MODE_FOURTH2 = 3;

  public static final double[] DEFAULT_SIZES = new double[] { 400.0D, 400.0D,
      30.0D, 50.0D };

  public static final int ROW_LABEL = 0;
  public static final int ROW_VALUE = 1;
  public static final int ROW_UNIT = 2;
  public static final int ROW_HEADER = 3;
  public static final int ROW_FOOTER = 4;
  public static final int ROW_STATUS = 5;
  public static final int ROW_DETAIL = 6;

  public static final int[] DEFAULT_VISIBLE = { 1, 1, 0, 0, 0, 1, 0 };

  public static final String[] DEFAULT_LABELS = { null, null, "Not Specified",
      "Not Specified", null, "Lock PIDs to Display", "Not Specified" };

  public static final int COL_FIRST = 0;
  public static final int COL_SECOND = 1;
  public static final int COL_THIRD = 2;
  public static final int COL_FOURTH = 3;

  ScrollContainer scrollPane;
  LayoutComponent chartView;
  public static final int EVENT_SELECT = 0;
  public static final int EVENT_FILTER = 1;
  ModuleRegistry source = null;
  ArrayList<ConversionItem> visibleItems = new ArrayList();

  ArrayList<LayoutComponent> elements = new ArrayList();

  public int selectedIndex = -1;

  public boolean autoRefresh = true;

  boolean hasFilter = false;
  boolean filterActive = false;
  boolean showAll = false;

  int scrollOffset = 0;
  int columnCount = 2;

  public ItemListPanel() {
  }

  public ItemListPanel(ComponentDescriptor link, ScratchPad timeline) {
    super(link, timeline);
    this.defaultValues = DEFAULT_SIZES;
    this.defaultTextValues = DEFAULT_LABELS;
    this.intValues = DEFAULT_VISIBLE;
  }

  @Override
  public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad line) {
    return new ItemListPanel(desc, line);
  }

  @Override
  protected void onLoad() {
    this.state.id = 101;
    this.values[1] = this.defaultValues[1];
    this.chartView = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1),
        this.scratchPad);
    this.chartView.state.layoutType = 3;

    this.chartView.state.rows = 5;
    this.chartView.state.columns = 1;
    this.chartView.attachTo(this);
    if (this.chartView.getSwingComponent() != null) {
      this.chartView.getSwingComponent().setPreferredSize(
          new Dimension(1000, 2000));
    }
    this.scrollPane = new ScrollContainer(this.scratchPad,
        this.chartView.getSwingComponent());
    if (this.chartView.getSwingComponent() != null) {
      addMouseListeners(this.scrollPane);
    }
    this.scrollPane.setHorizontalScrollBarPolicy(30);
    this.scrollPane.getVerticalScrollBar().setUnitIncrement(20);
    this.scrollPane.setVerticalScrollBarPolicy(22);

    this.scrollPane.getViewport().addComponentListener(new ResizeListener(this));
  }

  @Override
  public void setString(int index, String input) {
    this.textValues[index] = input;
  }

  @Override
  public void setNumber(int index, double value) {
    this.values[index] = value;
  }

  protected ArrayList<ConversionItem> getVisibleItems() {
    ArrayList results = new ArrayList();
    if (this.source == null) {
      return results;
    }
    // selected ids are stored in one string, separated by character 0x01
    String[] items = this.textValues[4] != null ? this.textValues[4]
        .split("\u0001") : null;

    if ((items != null) && (items.length > 0)) {
      for (int i = 0; i < items.length; i++) {
        ConversionItem c = this.source.lookupModule(items[i], null);
        if ((c != null) && ((c.flags & 0x2) == 0))
          results.add(c);
      }
    } else {
      for (int i = 0; (this.source.getDataList() != null)
          && (i < this.source.getDataList().objects.size()); i++) {
        ConversionItem c = this.source.getDataList().objects.get(i);

        if ((c.flags & 0x2) > 0)
          continue;
        results.add(c);
      }
    }

    return results;
  }

  boolean hasChanged() {
    if (this.hasFilter == false) {
      return true;
    }
    SpWatchDataStore c = null;
    if (this.layoutInfo2 != null)
      c = (SpWatchDataStore) this.layoutInfo2.store.getState(4);
    ArrayList results = getVisibleItems();
    for (int i = 0; i < results.size(); i++) {
      int filter = 0;
      boolean bool = ((ConversionItem) results.get(i)).selected;

      if (c != null) {
        bool |= c.findEntry(0, ((ConversionItem) results.get(i)).pidName,
            ((ConversionItem) results.get(i)).shortName,
            ((ConversionItem) results.get(i)).getReadUnit()) != null;
      }

      if (!bool) {
        results.remove(i);
        i--;
      }
    }
    if (results.size() != this.visibleItems.size()) {
      return true;
    }
    for (int i = 0; i < results.size(); i++) {
      if (((ConversionItem) results.get(i)).pidName.compareTo((this.visibleItems
          .get(i)).pidName) != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void onActivate() {
    this.source = null;
    super.onActivate();
  }

  @Override
  public int getKind() {
    if (!this.autoRefresh) {
      return 0;
    }
    if (this.layoutInfo2 == null) {
      return 1;
    }
    this.source = ((ModuleRegistry) this.layoutInfo2.store.getState(1));

    if ((this.source != null) && (hasChanged())) {
      this.hasFilter = true;

      SpWatchDataStore c = (SpWatchDataStore) this.layoutInfo2.store.getState(4);

      ArrayList<ConversionItem> results = getVisibleItems();

      if (results.size() == 0) {
        return 0;
      }

      this.scrollOffset = 0;
      this.visibleItems.clear();
      for (int i = 0; i < results.size(); i++) {
        int filter = 0;
        boolean bool = false;

        if (c != null) {
          filter = c.findEntry(
              0,
              results.get(i).pidName,
              results.get(i).shortName,
              results.get(i).getReadUnit()) != null ? 1
              : 0;
        }
        bool = results.get(i).selected || (filter != 0);
        if (!bool)
          continue;
        this.visibleItems.add(results.get(i));
      }
      layoutItems();
      return 0;
    }
    return 1;
  }

  @Override
  public void onRebuild() {
    if (this.layoutInfo2 == null) {
      return;
    }
    this.source = ((ModuleRegistry) this.layoutInfo2.store.getState(1));

    if (this.source != null) {
      SpWatchDataStore c = (SpWatchDataStore) this.layoutInfo2.store.getState(4);
      ArrayList<ConversionItem> results = getVisibleItems();
      if (results.size() == 0) {
        return;
      }

      this.scrollOffset = 0;
      this.visibleItems.clear();
      for (int i = 0; i < results.size(); i++) {
        int filter = 0;
        boolean bool = false;

        if (c != null) {
          filter = c.findEntry(
              0,
              results.get(i).pidName,
              results.get(i).shortName,
              results.get(i).getReadUnit()) != null ? 1
              : 0;
        }
        bool = results.get(i).selected || (filter != 0);
        if (!bool)
          continue;
        this.visibleItems.add(results.get(i));
      }
      layoutItems();
    }
  }

  @Override
  public void setEditable(boolean b) {
    this.showAll = b;
    if (this.layoutInfo2 == null) {
      return;
    }
    this.source = ((ModuleRegistry) this.layoutInfo2.store.getState(1));

    if (this.source != null) {
      SpWatchDataStore c = (SpWatchDataStore) this.layoutInfo2.store.getState(4);
      ArrayList<ConversionItem> results = getVisibleItems();
      if (results.size() == 0) {
        return;
      }

      this.scrollOffset = 0;
      this.visibleItems.clear();
      for (int i = 0; i < results.size(); i++) {
        int filter = 0;
        boolean bool = false;

        if (c != null) {
          filter = c.findEntry(
              0,
              results.get(i).pidName,
              results.get(i).shortName,
              results.get(i).getReadUnit()) != null ? 1
              : 0;
        }
        bool = results.get(i).selected || (filter != 0);
        if (this.showAll) {
          if (!bool) {
            continue;
          }
          this.visibleItems.add(results.get(i));
        } else {
          if (this.showAll)
            continue;
          this.visibleItems.add(results.get(i));
        }
      }

      layoutItems();
    }
  }

  @Override
  public void onLayoutChange() {
    if ((this.selectedIndex != -1)
        && (this.selectedIndex < this.elements.size())) {
      this.chartView.getSwingComponent().scrollRectToVisible(
          this.elements.get(this.selectedIndex)
              .getSwingComponent().getBounds());
    }
    this.scrollPane.repaint();
  }

  @Override
  public void selectElement(int index) {
  }

  public void selectIndex(int index) {
    this.selectedIndex = index;
    for (int i = 0; i < this.elements.size(); i++)
      this.elements.get(i)
          .getSelectionCount(i == this.selectedIndex);
  }

  @Override
  public void clear() {
  }

  @Override
  public void commit() {
  }

  public void onScroll(double xOffset, double yOffset) {
  }

  public void onRefresh2() {
  }

  public void onZoom(Zoom z) {
  }

  @Override
  public void setElementState(int type, boolean visible) {
    if (type == 0) {
      for (int i = 0; i < this.elements.size(); i++)
        if (this.elements.get(i) != null)
          ((ItemControl) this.elements.get(i)).setSelectable(visible);
    } else {
      if ((this.selectedIndex == -1) || (this.selectedIndex >= this.elements.size())) {
        return;
      }
      if (this.elements.get(this.selectedIndex) == null) {
        return;
      }
      ((ItemControl) this.elements.get(this.selectedIndex)).setHighlighted(visible);
    }
  }

  @Override
  public void updateAll() {
    for (int i = 0; i < this.elements.size(); i++)
      if (this.elements.get(i) != null)
        ((ItemControl) this.elements.get(i)).refresh();
  }

  @Override
  public void setMultiSelect(boolean visible)
  {
    if ((this.selectedIndex == -1) || (this.selectedIndex >= this.elements.size())) {
      return;
    }
    if (this.elements.get(this.selectedIndex) == null) {
      return;
    }
    ((ItemControl) this.elements.get(this.selectedIndex)).setEditable(visible);
  }

  @Override
  public void onPreLayout()
  {
  }

  @Override
  public void setFocusable(boolean dir) {
    if (dir)
      this.columnCount += 1;
    else {
      this.columnCount -= 1;
    }

    if (this.columnCount < 1) {
      this.columnCount = 1;
    }
    layoutItems();
  }

  final void layoutItems() {
    this.elements.clear();
    this.chartView.clearChildren();

    InitPIDGaugeTypes types = (InitPIDGaugeTypes)this.scratchPad.getState(66);

    if (this.visibleItems.size() == 0) {
      double w = getSwingComponent().getWidth() - 50;

      this.chartView.state.setHeight(400.0D);
      this.chartView.getSwingComponent().setPreferredSize(
          new Dimension((int) w, 400));
      w = this.chartView.getSwingComponent().getWidth();
      this.chartView.setString(0, "White");

      LayoutComponent top = ComponentFactory.componentFactory.createChild(
          new ComponentDescriptor(0, 0), this.scratchPad);
      top.state.x = 0.0D;
      top.state.y = 0.0D;
      top.state.setHeight(this.values[1] * 3.0D);
      top.state.setWidth(w);
      top.attachTo(this.chartView);
      top.setNumber(0, 0.0D);
      top.setNumber(1, 0.0D);
      top.setNumber(2, 0.0D);

      top.setString(4, "White");
      top.setString(0, this.textValues[5]);
      return;
    }

    double w = getSwingComponent().getWidth() - 50;
    this.chartView.state.setHeight(this.values[1] * this.visibleItems.size());
    this.chartView.getSwingComponent().setPreferredSize(
        new Dimension((int) w, (int) this.values[1] * this.visibleItems.size()));

    int limit = this.columnCount;
    if (this.visibleItems.size() < limit) {
      limit = this.visibleItems.size();
    }
    int index = 0;
    while (index < this.visibleItems.size()) {
      int val = index / limit;
      LayoutComponent line = ComponentFactory.componentFactory.createChild(
          new ComponentDescriptor(0, 1), this.scratchPad);
      line.state.layoutType = 2;
      line.state.x = 0.0D;
      line.state.y = (this.values[1] * val);
      line.state.setHeight(this.values[1]);
      line.state.setWidth((double) this.chartView.getSwingComponent().getWidth());
      line.state.rows = 1;
      line.state.columns = limit;
      line.attachTo(this.chartView);
      line.setString(0, "White");
      line.setNumber(0, 0.0D);

      for (int offset = 0; (offset < limit)
          && (index < this.visibleItems.size()); offset++, index++) {
        ConversionItem c = this.visibleItems.get(index);

        int selMode = 1;
        if (types != null) {
          selMode = types.getGaugeType(
              c.getReadText());
        }

        LayoutComponent cellPanel = ComponentFactory.componentFactory.createChild(
            new ComponentDescriptor(0, 1), this.scratchPad);
        cellPanel.state.layoutType = 1;

        cellPanel.state.column = (offset + 1);
        cellPanel.state.row = 1;
        cellPanel.attachTo(line);
        cellPanel.setString(0, "White");
        cellPanel.setNumber(0, 2.0D);

        LayoutComponent container = ComponentFactory.componentFactory.createChild(
            new ComponentDescriptor(0, 1), this.scratchPad);
        container.state.layoutType = 2;
        container.state.columns = 4;
        container.state.rows = 1;
        container.state.setFlags(1);
        container.state.setHeight(this.values[2]);
        container.attachTo(cellPanel);
        container.setString(0, "White");
        container.setNumber(0, 0.0D);

        LayoutComponent nameDisplay = ComponentFactory.componentFactory.createChild(
            new ComponentDescriptor(0, 0), this.scratchPad);
        nameDisplay.state.column = 1;
        nameDisplay.state.row = 1;
        nameDisplay.attachTo(container);
        nameDisplay.setString(0, "  " + c.pidName);
        nameDisplay.setString(3, this.textValues[2]);
        nameDisplay.setNumber(0, 2.0D);
        nameDisplay.setString(4, "White");
        nameDisplay.setNumber(2, 0.0D);

        LayoutComponent unitDisplay = ComponentFactory.componentFactory.createChild(
            new ComponentDescriptor(0, 0), this.scratchPad);
        unitDisplay.state.column = 4;
        unitDisplay.state.row = 1;
        unitDisplay.attachTo(container);
        unitDisplay.setString(0, c.getReadUnit() + "  ");
        unitDisplay.setString(3, this.textValues[2]);
        unitDisplay.setNumber(0, 4.0D);
        unitDisplay.setString(4, "White");
        unitDisplay.setNumber(2, 0.0D);

        LayoutComponent item = ComponentFactory.componentFactory.createChild(
            new ComponentDescriptor(0, 25), this.scratchPad);
        ((ItemRenderer) item).render(c, 0);
        item.state.setFlags(0);
        item.state.alignment = 1;
        item.state.column = 2;
        item.state.row = 1;
        item.attachTo(container);
        item.setNumber(0, 4.0D);
        item.setString(2, "White");
        item.setNumber(2, 0.0D);

        LayoutComponent readonly = ComponentFactory.componentFactory.createChild(
            new ComponentDescriptor(0, 0), this.scratchPad);
        readonly.state.column = 3;
        readonly.state.row = 1;
        readonly.attachTo(container);
        readonly.setNumber(0, 2.0D);
        readonly.setString(4, "White");
        readonly.setNumber(2, 0.0D);

        readonly.setString(0, "  " + c.getReadText());
        readonly.pidObject = c;

        LayoutComponent gauge = ComponentFactory.componentFactory.createChild(
            new ComponentDescriptor(0, 1), this.scratchPad);
        gauge.state.layoutType = 2;
        gauge.state.columns = 1;
        gauge.state.rows = 1;
        gauge.state.setFlags(0);
        gauge.attachTo(cellPanel);
        gauge.setString(0, "White");

        LayoutComponent gaugeView = ComponentFactory.componentFactory
            .createChild(new ComponentDescriptor(0, 112), this.scratchPad);
        ((ItemControl) gaugeView).setItem(c);
        gaugeView.state.alignment = selMode;
        gaugeView.state.column = 1;
        gaugeView.state.row = 1;
        gaugeView.attachTo(gauge);

        gaugeView.dirty = this.dirty;
        gaugeView.dispatchState(1);
        gaugeView.cachedData = this;
        ((ItemControl) gaugeView).setLevel(index);
        this.elements.add(gaugeView);
      }
    }

    dispatchState(1);
    if ((this.selectedIndex > -1) && (this.selectedIndex < this.elements.size()))
      selectIndex(this.selectedIndex);
  }

  public void setSelectedEnabled(boolean enable)
  {
    if (!enable) {
      for (int i = 0; i < this.elements.size(); i++) {
        if (this.elements.get(i) == null) continue;
      }
    } else {
      if (this.selectedIndex == -1) {
        return;
      }
      if (this.elements.get(this.selectedIndex) == null) {
        return;
      }
    }
  }

  @Override
  public JComponent getSwingComponent() {
    return this.scrollPane;
  }
}
