package com.Dalrarel.a.a.widget;

import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.ui.layout.controls.ListComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.display.ListCell;
import com.Dalrarel.a.a.gauge.ScrollContainer;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;

public class ListControl
  extends LayoutComponent
  implements ListComponent
{
  public static final int SELECT_NONE_FLAG = 1;
  public static final int FLAG_HORIZONTAL_WRAP = 2;
  public static final int FLAG_VERTICAL_WRAP = 4;
  public static final int FLAG_NO_BORDER = 8;
  public static final int FLAG_ALIGN_CENTER = 16;
  public static final int FLAG_TAB = 32;
  public static final int FLAG_64 = 64;
  public static final int FLAG_NOT_FOCUSABLE = 128;
  public static final int FLAG_DISABLED = 256;
  public static final int FLAG_512 = 512;
  public static final int FLAG_MULTI_SELECT = 1024;
  private static final String[] OPTION_LABELS = { "NO SELECTION", "HORIZONTAL WRAP", "VERTICAL WRAP", "NO BORDER", "ALIGNMENT CENTER", "TAB" };
  public static final int IDX_LINES = 0;
  public static final int IDX_TITLE = 1;
  public static final int IDX_FONT = 2;
  public static final int IDX_BACKGROUND = 3;
  public static final int IDX_HEADER_FONT = 4;
  public static final int IDX_HEADER_BACKGROUND = 5;
  public static final int IDX_RESULT_STRING_PARAM = 6;
  public static final int IDX_DEFAULT_STRING = 7;
  public static final int IDX_RETURNS = 8;
  public static final int IDX_RESULT_PARAM = 9;
  public static final String[] DEFAULT_TEXTS = { null, null, "Not Specified", "Not Specified", "Not Specified", "Not Specified", null, null, null, null };
  public static final int[] DEFAULT_INT_VALUES = { 1, 1, 0, 0, 0, 0, 0, 0, 0, 0 };
  public static final int SINGLE_SELECTION = 0;
  public static final int MULTI_SELECTION = 1;
  public static final double[] DEFAULT_VALUES = { 0.0D, 0.0D };
  private JLabel headerLabel = new JLabel();
  private int[] indexMap = null;
  private int lastIndex = -1;
  private DefaultListModel<ListCell> model = new DefaultListModel();
  public JList<ListCell> list = new JList(this.model);
  private HiddenSelectionModel singleSelectionModel = new HiddenSelectionModel(this.state);
  private ToggleSelectionModel multiSelectionModel = new ToggleSelectionModel(this.state);
  private ScrollContainer scrollPane;
  private ComponentEvent2 selectionChange = new ComponentEvent2(1);
  private ComponentEvent2 clickChange = new ComponentEvent2(2);
  private boolean ignoreNextSelection = false;
  
  public ListControl() {}
  
  public ListControl(ComponentDescriptor desc, ScratchPad pad)
  {
    super(desc, pad);
    this.defaultTextValues = DEFAULT_TEXTS;
    this.intValues = DEFAULT_INT_VALUES;
    this.defaultValues = DEFAULT_VALUES;
  }
  
  @Override
  protected void onLoad()
  {
    this.scrollPane = new ScrollContainer(this.scratchPad, this.list);
    this.scrollPane.setColumnHeaderView(null);
    
    this.headerLabel.setOpaque(true);
    if ((this.state.flags & 0x400) > 0) {
      this.list.setSelectionModel(this.multiSelectionModel);
    } else {
      this.list.setSelectionModel(this.singleSelectionModel);
    }
    if ((this.state.flags & 0x400) > 0) {
      this.list.setSelectionBackground(Color.GREEN);
    } else {
      this.list.setSelectionBackground(this.styleResolver.getNamedColor("sSelectedItem", 2));
    }
    setString(2, this.textValues[2]);
    setString(3, this.textValues[3]);
    setString(4, this.textValues[4]);
    setString(5, this.textValues[5]);
    
    updateBorderAndLayout();
    this.state.structure.canvas = this.list;
    this.list.addKeyListener(new ListKeyHandler(this));
    this.list.addListSelectionListener(new ListSelectionHandler(this));
    
    this.list.setSelectionMode(0);
    if ((this.state.flags & 0x400) > 0) {
      this.list.setSelectionMode(2);
    }
    addMouseListeners(this.list);
  }
  
  private void updateBorderAndLayout()
  {
    if ((this.state.flags & 0x8) == 0) {
      this.list.setBorder(BorderFactory.createEtchedBorder());
    } else {
      this.list.setBorder(null);
    }
    if ((this.state.flags & 0x2) > 0) {
      this.list.setLayoutOrientation(2);
    } else if ((this.state.flags & 0x4) > 0) {
      this.list.setLayoutOrientation(1);
    } else {
      this.list.setLayoutOrientation(0);
    }
    this.list.setCellRenderer(new ListItemRenderer2(this.state.flags));
    if ((this.state.flags & 0x80) == 0)
    {
      this.list.setFocusable(true);
      this.list.setRequestFocusEnabled(true);
    }
    else
    {
      this.list.setFocusable(false);
      this.list.setRequestFocusEnabled(false);
    }
    if ((this.state.flags & 0x100) == 0) {
      this.list.setEnabled(true);
    } else {
      this.list.setEnabled(false);
    }
  }
  
  protected void addCommonProperties(OptionMenu menu)
  {
    menu.addChoice(12, OPTION_LABELS);
    menu.addBorderStyle(0, 0, "Border");
    menu.addSortName(0, 2, "Font");
    menu.addZoomOption(1);
    menu.addSortable(0, 3, "Background Color");
    
    menu.addItem(new OptionItem(6, 10, 0, "Result String Parameter", 0));
    
    menu.addItem(new OptionItem(8, 10, 0, "Returns", 6));
    
    menu.addItem(new OptionItem(9, 10, 0, "Result Parameter", 0));
  }
  
  @Override
  public OptionMenu buildProperties(ScratchPad pad, int depth)
  {
    OptionMenu menu = new OptionMenu(pad, "STRING LIST", depth);
    menu.label = "Standard";
    menu.addItem(new OptionItem(0, 10, 0, "Lines:", 5));
    menu.addItem(new OptionItem(1, 10, 0, "Title:", 0));
    
    addCommonProperties(menu);
    
    menu.addSortName(0, 4, "Font Header");
    menu.addSortable(0, 5, "Background Color Header");
    menu.addItem(new OptionItem(7, 10, 0, "Default String", 0));
    
    return menu;
  }
  
  @Override
  public void setString(int index, String value)
  {
    this.textValues[index] = value;
    if (index == 0)
    {
      String[] lines = value != null ? value.split("\u0001") : null;
      setItems(lines);
    }
    else if (index == 1)
    {
      if (value != null)
      {
        this.headerLabel.setText(value);
        this.scrollPane.setColumnHeaderView(this.headerLabel);
      }
      else
      {
        this.scrollPane.setColumnHeaderView(null);
      }
    }
    else if (index == 2)
    {
      this.list.setForeground(this.styleResolver.getTextColor(value));
      
      Font font = this.styleResolver.getFont(value);
      this.list.setFont(font);
      this.font = font;
    }
    else if (index == 3)
    {
      Color color = this.styleResolver.getNamedColor(value, 1);
      this.list.setBackground(color);
    }
    else if (index == 4)
    {
      this.headerLabel.setForeground(this.styleResolver.getTextColor(value));
      this.headerLabel.setFont(this.styleResolver.getFont(value));
    }
    else if (index == 5)
    {
      this.headerLabel.setBackground(this.styleResolver.getNamedColor(value, 1));
    }
    else if (index == 8)
    {
      String[] result = value != null ? value.split("\u0001") : null;
      this.indexMap = (result != null ? parseIntValues(result) : null);
    }
  }
  
  @Override
  public void setEnabledState2(boolean value)
  {
    if (!value) {
      this.list.setForeground(Color.gray);
    } else {
      setString(2, this.textValues[2]);
    }
  }
  
  @Override
  public void onPreLayout()
  {
    this.list.setFont(KeyboardUtils.scaleFont(this.font, this.globalSettings.zoom));
  }
  
  @Override
  public void setNumber(int index, double value)
  {
    this.values[index] = value;
    if (index == 0) {
      applyBorder((int)value, this.scrollPane);
    } else if (index == 1) {
      if (value > 0.0D) {
        this.mode |= 1;
      } else {
        this.mode &= 0xFFFFFFFE;
      }
    }
  }
  
  private int findDefaultIndex()
  {
    if (this.textValues[IDX_DEFAULT_STRING] == null) {
      return -1;
    }
    for (int i = 0; i < this.model.size(); i++) {
      if (this.model.get(i).text.compareTo(this.textValues[IDX_DEFAULT_STRING]) == 0) {
        return i;
      }
    }
    return -1;
  }
  
  @Override
  public void onLayoutChange()
  {
    loadTextParam(6);
    loadParameter(9);
    
    this.lastIndex = -1;
    
    int defaultIndex = findDefaultIndex();
    if (defaultIndex >= 0) {
      this.list.setSelectedIndex(defaultIndex);
    }
    onRebuild();
  }
  
  protected void onSelectionChanged(ListSelectionEvent event)
  {
    if (this.ignoreNextSelection)
    {
      this.ignoreNextSelection = false;
      return;
    }
    int index = this.list.getSelectedIndex();
    if (index >= 0)
    {
      if (this.stringParam != null)
      {
        ListCell cell = this.list.getSelectedValue();
        this.stringParam.setValue(cell.text);
      }
      if (this.parameter != null) {
        this.parameter.setValue(index);
      }
    }
    if ((index != this.lastIndex) && (index >= 0) && (index < this.model.size()))
    {
      this.selectionChange.value = this.list.getSelectedIndex();
      this.lastIndex = index;
      if (this.eventHandler != null) {
        this.eventHandler.onEvent(this.selectionChange);
      }
    }
  }
  
  @Override
  protected void onSwingDown(MouseEvent event)
  {
    int index = this.list.locationToIndex(event.getPoint());
    if ((index >= 0) && (!this.list.getCellBounds(index, index).contains(event.getPoint())))
    {
      this.ignoreNextSelection = true;
      return;
    }
    this.clickChange.value = this.list.getSelectedIndex();
    if (this.eventHandler != null) {
      this.eventHandler.onEvent(this.clickChange);
    }
  }
  
  @Override
  public int getSelectedIndex()
  {
    return this.list.getSelectedIndex();
  }
  
  @Override
  public String getSelectedText()
  {
    ListCell cell = this.list.getSelectedValue();
    if (cell == null) {
      return "";
    }
    return cell.text;
  }
  
  @Override
  public void setSelectedIndex(int index)
  {
    this.list.setSelectedIndex(index);
  }
  
  @Override
  public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad)
  {
    return new ListControl(desc, pad);
  }
  
  @Override
  public JComponent getSwingComponent()
  {
    return this.scrollPane;
  }
  
  public int setItems(String[] items)
  {
    setItemsAt(items, -1);
    return 0;
  }
  
  @Override
  public void setItemsAt(String[] items, int select)
  {
    setItemsWithChecks(items, select, null);
  }
  
  public void setItemsWithChecks(String[] items, int select, boolean[] marked)
  {
    this.model.removeAllElements();
    for (int i = 0; (items != null) && (i < items.length); i++)
    {
      ListCell cell = new ListCell(items[i]);
      if ((marked != null) && (i < marked.length)) {
        cell.highlighted = marked[i];
      }
      this.model.addElement(cell);
    }
    if (select >= 0) {
      this.list.setSelectedIndex(select);
    }
  }
  
  @Override
  public void addItem(String item, int select)
  {
    this.model.addElement(new ListCell(item));
    if (select >= 0) {
      this.list.setSelectedIndex(select);
    }
  }
  
  @Override
  public void clearItems()
  {
    this.model.removeAllElements();
  }
  
  @Override
  public void removeItem(String item, int select)
  {
    this.model.removeElement(new ListCell(item));
    if (select >= 0) {
      this.list.setSelectedIndex(select);
    }
  }
  
  @Override
  public void onRebuild()
  {
    this.scrollPane.getViewport().updateUI();
  }
  
  @Override
  public int getLayoutType()
  {
    int index = getSelectedIndex();
    if ((this.indexMap != null) && (index >= 0) && (index < this.indexMap.length)) {
      return this.indexMap[index];
    }
    return index;
  }
  
  @Override
  public void onReset3()
  {
    updateBorderAndLayout();
  }
  
  @Override
  public void setComponentEnabled(boolean enabled)
  {
    this.list.setEnabled(enabled);
  }
}
