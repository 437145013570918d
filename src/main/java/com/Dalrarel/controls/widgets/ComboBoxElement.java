package com.Dalrarel.controls.widgets;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ComboBoxComponent;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.input.MouseEvent;

public class ComboBoxElement extends LayoutComponent implements ComboBoxComponent {

  public static final int FLAG_LOCKED_BIT = 1;
  public static final int FLAG_DATA_BIT = 2;

  protected static final String[] READ_ONLY_LABEL = { "Read Only" };

  public static final int SLOT_0 = 0;
  public static final int SLOT_1 = 1;
  public static final int SLOT_2 = 2;
  public static final int SLOT_3 = 3;
  public static final int SLOT_4 = 4;
  public static final int SLOT_5 = 5;
  public static final int SLOT_6 = 6;

  public static final String[] DEFAULT_STRING_LABELS = { //0 1 2 3  4 5 6
      null, "Not Specified", "Not Specified", null, null, null, null };

  public static final int[] DEFAULT_FLAG_VALUES = { 1, 0, 0, 0, 1, 0, 0 }; //0 1 2 3 4 5 6

  public static final int INDEX_0 = 0;
  public static final int INDEX_1 = 1;
  public static final int INDEX_2 = 2;
  public static final int INDEX_3 = 3;
  public static final int INDEX_4 = 4;

  public static final double[] DEFAULT_NUMERIC_VALUES =
      { 0.0, 4.0, 1.0, 0.0, 4.0 };
  
  protected int selectionState = 0;
  private int[] itemIndexMap = null;

  protected ObservableList<String> items = FXCollections.observableArrayList();

  public ComboBox<String> comboBox = new ComboBox<String>(items);
  private ComponentEvent2 valueHolder = new ComponentEvent2(1);

  public ComboBoxElement() {
  }

  public ComboBoxElement(ComponentDescriptor componentDescriptor, ScratchPad scratchPad) {
    super(componentDescriptor, scratchPad);

    defaultValues = DEFAULT_NUMERIC_VALUES;
    defaultTextValues = DEFAULT_STRING_LABELS;
    intValues = DEFAULT_FLAG_VALUES;
    valueHolder.source = this;
  }

  @Override
  public void setString(int position, String value) {

    textValues[position] = value;

    if (position == INDEX_0) {
      setItems(value != null ? value.split("\u0001") : null);
    }
    else if (position == INDEX_2) {
    }
    else if (position == INDEX_1) {
    }
    else if (position == SLOT_5) {
      itemIndexMap = (value != null ? this.parseIntValues(value.split("\u0001")) : null);
    }
  }

  @Override
  public void onReset3() {
    applyDisabledState();
  }

  @Override
  protected void onLoad() {
    applyDisabledState();
    comboBox.setFocusTraversable(false);
    addFxListeners((Node) null);

    comboBox.setOnHiding(new ComboHidingHandler(this));
    comboBox.setOnAction(new ComboActionHandler(this));
  }

  @Override
  protected void onAwtDown(MouseEvent event) {
    if ((state.flags & FLAG_DATA_BIT) == 0) {
      state.structure.history.addKey(9,
          new KeyPress(state, (int) values[SLOT_2]));
    }
  }

  @Override
  public void setNumber(int position, double value) {
    values[position] = value;
    if (position == INDEX_1) {
    }
    else if (position == INDEX_3) {
      if (value > 0)
        mode |= FLAG_LOCKED_BIT;
      else
        mode &= ~FLAG_LOCKED_BIT;
    }
    else if (position == INDEX_4) {
      if (value > 0) {
        comboBox.show();
      }
      else {
        comboBox.hide();
      }
    }
  }

  @Override
  public void clearChildren() {
    selectionState = 0;
    items.clear();
  }


  @Override
  public void setItems(String[] items) {
    clearChildren();

    for (int i = 0; (items != null && i < items.length); i++) {
      this.items.add(items[i]);
    }
    selectionState = 1;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void addItem(String value) {
    selectionState = 0;
    items.add(value);
    selectionState = 1;
  }

  @Override
  public void onLayoutChange() {

    loadTextParam(ComboBoxElement.SLOT_3);

    loadParameter(ComboBoxElement.SLOT_6);

    if (textValues[SLOT_4] != null) {
      comboBox.getSelectionModel().select(textValues[SLOT_4]);
    }
    else if (comboBox.getSelectionModel().getSelectedIndex() < 0) {
      comboBox.getSelectionModel().select(0);
    }
    onSelectionChanged();
  }

  @Override
  public void removeItem(String value) {
    if (items.size() > 0)
      items.remove(value);
  }

  @Override
  public void setSelectedIndex(int index) {
    comboBox.getSelectionModel().select(index);
  }

  protected void pushSelection() {
    if (eventHandler != null) {
      valueHolder.value = selectedIndex();
      if (valueHolder.value >= 0 && valueHolder.value < items.size())
        eventHandler.onEvent(valueHolder);
    }

    if ((state.flags & FLAG_DATA_BIT) == 0) {
      state.structure.history.addKey(5,
          new KeyPress(state, (int) values[SLOT_2]));
    }
  }

  @Override
  public String getSelectedText() {
    return comboBox.getSelectionModel().getSelectedItem();
  }

  protected void fireClickEvent() {
    if ((state.flags & FLAG_DATA_BIT) == 0) {
      state.structure.history.addKey(9,
          new KeyPress(state, (int) values[SLOT_2]));
    }
  }

  protected void onSelectionChanged() {
    String item = comboBox.getSelectionModel().getSelectedItem();

    if (stringParam != null && item != null) {
      stringParam.setValue(item);
    }
    if (parameter != null) {
      parameter.setValue(selectedIndex());
    }

    if (this.selectionState == 0)
      return;

    pushSelection();
  }

  private void applyDisabledState() {
    if ((state.flags & FLAG_LOCKED_BIT) > 0) {
      comboBox.setDisable(true);
      comboBox.setFocusTraversable(false);
    }
    else {
      comboBox.setDisable(false);
      comboBox.setFocusTraversable(true);
    }
  }

  protected void addComboOptions(OptionMenu menu) {
    menu.addRange( 0, 2, "Check Function Return Code:", 1.0, 100000.0);
    menu.addZoomOption(3);
    menu.addItem(new OptionItem(3, 10,
        0, "Result String Parameter", 0));
    menu.addItem(new OptionItem(5, 10,
        0, "Returns", 6));
    menu.addItem(new OptionItem(6, 10,
        0, "Result Parameter", 0));
  }

  @Override
  public OptionMenu buildProperties(ScratchPad scratchPad, int type) {
    OptionMenu menu = new OptionMenu(scratchPad, "COMBO BOX", type);
    menu.label = "Standard";
    menu.addChoice(INDEX_4, READ_ONLY_LABEL);
    menu.addItem(new OptionItem(INDEX_0, 10,
        0, "Lines", 5));
    menu.addItem(new OptionItem(INDEX_4, 10,
        0, "Default String", 0));
    addComboOptions(menu);
    return menu;
  }


  public int selectedIndex() {
    return comboBox.getSelectionModel().getSelectedIndex();
  }

  @Override
  public Node getFxNode() {
    return comboBox;
  }

  @Override
  public LayoutComponent createChild(ComponentDescriptor cd, ScratchPad sp) {
    return new ComboBoxElement(cd, sp);
  }

  @Override
  public void onPreLayout() {
  }

  @Override
  public int getLayoutType() {
    int index = selectedIndex();
    if (itemIndexMap != null && index >= 0 && index < itemIndexMap.length)
      return itemIndexMap[index];
    return index;
  }
}
