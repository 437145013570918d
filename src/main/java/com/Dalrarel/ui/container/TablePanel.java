package com.Dalrarel.ui.container;

import com.Dalrarel.a.a.gauge.ScrollContainer;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyEventQueue;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.Kernel.FileUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TablePanel extends LayoutComponent implements ComponentGroup
{
  public static final int COL_KEY = 0;
  public static final int COL_VALUE = 1;
  public static final int COL_CHECK = 2;
  public static final int COL_IMAGE = 3;
  public static final int COL_COLOR = 4;
  public static final int COL_FONT = 5;
  public static final int COL_LINK = 6;
  public static final int COL_BUTTON = 7;
  public static final double[] DEFAULT_VALUES = {1, 0, 0, 0, 0, 0, 1, 100};
  public static final int PROP_SORT_COLUMN = 0;
  public static final int PROP_ROW_HEIGHT = 1;
  public static final int PROP_DEFAULT_ROW = 2;
  public static final int PROP_COLUMN_NAMES = 3;
  public static final int PROP_SHOW_HEADER = 4;
  public static final int PROP_USE_RENDERER = 5;
  public static final int PROP_SORTABLE = 6;
  public static final int PROP_ROW_COLORS = 7;
  public static final int PROP_UNUSED_8 = 8;
  public static final int PROP_FONTS = 9;
  public static final int PROP_BACKGROUND = 10;
  public static final int PROP_COLUMN_TYPES = 11;
  public static final int PROP_COLUMN_PRIORITY = 12;
  public static final String DEFAULT_NAMES[] = {
      null, null, null, null, null, null,
      "Not Specified", "Not Specified", "Not Specified",
      "Not Specified", "Not Specified", null, null
  };
  public static final int DEFAULT_FLAGS[] = {
      0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0
  };
  public static final int FLAG_SCROLLABLE = 1;
  public static final int FLAG_HEADER_HIDDEN = 2;
  public static final int FLAG_SORTABLE = 4;
  public static final int FLAG_EDITABLE = 8;
  public static final String HEADER_OPTIONS[] = {"Disable Header"};
  private int preferredWidths[] = null;
  private int minWidths[] = null;
  private int maxWidths[] = null;
  private int rowHeights[] = null;
  public String columnLabels[] = null;
  private String selectedKey = null;
  private int savedRow = -1;
  private int sortColumn = 0;
  private KeyEventQueue subscription = null;
  protected ComponentEvent2 rowSelectEvent = new ComponentEvent2(1);
  protected ComponentEvent2 clickEvent = new ComponentEvent2(2);
  protected ComponentEvent2 doubleClickEvent = new ComponentEvent2(16);
  protected SortableTableModel model;
  protected JTable table;
  protected JTableHeader header;
  protected StyledCellRenderer renderer;
  protected ListSelectionModel selectionModel;
  private ScrollContainer scrollPane;
  private int[] columnTypes = null;
  private int[] columnSortKeys = null;  // per-column sort mode
  private static final int DEFAULT_INDEX = 0;
  private int previousRow = -1;
  private int currentRow = DEFAULT_INDEX;
  private int cachedRowHeight = 0;
  private boolean selectionActive = true;

  public TablePanel()
  {
  }

  public TablePanel(ComponentDescriptor desc, ScratchPad pad)
  {
    super(desc, pad);
    defaultValues = DEFAULT_VALUES;
    defaultTextValues = DEFAULT_NAMES;
    intValues = DEFAULT_FLAGS;
  }

  @Override
  public OptionMenu buildProperties(ScratchPad pad, int updateMode)
  {
    return null;
  }

  @Override
  public void setNumber(int index, double value)
  {
    values[index] = value;
    if (index == PROP_SORT_COLUMN)
    {
      model.setColumnCount((int) values[PROP_SORT_COLUMN]);
    }
    else if (index == PROP_SHOW_HEADER)
    {
      if (value > 0)
      {
        mode |= FLAG_SCROLLABLE;
        state.flags |= FLAG_HEADER_HIDDEN;
      }
      else
      {
        if (values[PROP_USE_RENDERER] == 0)
        {
          mode &=~FLAG_SCROLLABLE;
        }
        state.flags &=~FLAG_HEADER_HIDDEN;
      }
    }
    else if (index == PROP_USE_RENDERER)
    {
      if (value > 0)
      {
        mode |= FLAG_SCROLLABLE;
        renderer.mode |= FLAG_SCROLLABLE;
        state.flags |= FLAG_SORTABLE;
      }
      else
      {
        if (values[PROP_SHOW_HEADER] == 0)
        {
          mode &=~FLAG_SCROLLABLE;
        }
        renderer.mode &=~FLAG_SCROLLABLE;
        state.flags &=~FLAG_SORTABLE;
      }
    }
  }

  @Override
  public void setString(int index, String value)
  {
    textValues[index] = value;
    if (index == PROP_SORT_COLUMN)
    {
      preferredWidths = parseIntValues(value.split("\u0001"));
    }
    else if (index == PROP_ROW_HEIGHT)
    {
      minWidths = parseIntValues(value.split("\u0001"));
    }
    else if (index == PROP_DEFAULT_ROW)
    {
      maxWidths = parseIntValues(value.split("\u0001"));
    }
    else if (index == PROP_COLUMN_NAMES)
    {
      // column names
      model.setColumnNames(value.split("\u0001"));
    }
    else if (index == PROP_SHOW_HEADER)
    {
      // row heights
      rowHeights = parseIntValues(value.split("\u0001"));
    }
    else if (index == PROP_USE_RENDERER)
    {
      // column labels
      columnLabels = value.split("\u0001");
    }
    else if (index == PROP_BACKGROUND)
    {
      scrollPane.getViewport().setBackground(StyleResolver.getNamedColor(value, 1));
    }
    else if (index == PROP_ROW_COLORS)
    {
      String params[] = value.split("\u0001");
      if (params.length == 0) return;
      renderer.backgrounds = new Color[params.length];
      for (int i = 0; i < params.length; i++)
      {
        renderer.backgrounds[i] = StyleResolver.getNamedColor(params[i], 1);
      }
    }
    else if (index == PROP_FONTS)
    {
      String params[] = value.split("\u0001");
      if (params.length == 0) return;
      renderer.foregrounds = new Color[params.length];
      renderer.fonts = new Font[params.length];
      renderer.baseFonts = new Font[params.length];
      for (int i = 0; i < params.length; i++)
      {
        renderer.foregrounds[i] = StyleResolver.getTextColor(params[i]);
        renderer.fonts[i] = StyleResolver.getFont(params[i]);
        renderer.baseFonts[i] = renderer.fonts[i];
      }
    }
    else if (index == PROP_COLUMN_TYPES)
    {
      columnTypes = null;
      if (textValues[PROP_COLUMN_TYPES] == null) return;
      String params[] = textValues[PROP_COLUMN_TYPES].split("\u0001");
      if (params.length > 0)
      {
        columnTypes = new int[params.length];
        for (int i = 0; i < params.length; i++)
        {
          columnTypes[i] = Integer.parseInt(params[i]);
        }
      }
    }
    else if (index == PROP_COLUMN_PRIORITY)
    {
      columnSortKeys = null;
      if (textValues[PROP_COLUMN_PRIORITY] == null) return;
      String params[] = textValues[PROP_COLUMN_PRIORITY].split("\u0001");
      if (params.length > 0)
      {
        columnSortKeys = new int[params.length];
        for (int i = 0; i < params.length; i++)
        {
          columnSortKeys[i] = Integer.parseInt(params[i]);
        }
      }
    }
  }

  @Override
  public int getRowHeight()
  {
    if (cachedRowHeight > 0) return cachedRowHeight;
    cachedRowHeight = getRowHeightFor(0);
    return cachedRowHeight;
  }

  @Override
  public int getHeaderHeight()
  {
    if ((state.flags & FLAG_SCROLLABLE) > 0) return 0;
    return renderer.rowHeight;
  }

  @Override
  public void updateHeaderVisibility()
  {
    if ((state.flags & FLAG_SCROLLABLE) == 0)
    {
      header.setDefaultRenderer(renderer);
      table.setTableHeader(header);
    }
    else
    {
      table.setTableHeader(null);
    }
    scrollPane.getViewport().removeAll();
    scrollPane.getViewport().add(table);
  }

  void onFxMouseDragged(MouseEvent e)
  {
    if (model.getRowCount() == 0) return;
    if (previousRow >= 0)
    {
      setRowFlag(previousRow, false);
      previousRow = -1;
    }
    if (values[PROP_SORTABLE] == 0) return;
    sortColumn = columnAt(e.getX());
    int ty;
    ty = 0;
    if (columnSortKeys != null && sortColumn < columnSortKeys.length)
    {
      ty = columnSortKeys[columnAt(e.getX())];
    }
    model.sortByColumn(columnAt(e.getX()), ty, -1);

    for (int key = 0; key < model.getRowCount(); key++)
    {
      refreshRow(key);
    }
    currentRow = DEFAULT_INDEX;
    table.setRowSelectionInterval(currentRow, currentRow);
    fireSelectionEvent();
    JScrollBar scroll = scrollPane.getVerticalScrollBar();
    if (scroll != null)
    {
      scroll.setValue(0);
    }
  }

  public void sortColumn(int x)
  {
    sortByColumn(x, -1);
  }

  @Override
  public void sortByColumn(int x, int sortType)
  {
    if (model.getRowCount() == 0) return;
    if (previousRow >= 0)
    {
      setRowFlag(previousRow, false);
      previousRow = -1;
    }
    if (values[PROP_SORTABLE] == 0) return;

    int ty = 0;
    if (columnSortKeys != null && x < columnSortKeys.length)
    {
      ty = columnSortKeys[x];
    }
    model.sortByColumn(x, ty, sortType);

    for (int index = 0; index < model.getRowCount(); index++)
    {

      refreshRow(index);
    }
    currentRow = DEFAULT_INDEX;
    table.setRowSelectionInterval(currentRow, currentRow);
    fireSelectionEvent();
    JScrollBar scroll = scrollPane.getVerticalScrollBar();
    if (scroll != null)
    {
      scroll.setValue(0);
    }
  }

  private int columnAt(int x)
  {
    int x2 = 0;
    for (int col = 0; col < table.getColumnModel().getColumnCount(); col++)
    {
      x2 += table.getColumnModel().getColumn(col).getWidth();
      if (x < x2) return col;
    }
    return DEFAULT_INDEX;
  }

  @Override
  protected void onLoad()
  {
    model = new SortableTableModel();
    table = new JTable(model);
    header = new JTableHeader(table.getColumnModel());
    header.addMouseListener(new HeaderClickListener(this));
    renderer = new StyledCellRenderer(this);
    scrollPane = new ScrollContainer(scratchPad);

    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    selectionModel = table.getSelectionModel();
    table.setDefaultRenderer(Object.class, new ComponentCellRenderer());
    selectionModel.addListSelectionListener(new SelectionChangeListener(this));
    model.setColumnCount((int) values[PROP_SORT_COLUMN]);
    updateHeaderVisibility();
    addMouseListeners(scrollPane);
    addMouseListeners(table);
    setString(PROP_BACKGROUND, textValues[PROP_BACKGROUND]);
    setString(PROP_ROW_COLORS, textValues[PROP_ROW_COLORS]);
    setString(PROP_FONTS, textValues[PROP_FONTS]);
    table.addMouseWheelListener(new WheelScrollListener(this));
  }

  @Override
  public JComponent getSwingComponent()
  {
    return scrollPane;
  }

  @Override
  public LayoutComponent createChild(ComponentDescriptor lamp,
                                     ScratchPad owner)
  {
    return new TablePanel(lamp, owner);
  }

  @Override
  public void addChild(LayoutComponent c)
  {
    c.state.name = state.name + "_TableData";
    c.state.attach(this);
    c.setParentForTree(parent);
    model.addValue(c);
    super.addChild(c);
  }

  final void onSelectionChanged()
  {
    if (model.getRowCount() == 0) return;
    int selectedRow = table.getSelectedRow();
    if (selectedRow < 0) return;
    currentRow = (int)(rowSelectEvent.value = selectedRow);
    if (eventHandler != null && !selectionActive)
    {
      eventHandler.onEvent(rowSelectEvent);
    }
    fireSelectionEvent();
  }

  @Override
  public int getRowCount()
  {
    return model.getRowCount();
  }

  @Override
  public LayoutComponent getCell(int index, int defaultOffset)
  {
    return (LayoutComponent) model.getValueAt(index, defaultOffset);
  }

  @Override
  public void clearChildren()
  {
    model.clearRows();
    super.clearChildren();
  }

  public int getRowHeightFor(int index)
  {
    int height;

    if (rowHeights != null && index < rowHeights.length)
    {
      return rowHeights[index];
    }
    if (values[PROP_ROW_HEIGHT] > 0)
    {
      return (int) values[PROP_ROW_HEIGHT];
    }
    height = globalSettings.getLayoutValue(5);
    if (height > 0) return height;
    return globalSettings.getLayoutDefault(5);
  }

  @Override
  public void setRowEnabled(int index, boolean enabled)
  {
    ArrayList rowList = model.getRow(index);
    for (int i = 0; rowList != null && i < rowList.size(); i++)
    {
      if (!((LayoutComponent) rowList.get(i)).active)
      {
        ((LayoutComponent) rowList.get(i)).dirty = enabled;
      }
    }
  }

  private void applyHighlightCells()
  {
    if (ComponentFactory.indent == null) return;
    for (int row = 0; row < model.getRowCount(); row++)
    {
      for (int col = 0; col < model.getColumnCount(); col++)
      {
        if (columnTypes != null)
        {
          int mode = col < columnTypes.length ? columnTypes[col] : columnTypes[columnTypes.length - 1];
          if (mode == COL_CHECK)
          {
            LayoutComponent lc = (LayoutComponent) model.getValueAt(row, col);
            if (lc != null)
            {
              lc.applyStringConfig(ComponentFactory.indent, null);
            }
          }
          if (mode == COL_COLOR)
          {
            LayoutComponent lc = (LayoutComponent) model.getValueAt(row, col);
            if (lc != null)
            {
              lc.applyStringConfig(null, ComponentFactory.indent);
            }
          }
        }

      }
    }
  }

  private void applyCellConfig()
  {
    String textYes[] = textValues[6].split("\u0001");
    String textNo[] = textValues[8].split("\u0001");

    for (int row = 0; row < model.getRowCount(); row++)
    {
      for (int col = 0; col < model.getColumnCount(); col++)
      {
        LayoutComponent lc = (LayoutComponent) model.getValueAt(row, col);
        if (lc != null)
        {
          lc.onNamedEvent(col < textYes.length ? textYes[col] : textYes[textYes.length - 1], col < textNo.length ? textNo[col] : textNo[textNo.length - 1]);
          if (columnTypes != null)
          {
            int mode = col < columnTypes.length ? columnTypes[col] : columnTypes[columnTypes.length - 1];
            lc.onLayoutModeChanged(mode);
          }
          else
          {

            lc.onLayoutModeChanged(COL_KEY);
          }
        }

      }
    }
  }

  private String columnWidthKey(int colIndex)
  {
    return "TableColumnWidth_" + state.structure.name + "_" + state.name + "_Col" + String
      .valueOf(colIndex);
  }

  final void saveColumnWidths()
  {
    String s = null;
    boolean w = false;
    for (int i = 0; i < table.getColumnModel().getColumnCount(); i++)
    {
      TableColumn col = table.getColumnModel().getColumn(i);
      int cs = col.getWidth();
      if (cs == 0) continue;
      s = AppConfig.properties[13].getProperty(columnWidthKey(i));
      int m = 0;
      if (s != null) m = FileUtils.parseInt(s);
      if (m != cs)
      {
        AppConfig.properties[13].setProperty(columnWidthKey(i), String.valueOf(col.getWidth()));
        w = true;
      }
    }
    if (w) AppConfig.saveFile(13);
  }

  private void applyColumnLayout()
  {
    String s = null;

    for (int i = 0; i < table.getColumnModel().getColumnCount(); i++)
    {
      TableColumn col = table.getColumnModel().getColumn(i);
      int m = 0;
      if (globalSettings.getConfigValue(4) > 0)
      {
        s = AppConfig.properties[13].getProperty(columnWidthKey(i));
        if (s != null) m = FileUtils.parseInt(s);
      }
      if (m > 0)
      {
        col.setPreferredWidth(m);
      }
      else if (preferredWidths != null && i < preferredWidths.length)
      {
        col.setPreferredWidth(preferredWidths[i]);
      }
      if (minWidths != null && i < minWidths.length) col.setMinWidth(minWidths[i]);
      if (maxWidths != null && i < maxWidths.length) col.setMaxWidth(maxWidths[i]);
      col.addPropertyChangeListener(new ColumnWidthListener(this));
    }
    int scale = globalSettings.zoom;
    if ((mode & FLAG_SCROLLABLE) == 0) scale = 100;
    for (int i = 0; i < model.getRowCount(); i++)
    {
      int rh;
      if (rowHeights != null && i < rowHeights.length)
      {
        rh = rowHeights[i];
      }
      else if (values[PROP_ROW_HEIGHT] > 0)
      {
        rh = (int) values[PROP_ROW_HEIGHT];
      }
      else
      {
        rh = globalSettings.getLayoutValue(5);
      }
      if (rh == 0) rh = globalSettings.getLayoutDefault(5);
      table.setRowHeight(i, rh * scale / 100);
      if (cachedRowHeight == 0 && i == 0) cachedRowHeight = rh;
    }
  }

  @Override
  public void refreshRow(int row)
  {
    int os = globalSettings.zoom;
    if ((mode & FLAG_SCROLLABLE) == 0) os = 100;
    LayoutComponent firstCell = (LayoutComponent) model.getValueAt(row, COL_KEY);
    if (firstCell != null)
    {
      table.setRowHeight(row, getRowHeightFor(row) * firstCell
        .showState * os / 100);
    }
    model.fireTableRowsUpdated(row, row);
  }

  @Override
  public void refreshAll()
  {
    if (model.getRowCount() == 0) return;
    model.fireTableRowsUpdated(0, model.getRowCount() - 1);
  }

  private void resetColumnModel()
  {
    if (model.getColumnCount() == 0)
    {
      return;
    }
    TableColumnModel cmodel = new DefaultTableColumnModel();
    for (int i = 0; i < model.getColumnCount(); i++)
    {
      cmodel.addColumn(new TableColumn());
    }
    table.setColumnModel(cmodel);
  }

  @Override
  public void onLayoutChange()
  {
    previousRow = -1;
    if (savedRow >= 0)
    {
      currentRow = savedRow;
    }
    else if (selectedKey != null)
    {
      for (int i = 0; i < model.getRowCount(); i++)
      {
        String key = rowKey(i);
        if (key.compareTo(selectedKey) == 0)
        {
          currentRow = i;
          break;
        }
      }
    }
    else
    {
      currentRow = (int) values[2];
    }
    resetColumnModel();
    model.fireTableStructureChanged();
    applyColumnLayout();
    applyCellConfig();
    applyHighlightCells();
    selectionModel.setSelectionInterval(currentRow, currentRow);
    // up/down key navigation
    if (subscription == null)
    {
      subscription = state.structure.history.getSlot(1);
      subscription.listener = new RowNavigationListener(this);
    }
    else
    {
      state.structure.history.clearSlotEntry(1, subscription);
    }
  }

  @Override
  protected void onSwingDown(MouseEvent e)
  {
    if (e.getClickCount() == 2 && !e.isConsumed())
    {
      e.consume();
      if (eventHandler != null)
      {
        eventHandler.onEvent(doubleClickEvent);
      }
    }
    else if (eventHandler != null)
    {
      eventHandler.onEvent(clickEvent);
    }
  }

  final void onKeyNavigate()
  {
    KeyPress key = state.structure.history.pollKey(1, subscription);
    if (key == null || (state.flags & FLAG_EDITABLE) != 0) return;
    if (key.keyCode == KeyEvent.VK_DOWN)
    {
      if (currentRow < model.getRowCount() - 1)
      {
        selectionModel.setSelectionInterval(currentRow + 1, currentRow + 1);
      }
    }
    else if (key.keyCode == KeyEvent.VK_UP)
    {
      if (currentRow > 0 && model.getRowCount() > 1)
      {
        selectionModel.setSelectionInterval(currentRow - 1, currentRow - 1);
      }
    }
  }

  @Override
  public void scrollToRow(int row)
  {
    if (row < 0 || row >= model.getRowCount()) return;
    table.getSelectionModel().setSelectionInterval(row, row);
    table.scrollRectToVisible(new Rectangle(table.getCellRect(row, DEFAULT_INDEX, true)));
  }

  @Override
  public void onActivate()
  {
    selectedKey = null;
    savedRow = -1;
    clearChildren();
    if (subscription != null)
    {
      state.structure.history.removeSlot(1, subscription);
      subscription = null;
    }
  }

  @Override
  public void setActive(boolean active)
  {
    if (selectionActive == active) return;
    selectionActive = active;
    if (children != null && children.size() != 0)
    {
      fireSelectionEvent();
    }
  }

  @Override
  public int getSelectedRow()
  {
    return currentRow;
  }

  @Override
  public LayoutComponent getSelectedCell()
  {
    if (table.getSelectedColumn() == -1) return null;
    return (LayoutComponent) model.getValueAt(currentRow, table.getSelectedColumn());
  }

  @Override
  public LayoutComponent getSelectedComponent()
  {
    return (LayoutComponent) model.getValueAt(currentRow, 0);
  }

  @Override
  public void setRowFlag(int index, boolean flag)
  {
    ArrayList rowList = model.getRow(index);
    for (int i = 0; rowList != null && i < rowList.size(); i++)
    {
      int count = ((LayoutComponent) rowList.get(i)).getSelectionCount(flag);
      if (count > 0)
      {
        model.fireTableCellUpdated(index, i);
      }
    }
  }

  @Override
  public void applyOptions(ComponentEvent2 e)
  {
    for (int i = 0; i < model.getRowCount(); i++)
    {
      applyOptions(i, e);
    }
  }

  @Override
  public void applyOptions(int index, ComponentEvent2 e)
  {
    ArrayList rowList = model.getRow(index);
    if (rowList == null) return;
    for (int i = 0; i < rowList.size(); i++)
    {
      ((LayoutComponent) rowList.get(i)).onOptions(e);
    }
    if (!ComponentFactory.updatesSuspended)
    {
      model.fireTableRowsUpdated(index, index);
    }
  }

  @Override
  public int computeLayoutSize()
  {
    for (int row = 0; row < model.getRowCount(); row++)
    {
      for (int cl = 0; cl < model.getColumnCount(); cl++)
      {
        LayoutComponent co = (LayoutComponent) model.getValueAt(row, cl);
        if (co == null) continue;
        if (co.computeLayoutSize() > 0)
        {
          model.fireTableCellUpdated(row, cl);
        }
      }
    }
    return 0;
  }

  @Override
  public void onRebuild()
  {
    for (int row = 0; row < model.getRowCount(); row++)
    {
      for (int cl = 0; cl < model.getColumnCount(); cl++)
      {
        LayoutComponent co = (LayoutComponent) model.getValueAt(row, cl);
        if (co == null) continue;
        co.dispatchState(2);
        model.fireTableCellUpdated(row, cl);
      }
    }
  }

  private String rowKey(int row)
  {
    String key = "";
    if (row < model.getRowCount())
    {
      for (int col = 0; col < model.getColumnCount(); col++)
      {
        LayoutComponent lc = (LayoutComponent) model.getValueAt(row, col);
        if (lc != null) key += lc.toString();
      }
    }
    return key;
  }

  @Override
  public void captureSelection()
  {
    selectedKey = rowKey(currentRow);
  }

  @Override
  public void captureSelectedRow()
  {
    savedRow = currentRow;
  }

  @Override
  public int getLayoutIndex(boolean t)
  {
    boolean idx = false;

    for (int i = 0; children != null && i < children.size(); i++)
    {
      LayoutComponent lc = children.get(i);
      int inner = lc.getLayoutIndex(t);
      if (inner > 0)
      {
        idx = true;
      }
      if (inner == 0 && !t)
      {
        return DEFAULT_INDEX;
      }
      if (inner > 0 && t)
      {
        return 1;
      }
    }
    if (idx) return 1;
    return DEFAULT_INDEX;
  }

  @Override
  public void onPreLayout()
  {
    if ((state.flags & FLAG_HEADER_HIDDEN) > 0)
    {
      if (model.getRowCount() > 0)
      {
        for (int i = 0; children != null && i < children.size(); i++)
        {
          LayoutComponent lc = children.get(i);
          lc.onPreLayout();
        }
        for (int i = 0; i < model.getRowCount(); i++)
        {
          refreshRow(i);
        }
      }
    }

    if ((state.flags & FLAG_SORTABLE) > 0)
    {
      SwingUtilities.invokeLater(new RefreshTask(this));
    }
  }

  private void fireSelectionEvent()
  {
    if (previousRow >= 0)
    {
      setRowFlag(previousRow, false);
    }
    if (selectionActive)
    {
      setRowFlag(currentRow, true);
      if (eventHandler != null)
      {
        rowSelectEvent.value = currentRow;
        eventHandler.onEvent(rowSelectEvent);
      }
      previousRow = currentRow;
    }
    else
    {
      setRowFlag(currentRow, false);
    }
  }

  @Override
  public void selectRow(int index)
  {
    if (index < 0 || index > model.getRowCount()) return;
    previousRow = currentRow;
    currentRow = index;
    fireSelectionEvent();
  }

  @Override
  public void onDetach()
  {
    for (int i = 0; children != null && i < children.size(); i++)
    {
      LayoutComponent lc = children.get(i);
      lc.onDetach();
    }
  }

  @Override
  public void swapRows(int index, int row)
  {
    model.swapRows(index, row);
    refreshRow(index);
    refreshRow(row);
    selectionModel.setSelectionInterval(row, row);
  }

  public JComponent getTable()
  {
    return table;
  }

  public int getColumnSize(int col)
  {
    return model.getSortOrder(col);
  }

  public void onLoad2()
  {
  }

  @Override
  public int getSortColumn()
  {
    return sortColumn;
  }

  @Override
  public int getScrollHeight()
  {
    return scrollPane.getScrollBarSize();
  }

  public int getDefaultMode()
  {
    return DEFAULT_INDEX;
  }

  public void onHide(int index)
  {
  }

  public void onShow3()
  {
  }

  public void setActiveColumn(int index)
  {
  }

  @Override
  public int getSelectedIndex(int index)
  {
    return DEFAULT_INDEX;
  }
}
