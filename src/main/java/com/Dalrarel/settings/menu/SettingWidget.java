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
   * Numeric value of the option; load() renders it into text when the control has no text of its
   * own.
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
    // Prototype constructor: spec and owner stay null, so updateLabels() is not called here
    // because it reads spec.label.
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
    // Runs last because it reads both spec and owner.
    updateLabels();
  }

  /**
   * Prepares options labels for display.
   */
  protected void updateLabels() {
    String label = spec.label;
    // Prefix list options with "(type name,type)" when enabled
    if ((GlobalSettings.isSet(35))) {
      if ((spec.control == 10)) {
        // owner may be null here. Example: typeName "Grid", type 3 and label "Width" give
        // "(Grid,3)Width".
        if ((owner != null) && ((owner.typeFlags(spec.type) & 1) > 0)) {
          label = "(" + owner.config.typeName + "," + spec.type + ")" + label;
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

  @Override
  public int getSpan() {
    return 1;
  }

  @Override
  public double getNumber() {
    return number;
  }

  @Override
  public String getText() {
    return text;
  }

  @Override
  public void refresh() {
    // Subclasses call super.refresh() first and then read the freshly loaded text or number.
    load();
  }

  /**
   * Saves entered value
   */
  protected void commit() {
    // Dispatches on spec.control and writes one owner field per code; load() reads the same fields
    // back. Codes 0, 7, 8 and 10 use text; the rest use number.
    if (spec.control == 0) {
      // Duplicate names are checked only for non-empty text when a container exists.
      if ((text != null) && (text.length() > 0) && (owner.config.container != null)) {
        if (owner.config.container.countDuplicates(owner, text) > 0) {
          new MessageDialog("Error", "Dupliate component name. New name is used",
              1, layoutInfo);
          // Each retry appends the next counter to the name built so far, so "Box" becomes "Box1",
          // then "Box12".
          int i = 1;
          text += i;
          while (owner.config.container.findByName(text) != null) {
            i++;
            text += i;
          }
        }
      }
      // With flag 0x80 the container renames the component; otherwise only the config field
      // changes.
      if ((spec.flags & 0x80) > 0) {
        owner.config.container.rename(owner, text);

      } else {
        owner.config.name = text;
      }
    } else if (spec.control == 1) {
      // The int cast truncates toward zero, so 2.7 is stored as 2.
      owner.config.intValue = (int) number;
    }

    else if (spec.control == 2) {
      owner.config.westernIntValue = (int) number;
    }

    else if (spec.control == 3) {
      owner.config.toolValue = number;
    }

    else if (spec.control == 4) {
      owner.config.startValue = number;
    }

    else if (spec.control == 5) {
      owner.config.sizeValue = number;
    }

    else if (spec.control == 6) {
      owner.config.topValue = number;
    }

    else if (spec.control == 7) {
      owner.config.components = text;
      if (owner.config.container != null) {
        owner.config.container.updateComponents(owner.config);
      }
    }

    else if (spec.control == 9) {
      owner.setNumber(spec.type, number);
    }

    else if (spec.control == 10) {
      // Empty text is stored as null; load() maps null back to "".
      owner.setString(spec.type, (text.length() > 0) ? text : null);
    }

    else if (spec.control == 8) {
      owner.config.icon = text;
    }

    else if (spec.control == 11) {
      owner.config.indexChoice = (int) number;
    }

    else if (spec.control == 12) {
      owner.config.tableChoice = (int) number;
    }

    else if (spec.control == 13) {
      owner.config.columnChoice = (int) number;
    }

    else if (spec.control == 14) {
      owner.config.dataSource = (int) number;
    }

    else if (spec.control == 15) {
      owner.config.minValue = (int) number;
    }

    else if (spec.control == 16) {
      owner.config.maxValue = (int) number;
    }

    else if (spec.control == 17) {
      owner.config.step = (int) number;
    } else if (spec.control == 18) {
      owner.config.groupBy = (int) number;
    }
    // Runs for every control code, including codes no branch matches.
    runActions();
  }

  /**
   * Interprets flags in the OptionItem and performs actions.
   */
  private void runActions() {
    // Flag bits are checked in this fixed order: 4 resubscribe, 1 info, 2 cache, 8 content, 0x10
    // sort, 0x40 properties.
    if ((spec.flags & 4) > 0) {
      owner.resubscribe();
    }
    if ((spec.flags & 1) > 0) {
      owner.refreshInfo();
    }
    if ((spec.flags & 2) > 0) {
      owner.config.dataModel.clearCache();
    }
    if ((spec.flags & 8) > 0) {
      owner.refreshContent(1);
    }
    if ((spec.flags & 0x10) > 0) {
      if ((owner != null) && (owner.config.container != null)) {
        owner.config.container.sort();
      }
    }
    if ((spec.flags & 0x40) > 0) {
      // In mode 1 the property update is posted to the JavaFX application thread; otherwise it
      // runs on the calling thread.
      if (layoutInfo.mode == 1) {
        Platform.runLater(new RunLaterTask(this));
      } else {
        owner.config.container.updateProperties(owner.properties);
      }
    }
    // Listeners on the container are always notified last, with code 7.
    if ((owner != null) && (owner.config.container != null)) {
      owner.config.container.notifyChanged(owner, 7);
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
    // Cleared so numeric controls fall through to the number formatting at the end.
    text = null;
    if (spec.control == 0) {
      text = owner.config.name;
    } else if (spec.control == 8) {
      text = owner.config.icon;
    } else if (spec.control == 1) {
      number = owner.config.intValue;
    } else if (spec.control == 4) {
      number = owner.config.startValue;
    } else if (spec.control == 2) {
      number = owner.config.westernIntValue;
    } else if (spec.control == 3) {
      number = owner.config.toolValue;
    } else if (spec.control == 5) {
      number = owner.config.sizeValue;
    } else if (spec.control == 6) {
      number = owner.config.topValue;
    } else if (spec.control == 7) {
      text = loadNames();
    } else if (spec.control == 9) {
      // The int cast truncates the owner's number before it is shown.
      number = (int) owner.getNumber(spec.type);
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
      // Loading writes 1 back to the owner when the value is 0, so a refresh can change the
      // config.
      if (owner.config.minValue == 0) {
        owner.config.minValue = 1;
      }
      number = owner.config.minValue;
    } else if (spec.control == 16) {
      if (owner.config.maxValue == 0) {
        owner.config.maxValue = 1;
      }
      number = owner.config.maxValue;
    } else if (spec.control == 17) {
      number = owner.config.step;
    } else if (spec.control == 18) {
      number = owner.config.groupBy;
    }
    // Whole numbers print without decimals: 3.0 gives "3", 2.5 gives "2.5".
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
    // Flag 0x20 fixes the choice to the current value as the single entry and skips the model
    // lookup.
    if ((spec.flags & 0x20) > 0) {
      spec.values = new double[1];
      spec.valueNames = new String[1];
      spec.values[0] = owner.config.indexChoice;
      // The stored value is used as an index into indexChoiceNames, so it must be within that
      // array.
      spec.valueNames[0] = indexChoiceNames[owner.config.indexChoice];
      return owner.config.indexChoice;
    }
    // A null list returns 0 and leaves spec.values and the config untouched.
    int[] types = owner.config.dataModel.getIndexChoices();
    if (types == null) {
      return 0;
    }
    spec.values = new double[types.length];
    spec.valueNames = new String[types.length];
    boolean inside = false;
    for (int i = 0; i < types.length; i++) {
      if (owner.config.indexChoice == types[i]) {
        inside = true;
      }
      spec.values[i] = types[i];
      spec.valueNames[i] = indexChoiceNames[types[i]];
    }
    // A stored choice not among those offered is replaced by the first one, so the list must not
    // be empty.
    if (!inside) {
      owner.config.indexChoice = types[0];
    }
    return owner.config.indexChoice;
  }

  /**
   * Loads choices for the data source choice control
   * @return
   */
  private double loadChoice14() {
    // Each offered value is used as an index into dataSourceNames.
    int[] types = owner.getIntValuesList();
    if (types == null) {
      return 0;
    }
    spec.values = new double[types.length];
    spec.valueNames = new String[types.length];
    boolean inside = false;
    for (int i = 0; i < types.length; i++) {
      spec.values[i] = types[i];
      if (owner.config.dataSource == types[i]) {
        inside = true;
      }
      spec.valueNames[i] = dataSourceNames[types[i]];
    }
    if (!inside) {
      owner.config.dataSource = types[0];
    }
    return owner.config.dataSource;
  }

  /**
   * Loads the table choices; same rules as loadIndexChoice, with names being the numbers as text.
   */
  private double loadChoice12() {
    if ((spec.flags & 0x20) > 0) {
      spec.values = new double[1];
      spec.valueNames = new String[1];
      spec.values[0] = owner.config.tableChoice;
      spec.valueNames[0] = String.valueOf(owner.config.tableChoice);
      return owner.config.tableChoice;
    }
    int[] types = owner.config.dataModel.getTables();
    if (types == null) {
      return 0;
    }
    spec.values = new double[types.length];
    spec.valueNames = new String[types.length];
    boolean inside = false;
    for (int i = 0; i < types.length; i++) {
      spec.values[i] = types[i];
      if (owner.config.tableChoice == types[i]) {
        inside = true;
      }
      spec.valueNames[i] = String.valueOf(types[i]);
    }
    if (!inside) {
      owner.config.tableChoice = types[0];
    }
    return owner.config.tableChoice;
  }

  /**
   * Loads column choices for the stored table choice; same rules as loadChoice12.
   */
  private double loadChoice13() {
    if ((spec.flags & 0x20) > 0) {
      spec.values = new double[1];
      spec.valueNames = new String[1];
      spec.values[0] = owner.config.columnChoice;
      spec.valueNames[0] = String.valueOf(owner.config.columnChoice);
      return owner.config.columnChoice;
    }
    // Columns depend on tableChoice, so a changed table changes the list offered here.
    int[] types = owner.config.dataModel.getColumns(owner.config.tableChoice);
    if (types == null) {
      return 0;
    }
    spec.values = new double[types.length];
    spec.valueNames = new String[types.length];
    boolean inside = false;
    for (int i = 0; i < types.length; i++) {
      spec.values[i] = types[i];
      if (owner.config.columnChoice == types[i]) {
        inside = true;
      }
      spec.valueNames[i] = String.valueOf(types[i]);
    }
    if (!inside) {
      owner.config.columnChoice = types[0];
    }
    return owner.config.columnChoice;
  }

  /**
   * Fills valueNames with the names of the container's components; the returned text is still the
   * stored components string.
   */
  private String loadNames() {
    if ((spec.flags & 0x20) > 0) {
      spec.valueNames = new String[1];
      spec.valueNames[0] = owner.config.components;
      return owner.config.components;
    }
    ArrayList<LayoutComponent> components = owner.config.container.getComponents(owner);
    spec.valueNames = new String[components.size()];
    for (int i = 0; i < components.size(); i++) {
      spec.valueNames[i] = components.get(i).config.name;
    }
    return owner.config.components;
  }
}
