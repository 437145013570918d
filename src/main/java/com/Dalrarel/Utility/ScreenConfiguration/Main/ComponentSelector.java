package com.Dalrarel.Utility.ScreenConfiguration.Main;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.LayoutPanel;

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
 * A {@code ComponentSelector} is a UI element that displays a drop-down list of all the component names for
 * a given layout panel. Selecting a name switches the designer into edit mode and selects the matching
 * component in the layout panel.
 */
public class ComponentSelector
//============================================================================================================
{
  private JPanel panel = new JPanel(new BorderLayout());
  private JLabel label = new JLabel("Component Selector:");
  private JComboBox<String>	comboBox = new JComboBox<String>();
  private DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>();
  /**
   * Gate for onComponentChosen. At 1, list selections take effect; at 0, they return at once. Only
   * clear and update(LayoutPanel) set it to 0, while they change the list from code.
   */
  private int ignoreEvents = 1;
  private LayoutPanel screen = null;
  private ModeSelector modeSelector;
//------------------------------------------------------------------------------------------------------------


//------------------------------------------------------------------------------------------------------------
  /**
   * Create a drop down to display the component names for the layout panel the designer is editing.
   * @param modeSelector The mode drop down that is switched to edit mode when this list is used.
   */
  public ComponentSelector(ModeSelector modeSelector)
//------------------------------------------------------------------------------------------------------------
  {
	this.modeSelector = modeSelector;
    comboBox.setModel(model);
    comboBox.setFocusable(false);
    comboBox.setRequestFocusEnabled(false);
    panel.setBorder(BorderFactory.createEtchedBorder());
    panel.add(label, BorderLayout.NORTH);
    panel.add(comboBox, BorderLayout.CENTER);
    panel.setMinimumSize(new Dimension(300, 0));
    panel.setPreferredSize(new Dimension(300, 0));
    comboBox.addActionListener(new ComponentSelectorActionListener(this));
    comboBox.addMouseListener(new ComponentSelectorMouseListener(this));
    // These replace the 300-wide sizes set above, so the panel ends up 150 by 52.
    panel.setMinimumSize(new Dimension(150, 52));
    panel.setPreferredSize(new Dimension(150, 52));
  }
//------------------------------------------------------------------------------------------------------------


//------------------------------------------------------------------------------------------------------------
  /**
   * Clear the displayed list of component names.
   */
  public void clear()
//------------------------------------------------------------------------------------------------------------
  {
    // Emptying the model can fire an action event. With the gate at 0, that event neither switches
    // modes nor selects a panel.
    ignoreEvents = 0;
    model.removeAllElements();
    ignoreEvents = 1;
    // The list stays disabled until update(LayoutPanel) enables it again.
    comboBox.setEnabled(false);
  }
//------------------------------------------------------------------------------------------------------------


//------------------------------------------------------------------------------------------------------------
  /**
   * Return the UI component for the drop down list.
   * @return The UI component for the drop down list.
   */
  public JComponent getComponent()
//------------------------------------------------------------------------------------------------------------
  {
    return panel;
  }
//------------------------------------------------------------------------------------------------------------


//------------------------------------------------------------------------------------------------------------
  /**
   * Set the selected component name to the name of the specified component.
   * @param component The component whose name becomes selected.
   */
  public void update(LayoutComponent component)
//------------------------------------------------------------------------------------------------------------
  {
    // A null component leaves the current selection as it is.
    if (component == null)
    {
      return;
    }
    // This is not gated. Outside update(LayoutPanel), a change of selection fires an action event and runs
    // onComponentChosen, which can switch to edit mode.
    model.setSelectedItem(component.state.name);
  }
//------------------------------------------------------------------------------------------------------------


//------------------------------------------------------------------------------------------------------------
  /**
   * Event handler for a component getting chosen from the drop down list.
   */
  final void onComponentChosen()
//------------------------------------------------------------------------------------------------------------
  {
    if (ignoreEvents == 0)
    {
      return;
    }
    // Nothing can be selected before the first update(LayoutPanel).
    if (screen == null)
    {
      return;
    }
    // setMode also notifies the controller through the mode list's own listener, so the mode
    // changes before the panel is selected.
    if (modeSelector.getMode() != ModeSelector.MODE_EDIT)
    {
    	modeSelector.setMode(ModeSelector.MODE_EDIT);
    }
    screen.selectPanel((String) model.getSelectedItem());
  }
//------------------------------------------------------------------------------------------------------------


//------------------------------------------------------------------------------------------------------------
  /**
   * Populate the drop down component with the names of all the components in the panel.
   * @param screen The layout panel displayed on the host's screen.
   */
  public void update(LayoutPanel screen)
//------------------------------------------------------------------------------------------------------------
  {
    // screen must not be null, because its panels are read below.
    comboBox.setEnabled(true);
    this.screen = screen;
    ignoreEvents = 0;
    model.removeAllElements();
    // Names appear in the order of screen.panels. Adding the first name to the emptied model also
    // selects it.
    for (int i = 0; i < screen.panels.size(); i++)
    {
      model.addElement(screen.panels.get(i).state.name);
    }
    // With no selected panel, the first name stays selected.
    update(screen.getSelectedPanel());
    // The gate opens only after the initial selection, so loading a screen does not by itself
    // switch modes or select a panel.
    ignoreEvents = 1;
  }
//------------------------------------------------------------------------------------------------------------


//------------------------------------------------------------------------------------------------------------
  /**
   * Switch the designer into edit mode if it is not already when the mouse clicks on the drop down list.
   */
  final void ensureEditMode()
//------------------------------------------------------------------------------------------------------------
  {
    // Needs no loaded screen. A click alone puts the designer in edit mode.
    if (modeSelector.getMode() != ModeSelector.MODE_EDIT)
    {
      modeSelector.setMode(ModeSelector.MODE_EDIT);
    }
  }
//------------------------------------------------------------------------------------------------------------
}
//============================================================================================================
