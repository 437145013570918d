/*
 * Serves as the base editor for one option of a layout component: it reads the current value from
 * the owner into text or number, shows it in a Swing or JavaFX label, and writes edits back. The
 * option's control code chooses which owner field load reads and commit writes, and the option's
 * flags choose the follow-up actions run after every commit. Subclasses call refresh to reload,
 * then set text or number and call commit. Several choice controls rebuild spec.values and
 * spec.valueNames from the owner while loading, so a spec shared by several widgets changes each
 * time one of them refreshes.
 */
package com.Dalrarel.settings.menu;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.LayoutPanelBase;
import com.Dalrarel.chart2.MessageDialog;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Label;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Base class for option editors. Shows the option as a Swing or JavaFX label when it is not edited
 * and provides a Swing component or JavaFX node for editing. ComponentContext keeps one prototype
 * of each descendant and creates the editors from them.
 */
public abstract class SettingWidget extends LayoutPanelBase implements OptionHolder {
  /**
   * Label used in the non-editable Swing view
   */
  protected JLabel labelSwing;

  /**
   * Label used in the non-editable JavaFX view
   */
  protected Label labelFx;

  /**
   * option we are editing
   */
  protected OptionItem spec;

  /**
   * Current text value of the option
   */
  protected String text = "";

  /**
   * Hint for the option
   */
  protected String hint = "";

  /**
   * Value for numeric controls; when a control yields no text, load also formats this value into
   * text.
   */
  protected double number;

  /**
   * user or system component to which the menu item belongs
   */
  protected LayoutComponent owner;

  /**
   * Static prototype editor
   */
  public SettingWidget() {
    // The prototype constructor sets no owner or spec, so a prototype is only good for calling
    // create.
    number = 0;
    labelSwing = new JLabel();
    labelFx = new Label();
  }

  public SettingWidget(LayoutComponent owner, OptionItem spec, ScratchPad scratch) {
    super(scratch);
    labelSwing = new JLabel();
    labelFx = new Label();
    number = 0;

    this.spec = spec;
    this.owner = owner;
    // updateLabels reads both spec and owner, so it must run after both fields are set.
    updateLabels();
  }

  /**
   * Prepares options labels for display.
   */
  protected void updateLabels() {
    String label = spec.label;
    // Prefix list options with "(type name,type)" when enabled
    if ((GlobalSettings.isConfigEnabled(35))) {
      if ((spec.control == 10)) {
        if ((owner != null) && ((owner.getFlag(spec.type) & 1) > 0)) {
          label = "(" + owner.state.name + "," + spec.type + ")" + label;
        }
      }
    }
    labelSwing.setText(label);
    labelSwing.setBorder(BorderFactory.createLoweredBevelBorder());
    labelFx.setText(label);
  }

  /**
   * Creates an editor of this kind for the given component and option.
   * @param owner
   *          Component being edited
   * @param spec
   *          Option we are editing
   * @param scratch
   *          Scratch pad settings
   * @return editor
   */
  public abstract SettingWidget create(LayoutComponent owner, OptionItem spec, ScratchPad scratch);

  /**
   * Return Swing editing component
   * @param spanCount
   * @return
   */
  public abstract JComponent getSwingComponent(int spanCount);

  /**
   * Return JavaFX editing node
   * @param spanCount
   * @return
   */
  public abstract Node getFxNode(int spanCount);

  /**
   * Returns Swing label view for the widget
   * @param direction
   * @return
   */
  public JComponent getSwingView(int direction) {
    // The same label instance is returned on every call, whatever the direction.
    return labelSwing;
  }

  /**
   * Returns FX label view for the widget
   * @param direction
   * @return
   */
  public Node getFxView(int direction) {
    return labelFx;
  }

  public int getSpan() {
    return 1;
  }

  public double getNumber() {
    return number;
  }

  public String getText() {
    return text;
  }

  public void refresh() {
    // Reloads text and number from the owner; subclasses call this first and then rebuild their
    // controls from the result.
    load();
  }

