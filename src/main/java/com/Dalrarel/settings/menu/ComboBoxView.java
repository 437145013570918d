package com.Dalrarel.settings.menu;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;

import javafx.scene.Node;

import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Combo box editor for component settings
 */
public class ComboBoxView extends SettingWidget {
  /**
   * Combo box option holder
   */
  JComboBox<String> combo;

  /**
   * True if the option value is text, false if it is a number
   */
  private boolean edit;

  /**
   * Constructs generic combo box view
   */
  public ComboBoxView() {
    // Prototype only; spec is null, so edit stays false.
    combo = new JComboBox<String>();
    edit = false;
  }

  /**
   * Creates new combo view option
   * @param owner
   *          Component which is edited
   * @param spec
   *          Specification of the option
   */
  public ComboBoxView(LayoutComponent owner, OptionItem spec,
      ScratchPad scratch) {
    super(owner, spec, scratch);
    combo = new JComboBox<String>();
    // Controls 7 and 10 hold text, so selection is matched by name; all others by numeric value.
    edit = (spec.control == 7) ||
            (spec.control == 10);
  }

  protected void fillCombo() {
    // Items are added before the new listener is attached, so filling does not reach
    // selectionChanged through that listener.
    combo.removeActionListener(combo.getAction());
    for (ActionListener l : combo.getActionListeners()) {
      if (l instanceof ComboActionListener) {
        combo.removeActionListener(l);
      }
    }
    combo.removeAllItems();
    for (int i = 0; (spec.valueNames != null) && (i < spec.valueNames.length); i++) {
      combo.addItem(spec.valueNames[i]);
    }
    combo.addActionListener(new ComboActionListener(this));
  }

  final void selectionChanged() {
    if (edit) {
      String s = spec.nameAt(combo.getSelectedIndex());
      // Commits only on a real change, so reselecting the same entry does nothing.
      if (s.compareTo(text) != 0) {
        text = s;
        commit();
      }
    } else {
      int i = (int) spec.valueAt(combo.getSelectedIndex());
      if (i != number) {
        number = i;
        commit();
      }
    }
    // Flag 0x20 locks the combo once a selection has been handled.
    if ((spec.flags & 0x20) > 0) {
      combo.setEnabled(false);
    }
  }

  @Override
  public void refresh() {
    int i;
    super.refresh();
    fillCombo();
    if (edit) {
      i = spec.indexOfName(text);
    } else {
      i = spec.indexOfValue(number);
    }
    // An index of -1 (not found) or one past the items leaves the selection unchanged.
    if ((i >= 0) && (i < combo.getItemCount())) {
      combo.setSelectedIndex(i);
    }
  }

  /**
   * Creates a combo box view for the specified option
   * @param owner
   *          Owner component to be edited
   * @param spec
   *          Specification of the option
   * @param scratch
   *          Scratch pad settings
   * @return New editor
   */
  @Override
  public SettingWidget create(LayoutComponent owner, OptionItem spec, ScratchPad scratch) {
    return new ComboBoxView(owner, spec, scratch);
  }

  @Override
  public JComponent getSwingComponent(int spanCount) {
    return combo;
  }

  @Override
  public Node getFxNode(int spanCount) {
    // There is no JavaFX editor; callers receive null.
    return null;
  }

}
