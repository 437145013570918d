package com.Dalrarel.Utility.ScreenConfiguration.Main;

import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.app.component.JsComponentFactory;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.FilePathProvider;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

//============================================================================================================
/**
 * The {@code IconTabbedPane} class build and manages the tab button panes used by the host to provide
 * tabbed component selection.
 */
public class IconTabbedPane
//============================================================================================================
{
private JsComponentFactory catalog = null;
private FilePathProvider resources = null;
private JTabbedPane tabs = new JTabbedPane();
/**
 * Width and height of each button in pixels, and also the horizontal step between buttons.
 */
private int iconSize;
/**
 * Tab used for presets whose label is null.
 */
private String defaultTab = "Default";
/**
 * Null until the first button is created. After that a button stays selected, since nothing sets
 * this back to null.
 */
private IconButton selectedButton = null;
private OptionMenu selectedType = null;
private ModeSelector modeSelector;
//------------------------------------------------------------------------------------------------------------


//------------------------------------------------------------------------------------------------------------
  /**
   * Create a tabbed button group and populate it with a button for every preset component.
   * @param services The services object that provides access to initialization data.
   * @param modeSelector The mode drop down.
   */
  public IconTabbedPane(ScratchPad services, ModeSelector modeSelector)
//------------------------------------------------------------------------------------------------------------
  {
	this.modeSelector = modeSelector;
    tabs.setTabPlacement(JTabbedPane.TOP);
    // The setting is truncated to whole pixels, so 24.9 gives 24. 24.0 is the default passed along
    // with the key.
    iconSize = (int) (((IniSettings) services.getState(21)).getDouble
      (
      4,
      "iIconPixelSize",
      24.0
      ));
    resources = (FilePathProvider) services.getState(6);
    catalog = (JsComponentFactory) services.getState(30);
    // One button per preset, in catalog order. An empty list leaves no tabs and no selected type.
    ArrayList<OptionMenu> presets = catalog.getPresetItems();
    for (int i = 0; i < presets.size(); i++)
    {
      OptionMenu preset = presets.get(i);
      // For example, order 3 and menu name Meter give IconComponent_3_Meter.gif in that directory.
      // The preset label lists the tabs.
      addIconToTabs
      (
    		  resources.getDirectoryPath(10) + "IconComponent_" +
        preset.order + "_" + preset.menuName + ".gif",
        preset.label,
        preset
      );
    }
    tabs.setMinimumSize(new Dimension(52, 52));
    tabs.setPreferredSize(new Dimension(52, 52));
  }
//------------------------------------------------------------------------------------------------------------


//------------------------------------------------------------------------------------------------------------
  /**
   * Get the tabbed button group UI element.
   * @return The tabbed button group UI element.
   */
  public JComponent getComponent()
//------------------------------------------------------------------------------------------------------------
  {
    return tabs;
  }
//------------------------------------------------------------------------------------------------------------


//------------------------------------------------------------------------------------------------------------
  /**
   * Add a button to a specific tab pane.
   * @param iconPath The path to the icon image file to add. All the icon images are expected to be in the file
   * system.
   * @param tabName The name of the tab the button is to be added to.
   */
  private void addIconButton(String iconPath, String tabName, OptionMenu presetMenu)
//------------------------------------------------------------------------------------------------------------
  {
    IconButton button = new IconButton(presetMenu);
    // The first button created becomes selected, so a preset type is chosen before any click.
    if (selectedButton == null)
    {
      selectButton(button);
    }
    button.setToolTipText(presetMenu.menuName);
    // A missing file still yields a button. Only a console message reports it.
    button.setIcon(new ImageIcon(iconPath));
    if (!new File(iconPath).exists())
    {
      System.out.println("Missing icon: " + iconPath);
    }
    int tabIndex = tabs.indexOfTab(tabName);
    JPanel panel;
    // A tab is created the first time its name is used.
    if (tabIndex == -1)
    {
      panel = new JPanel();
      panel.setName(tabName);
      // No layout manager is set, so each button is placed by the setBounds call below.
      panel.setLayout(null);
      tabs.addTab(tabName, panel);
    }
    else
    {
      panel = (JPanel) tabs.getComponentAt(tabIndex);
    }
    // Buttons sit in one row without wrapping. With 24-pixel icons and 3 buttons already present,
    // the next goes at x 72.
    button.setBounds(panel.getComponentCount() * iconSize, 0, iconSize, iconSize);
    // Each button gets its own listener.
    button.addActionListener(new IconTabActionListener(this));
    panel.add(button);
  }
//------------------------------------------------------------------------------------------------------------


//------------------------------------------------------------------------------------------------------------
  /**
   * Add a button to one or more tabs. If the string listing the tabs is missing, the button is added to the
   * default tab. If the tab does not exist, it is created and added if needed.
   * @param iconPath The path to the icon image file to add. All the icon images are expected to be in the file
   * system.
   * @param tabNames A comma delimited list of tabs to add the button to. The tab names default to the predefined
   * value if the string is null.
   */

  private void addIconToTabs(String iconPath, String tabNames, OptionMenu presetMenu)
//------------------------------------------------------------------------------------------------------------
  {
    // A preset named in several tabs gets a separate button in each, all carrying the same
    // OptionMenu.
    if (tabNames != null)
    {
      // Empty names are skipped and spaces are kept, so "Main, Extra" gives tabs "Main" and "
      // Extra". A string with no names, such as "" or ",", gives no button.
      StringTokenizer tabTokens = new StringTokenizer(tabNames, ",");
      while (tabTokens.hasMoreElements())
      {
        addIconButton(iconPath, tabTokens.nextToken(), presetMenu);
      }
    }
    else
    {
      addIconButton(iconPath, defaultTab, presetMenu);
    }
  }
//------------------------------------------------------------------------------------------------------------


//------------------------------------------------------------------------------------------------------------
  /**
   * Remove the highlighted border around the currently selected button, if there is a currently selected
   * button.
   */
  public void clearHighlight()
//------------------------------------------------------------------------------------------------------------
  {
    if (selectedButton != null)
    {
      // The unselected look is a 1-pixel black border. Selection uses 3 pixels.
      selectedButton.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
    }
  }
//------------------------------------------------------------------------------------------------------------


//------------------------------------------------------------------------------------------------------------
  public OptionMenu getSelectedType()
//------------------------------------------------------------------------------------------------------------
  {
    // Null only when the catalog had no presets.
    return selectedType;
  }
//------------------------------------------------------------------------------------------------------------


//------------------------------------------------------------------------------------------------------------
  /**
   * If there is a currently selected button, redisplay its selected highlight.
   */
  public void reselectButton()
//------------------------------------------------------------------------------------------------------------
  {
    // Reapplies the 3-pixel border, for example after clearHighlight, without changing the
    // selected type.
    if (selectedButton != null)
    {
      selectButton(selectedButton);
    }
  }
//------------------------------------------------------------------------------------------------------------


//------------------------------------------------------------------------------------------------------------
  /**
   * A button is clicked from the button panel in the designer application.
   * @param event The event that causes a button to be clicked.
   */
  void onButtonClicked(ActionEvent event)
//------------------------------------------------------------------------------------------------------------
  {
    clearHighlight();
    selectButton((IconButton) event.getSource());
    // setMode also tells the controller, so clicking a preset puts the designer in add mode.
    if (modeSelector.getMode() != ModeSelector.MODE_ADD)
    {
    	modeSelector.setMode(ModeSelector.MODE_ADD);
    }
  }
//------------------------------------------------------------------------------------------------------------


//------------------------------------------------------------------------------------------------------------
  /**
   * Highlight the given button and make its preset the selected type.
   * @param button The button to select.
   */
  private void selectButton(IconButton button)
//------------------------------------------------------------------------------------------------------------
  {
    // The old highlight is cleared before selectedButton is replaced, because clearHighlight acts
    // on the current one.
    clearHighlight();
    button.setBorder(BorderFactory.createLineBorder(Color.BLACK, 3));
    selectedButton = button;
    selectedType = button.type;
  }
//------------------------------------------------------------------------------------------------------------
}
//============================================================================================================