  /**
   * Saves entered value
   */
  protected void commit() {
    // Control 0 is the component's name: a non-empty name that the structure already counts is
    // made unique before it is stored.
    if (spec.control == 0) {
      if ((text != null) && (text.length() > 0) && (owner.state.structure != null)) {
        if (owner.state.structure.countNamedPanels(owner, text) > 0) {
          new MessageDialog("Error", "Dupliate component name. New name is used",
              1, layoutInfo);
          // Counter digits are appended cumulatively: a taken "box" becomes "box1", and if that is
          // taken too, "box12", then "box123".
          int i = 1;
          text += i;
          while (owner.state.structure.getPanelByName(text) != null) {
            i++;
            text += i;
          }
        }
      }
      // Flag 0x80 sends the rename through the structure instead of writing state.name directly.
      if ((spec.flags & 0x80) > 0) {
        owner.state.structure.renamePanel(owner, text);

      } else {
        owner.state.name = text;
      }
    } else if (spec.control == 1) {
      // The integer fields take number cast to int, which truncates, so 2.7 is stored as 2.
      owner.state.flags = (int) number;
    }

    else if (spec.control == 2) {
      owner.state.variant = (int) number;
    }

    else if (spec.control == 3) {
      owner.state.x = number;
    }

    else if (spec.control == 4) {
      owner.state.y = number;
    }

    else if (spec.control == 5) {
      owner.state.width = number;
    }

    else if (spec.control == 6) {
      owner.state.height = number;
    }

    else if (spec.control == 7) {
      owner.state.className = text;
      if (owner.state.structure != null) {
        // After the class name changes, the structure resolves the panel's state again.
        owner.state.structure.resolvePanel(owner.state);
      }
    }

    else if (spec.control == 9) {
      owner.setNumber(spec.type, number);
    }

    else if (spec.control == 10) {
      // An empty string is stored as null, which load turns back into "".
      owner.setString(spec.type, (text.length() > 0) ? text : null);
    }

    else if (spec.control == 8) {
      owner.state.caption = text;
    }

    else if (spec.control == 11) {
      owner.state.alignment = (int) number;
    }

    else if (spec.control == 12) {
      owner.state.row = (int) number;
    }

    else if (spec.control == 13) {
      owner.state.column = (int) number;
    }

    else if (spec.control == 14) {
      owner.state.layoutType = (int) number;
    }

    else if (spec.control == 15) {
      owner.state.rows = (int) number;
    }

    else if (spec.control == 16) {
      owner.state.columns = (int) number;
    }

    else if (spec.control == 17) {
      owner.state.minWidth = (int) number;
    } else if (spec.control == 18) {
      owner.state.minHeight = (int) number;
    }
    // The follow-up actions run after every commit, even when the control code matches no branch.
    runActions();
  }

  /**
   * Interprets flags in the OptionItem and performs actions.
   */
  private void runActions() {
    // The flag checks run in a fixed order: 4, 1, 2, 8, 0x10, 0x40, and then the structure
    // notification.
    if ((spec.flags & 4) > 0) {
      owner.initStreaming();
    }
    if ((spec.flags & 1) > 0) {
      owner.onRefresh();
    }
    if ((spec.flags & 2) > 0) {
      owner.state.container.onReset3();
    }
    if ((spec.flags & 8) > 0) {
      owner.dispatchState(1);
    }
    if ((spec.flags & 0x10) > 0) {
      if ((owner != null) && (owner.state.structure != null)) {
        owner.state.structure.updateDisplay();
      }
    }
    if ((spec.flags & 0x40) > 0) {
      // In layout mode 1 the selection is posted to the JavaFX application thread through
      // Platform.runLater; otherwise it is made at once on the calling thread.
      if (layoutInfo.mode == 1) {
        Platform.runLater(new RunLaterTask(this));
      } else {
        owner.state.structure.setSelectedPanel(owner);
      }
    }
    if ((owner != null) && (owner.state.structure != null)) {
      // Every commit on an owner that has a structure ends by notifying the structure with action
      // code 7.
      owner.state.structure.notifyAction(owner, 7);
    }
  }

  /**
   * Whether the option can be edited; always true here
   * @return
   */
  protected boolean canEdit() {
    return true;
  }

  /**
   * Loads the current value from the owner component
   */
  private void load() {
    // Starting from null lets the numeric branches leave text empty, so the code at the end
    // formats number into it.
    text = null;
    if (spec.control == 0) {
      text = owner.state.name;
    } else if (spec.control == 8) {
      text = owner.state.caption;
    } else if (spec.control == 1) {
      number = owner.state.flags;
    } else if (spec.control == 4) {
      number = owner.state.y;
    } else if (spec.control == 2) {
      number = owner.state.variant;
    } else if (spec.control == 3) {
      number = owner.state.x;
    } else if (spec.control == 5) {
      number = owner.state.width;
    } else if (spec.control == 6) {
      number = owner.state.height;
    } else if (spec.control == 7) {
      // loadNames also refills spec.valueNames with the names of the visible panels.
      text = loadNames();
    } else if (spec.control == 9) {
      // The owner's number is shown as stored, fraction included.
      number = owner.getNumber(spec.type);
    } else if (spec.control == 10) {
      String s = owner.getString(spec.type);
      text = (s != null) ? s : "";
    } else if (spec.control == 11) {
      number = loadIndexChoice();
    } else if (spec.control == 12) {
      number = loadChoice12();
    } else if (spec.control == 13) {
      number = loadChoice13();
    } else if (spec.control == 14) {
      number = loadChoice14();
    } else if (spec.control == 15) {
      // A zero row count is replaced by 1 in the owner itself, so loading writes to the owner's
      // state.
      if (owner.state.rows == 0) {
        owner.state.rows = 1;
      }
      number = owner.state.rows;
    } else if (spec.control == 16) {
      if (owner.state.columns == 0) {
        owner.state.columns = 1;
      }
      number = owner.state.columns;
    } else if (spec.control == 17) {
      number = owner.state.minWidth;
    } else if (spec.control == 18) {
      number = owner.state.minHeight;
    }
    // Whole numbers are formatted without a fraction, so 3.0 gives "3" and 2.5 gives "2.5"; an
    // unknown control formats whatever number already held.
    if (text == null) {
      if ((int) number == number) {
        text = Integer.toString((int) number);
      } else {
        text = Double.toString(number);
      }
    }
  }

