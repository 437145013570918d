package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

//============================================================================================================
/**
 * The {@code ModeSelector} class represents a UI element drop down menu that allows a designer to
 * select one of the modes named by array {@link ModeSelector#MODE_NAMES}.
 */
public class ModeSelector
//============================================================================================================
{
  /**
   * The designator for the preview mode.
   */
  public static final int MODE_PREVIEW = 0;
  /**
   * The designator for the edit mode.
   */
  public static final int MODE_EDIT = 1;
  /**
   * The designator for the add mode, in which new components are added.
   */
  public static final int MODE_ADD = 2;

  /**
   * Must equal the length of MODE_NAMES, since the constructor adds this many names.
   */
  private static final int MODE_COUNT = 3;

  /**
   * The order must match the MODE_ constants because the list index is used as the mode: 0
   * Preview, 1 Edit Screen, 2 Add New Components.
   */
  private static final String MODE_NAMES[] =
  {
    "Preview",
    "Edit Screen",
    "Add New Components"
  };

  private JPanel panel = new JPanel(new BorderLayout());
  private JLabel label = new JLabel("Mode Selector:");
  private JComboBox<String>	comboBox = new JComboBox<String>();
  private DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>();
  private ScreenCommands controller;
  /**
   * Starts at 0, MODE_PREVIEW, which matches the first name the model selects when it is filled.
   */
  private int mode;
//------------------------------------------------------------------------------------------------------------


//------------------------------------------------------------------------------------------------------------
  /**
   * Create the UI element for a drop down menu to select the desired application mode.
   * @param controller The object that is told about every mode selected in the drop down.
   */
  public ModeSelector(ScreenCommands controller)
//------------------------------------------------------------------------------------------------------------
  {
    this.controller = controller;
    comboBox.setModel(model);
    comboBox.setFocusable(false);
    comboBox.setRequestFocusEnabled(false);
    panel.setBorder(BorderFactory.createEtchedBorder());
    panel.add(label, BorderLayout.NORTH);
    panel.add(comboBox, BorderLayout.CENTER);
    panel.setMinimumSize(new Dimension(150, 0));
    panel.setPreferredSize(new Dimension(150, 0));
    // Adding the first name to the empty model selects it.
    for (int i = 0; i < MODE_COUNT; i++)
    {
      model.addElement(MODE_NAMES[i]);
    }
    // Added after the list is filled, so construction does not call the controller.
    comboBox.addActionListener(new ModeSelectorActionListener(this));
    panel.setMinimumSize(new Dimension(150, controller.getMode()));
    panel.setPreferredSize(new Dimension(150, controller.getMode()));
  }
//------------------------------------------------------------------------------------------------------------


//------------------------------------------------------------------------------------------------------------
  /**
   * Get the UI element that presents the current mode and that will allow it to be changed.
   * @return The UI element that presents the current mode.
   */
  public JComponent getComponent()
//------------------------------------------------------------------------------------------------------------
  {
    return panel;
  }
//------------------------------------------------------------------------------------------------------------


//------------------------------------------------------------------------------------------------------------
  /**
   * Store the mode chosen in the drop down and pass it on to the controller.
   */
  final void onModeSelected()
//------------------------------------------------------------------------------------------------------------
  {
    // The selected index is taken directly as the mode value.
    mode = comboBox.getSelectedIndex();
    // Runs for user choices and for setMode alike, whenever the selected name changes.
    controller.setMode(mode);
  }
//------------------------------------------------------------------------------------------------------------


//------------------------------------------------------------------------------------------------------------
  /**
   * Get the currently selected mode.
   * @return The currently selected mode, one of the static MODE_ values.
   */
  public int getMode()
//------------------------------------------------------------------------------------------------------------
  {
    return mode;
  }
//------------------------------------------------------------------------------------------------------------


//------------------------------------------------------------------------------------------------------------
  /**
   * Set the currently selected mode.
   * @param newMode The new mode to switch to.
   */
  public void setMode(int newMode)
//------------------------------------------------------------------------------------------------------------
  {
    // newMode must be 0 to 2, or the array lookup throws. The controller hears of it only when the
    // name differs from the one shown, since only then does the list fire an action event.
    mode = newMode;
    comboBox.setSelectedItem(MODE_NAMES[newMode]);
  }
//------------------------------------------------------------------------------------------------------------
}
//============================================================================================================
