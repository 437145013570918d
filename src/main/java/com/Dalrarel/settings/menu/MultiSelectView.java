package com.Dalrarel.settings.menu;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javafx.scene.Node;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class MultiSelectView extends SettingWidget {
  JComboBox<String> combo;
  JPanel panel;
  JButton browseButton;
  SelectionDialog dialog;

  public MultiSelectView() {
  }

  public MultiSelectView(LayoutComponent owner, OptionItem spec, ScratchPad scratch) {
    super(owner, spec, scratch);
    combo = new JComboBox<String>();
    panel = new JPanel();
    browseButton = new JButton("...");
    panel.setLayout(new BorderLayout());
    panel.add(combo, BorderLayout.CENTER);
    panel.add(browseButton, BorderLayout.EAST);
    int level = 0;
    if (spec.group == 1) {
      level = 1;
    }
    dialog = new SelectionDialog(scratch, level);
    dialog.setSpec(spec);
    dialog.resultListener = new MultiSelectResultListener(this);
    browseButton.addActionListener(new MultiSelectButtonListener(this));
  }

  void setItems(ArrayList<String> daList) {
    combo.removeActionListener(combo.getAction());
    combo.removeAllItems();
    for (int i = 0; i < daList.size(); i++) {
      String s = daList.get(i);
      combo.addItem(new String(s));
    }
  }

  /**
   * Parses string into boxes
   */
  void setItemsFromText(String source) {
    combo.removeActionListener(combo.getAction());
    combo.removeAllItems();
    ArrayList<String> ts = new ArrayList<String>();
    while (source.indexOf("\u0001") > 0) {
      int i = source.indexOf("\u0001");
      String s = new String(source.substring(0, i));
      if (spec.group != 1) {
        int k = new Integer(s);
        for (int j = 0; (spec.values != null) && (j < spec.values.length); j++) {
          if (spec.values[j] == k) {
            k = j;
            break;
          }
        }
        if ((spec.valueNames != null) && (k < spec.valueNames.length) && (k > -1)) {
          ts.add(spec.valueNames[k]);
        }
      } else {
        ts.add(s);
      }
      source = source.substring(i + 1, source.length());
    }
    if (source.compareTo("") != 0) {
      if (spec.group != 1) {
        int k = new Integer(source);
        for (int j = 0; (spec.values != null) && (j < spec.values.length); j++) {
          if (spec.values[j] == k) {
            k = j;
            break;
          }
        }
        if ((spec.valueNames != null) && (k < spec.valueNames.length) && (k > -1)) {
          ts.add(spec.valueNames[k]);
        }
      } else {
        ts.add(source);
      }
    }
    for (int i = 0; i < ts.size(); i++) {
      combo.addItem(new String(ts.get(i)));
    }
  }

  final void commitItems() {
    String s = "";
    String t = "";
    int k = -1;
    for (int i = 0; i < combo.getItemCount(); i++) {
      s = combo.getItemAt(i);
      k = -1;
      for (int j = 0; (spec.valueNames != null) && (j < spec.valueNames.length); j++) {
        if (s.compareTo(spec.valueNames[j]) == 0) {
          k = j;
          break;
        }
      }
      if (k >= 0) {
        if (!t.isEmpty()) {
          t += "\u0001";
        }
        if (spec.group == 1) {
          t += spec.valueNames[k];
        } else {
          t += Integer.toString((int) spec.values[k]);
        }
      }
    }
    text = t;
    commit();
  }

  @Override
  public void refresh() {
    int i;
    super.refresh();
    setItemsFromText(text);
    i = spec.indexOfName(text);
    if ((i >= 0) && (i < combo.getItemCount())) {
      combo.setSelectedIndex(i);
    }
  }

  /**
   * Creates a multi-selection view for the specified option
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
    return new MultiSelectView(owner, spec, scratch);
  }

  @Override
  public JComponent getSwingComponent(int i) {
    return panel;
  }

  @Override
  public Node getFxNode(int i) {
    return null;
  }

}