  /**
   * Loads choices for the index choice control
   * @return
   */
  private double loadIndexChoice() {
    // Flag 0x20 offers only the current alignment; ComboBoxView also disables its combo after a
    // selection when this flag is set.
    if ((spec.flags & 0x20) > 0) {
      spec.values = new double[1];
      spec.valueNames = new String[1];
      spec.values[0] = owner.state.alignment;
      spec.valueNames[0] = ALIGN_NAMES[owner.state.alignment];
      return owner.state.alignment;
    }
    int[] types = owner.state.container.getDefaultIntValues();
    // With no list from the container, 0 is returned and the spec's previous values and names stay
    // as they were.
    if (types == null) {
      return 0;
    }
    spec.values = new double[types.length];
    spec.valueNames = new String[types.length];
    boolean inside = false;
    for (int i = 0; i < types.length; i++) {
      if (owner.state.alignment == types[i]) {
        inside = true;
      }
      spec.values[i] = types[i];
      // Display names come from ALIGN_NAMES, indexed by the offered value.
      spec.valueNames[i] = ALIGN_NAMES[types[i]];
    }
    // An alignment that is not offered is reset in the owner to the first offered value, so
    // alignment 5 with offered values {1, 2} becomes 1.
    if (!inside) {
      owner.state.alignment = types[0];
    }
    return owner.state.alignment;
  }

  /**
   * Loads choices for the data source choice control
   * @return
   */
  private double loadChoice14() {
    // The offered layout types come from the owner, and each one is named through
    // LAYOUT_TYPE_NAMES indexed by its value.
    int[] types = owner.getIntValuesList();
    if (types == null) {
      return 0;
    }
    spec.values = new double[types.length];
    spec.valueNames = new String[types.length];
    boolean inside = false;
    for (int i = 0; i < types.length; i++) {
      spec.values[i] = types[i];
      if (owner.state.layoutType == types[i]) {
        inside = true;
      }
      spec.valueNames[i] = LAYOUT_TYPE_NAMES[types[i]];
    }
    // A layout type that is not offered is reset in the owner to the first offered value.
    if (!inside) {
      owner.state.layoutType = types[0];
    }
    return owner.state.layoutType;
  }

  private double loadChoice12() {
    if ((spec.flags & 0x20) > 0) {
      spec.values = new double[1];
      spec.valueNames = new String[1];
      spec.values[0] = owner.state.row;
      spec.valueNames[0] = String.valueOf(owner.state.row);
      return owner.state.row;
    }
    // Rows offered by the container are listed under their own numbers as names; a row that is not
    // offered is reset to the first one.
    int[] types = owner.state.container.getIntSelection();
    if (types == null) {
      return 0;
    }
    spec.values = new double[types.length];
    spec.valueNames = new String[types.length];
    boolean inside = false;
    for (int i = 0; i < types.length; i++) {
      spec.values[i] = types[i];
      if (owner.state.row == types[i]) {
        inside = true;
      }
      spec.valueNames[i] = String.valueOf(types[i]);
    }
    if (!inside) {
      owner.state.row = types[0];
    }
    return owner.state.row;
  }

  private double loadChoice13() {
    if ((spec.flags & 0x20) > 0) {
      spec.values = new double[1];
      spec.valueNames = new String[1];
      spec.values[0] = owner.state.column;
      spec.valueNames[0] = String.valueOf(owner.state.column);
      return owner.state.column;
    }
    // The columns offered depend on the owner's current row, so they change whenever the row is
    // changed or reset.
    int[] types = owner.state.container.getIntValuesFor(owner.state.row);
    if (types == null) {
      return 0;
    }
    spec.values = new double[types.length];
    spec.valueNames = new String[types.length];
    boolean inside = false;
    for (int i = 0; i < types.length; i++) {
      spec.values[i] = types[i];
      if (owner.state.column == types[i]) {
        inside = true;
      }
      spec.valueNames[i] = String.valueOf(types[i]);
    }
    if (!inside) {
      owner.state.column = types[0];
    }
    return owner.state.column;
  }

  private String loadNames() {
    if ((spec.flags & 0x20) > 0) {
      spec.valueNames = new String[1];
      spec.valueNames[0] = owner.state.className;
      return owner.state.className;
    }
    // The names offered are those of the panels the structure reports as visible from the owner;
    // the current class name is returned whether or not it is among them.
    ArrayList<LayoutComponent> components = owner.state.structure.getVisiblePanels(owner);
    spec.valueNames = new String[components.size()];
    for (int i = 0; i < components.size(); i++) {
      spec.valueNames[i] = components.get(i).state.name;
    }
    return owner.state.className;
  }
}
