/*
 * Builds a single-column panel of nine icon buttons, each identified by an index that also selects
 * its action command, tooltip and icon file from parallel arrays. Every button gets a
 * ToolbarActionListener built with this panel. onSelected maps an event's action command back to
 * one call on the ScreenCommands object supplied at construction. Callers show, hide, enable or
 * query buttons by index, and place the panel through getComponent.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import com.Dalrarel.settings.FilePathProvider;

/** ToolbarPanel provides the commands displayed on the toolbar
 *
 */
public class ToolbarPanel
{
  /**
   * Button indices, also used as positions in the buttons array and the three parallel arrays
   * below; they must run from 0 to BUTTON_COUNT - 1 with no gaps.
   */
  public static final int BUTTON_NEW = 0;
  public static final int BUTTON_OPEN = 1;
  public static final int BUTTON_SAVE = 2;
  public static final int BUTTON_COMP_PROP = 3;
  public static final int BUTTON_LAYOUT_PROP = 4;
  public static final int BUTTON_DELETE = 5;
  public static final int BUTTON_SHOW_NEXT = 6;
  public static final int BUTTON_EXIT = 7;
  /**
   * Being private, this index is reachable by outside callers of the index-based methods only as
   * the raw value 8.
   */
  private static final int BUTTON_SESSION_DUMP = 8;
  private static final int BUTTON_COUNT = 9;

  /**
   * The action command strings are how onSelected tells the buttons apart, so they must stay
   * distinct.
   */
  private static final String[] ACTION_COMMANDS = {
    "New", "Open", "Save", "CompProp", "LayoutProp", "Delete", "Show Next",
    "Exit", "Session Dump"};
  /**
   * TOOL_TIPS and ICON_FILES are read at the same index as ACTION_COMMANDS, so each needs at least
   * BUTTON_COUNT entries or the constructor throws ArrayIndexOutOfBoundsException.
   */
  private static final String[] TOOL_TIPS = {
    "Create a new layout", "Load an exisiting layout", "Save current layout",
    "View component properties", "View layout properties", "Delete Component",
    "Show Next", "Exit application", "Session Dump"};
  private static final String[] ICON_FILES = {
    "ScreenConfig_NewLayoutButton.gif",
    "ScreenConfig_LoadLayoutButton.gif", "ScreenConfig_SaveLayoutButton.gif",
    "ScreenConfig_ShowProperties.gif",
    "ScreenConfig_ShowLayoutProperties.gif",
    "ScreenConfig_DeleteComponent.gif",
    "ScreenConfig_ShowNext.gif", "ScreenConfig_Exit.gif", "SessionDump.gif"};

  /**
   * Zero rows with one column lets GridLayout add as many rows as needed, stacking the buttons
   * vertically in index order.
   */
  private JPanel panel = new JPanel(new GridLayout(0, 1));
  private JButton[] buttons = new JButton[BUTTON_COUNT];
  private ScreenCommands actions;

  public ToolbarPanel(FilePathProvider pathProvider, ScreenCommands actions) {
    this.actions = actions;

    // Construct all the buttons
    for (int i = 0; i < BUTTON_COUNT; ++i) {
      buttons[i] = new JButton();
      // Neither a click nor focus traversal gives a button focus, so keyboard focus stays on
      // whatever component already had it.
      buttons[i].setFocusable(false);
      buttons[i].setRequestFocusEnabled(false);
      buttons[i].setActionCommand(ACTION_COMMANDS[i]);
      buttons[i].setToolTipText(TOOL_TIPS[i]);

      // The icon path is the provider's directory string joined directly to the file name, so that
      // string must end with a path separator.
      String sFile = pathProvider.getDirectoryPath(10) + ICON_FILES[i];
      buttons[i].setIcon(new ImageIcon(sFile));
      buttons[i].addActionListener(new ToolbarActionListener(this));

      panel.add(buttons[i]);
    }

    // Fixes the panel's minimum and preferred width at 100 pixels, with the height given as 0.
    panel.setMinimumSize(new Dimension(100, 0));
    panel.setPreferredSize(new Dimension(100, 0));
  }

// ActionEvent Processing
  public boolean isButtonEnabled(int buttonId)
  {
    // buttonId must lie between 0 and 8; any other value throws ArrayIndexOutOfBoundsException
    // here and in both setters.
    return buttons[buttonId].isEnabled();
  }

  void onSelected(ActionEvent evt)
  {
    // Matches the action command against ACTION_COMMANDS in index order and calls the one matching
    // ScreenCommands method; a command matching none does nothing. For example, Save calls
    // saveLayout(false) and Delete calls deleteSelected(true).
    if (evt.getActionCommand().compareTo(ACTION_COMMANDS[BUTTON_NEW]) == 0) {
      actions.newLayout();
    }
    else if (evt.getActionCommand().compareTo(ACTION_COMMANDS[BUTTON_OPEN]) == 0) {
      actions.openLayout();
    }
    else if (evt.getActionCommand().compareTo(ACTION_COMMANDS[BUTTON_SAVE]) == 0) {
      actions.saveLayout(false);
    }
    else if (evt.getActionCommand().compareTo(ACTION_COMMANDS[BUTTON_COMP_PROP]) == 0) {
      actions.showPropertyPanel();
    }
    else if (evt.getActionCommand().compareTo(ACTION_COMMANDS[BUTTON_LAYOUT_PROP]) == 0) {
      actions.showListPanel();
    }
    else if (evt.getActionCommand().compareTo(ACTION_COMMANDS[BUTTON_DELETE]) == 0) {
      actions.deleteSelected(true);
    }
    else if (evt.getActionCommand().compareTo(ACTION_COMMANDS[BUTTON_SHOW_NEXT]) == 0) {
      actions.deselectAll();
    }
    else if (evt.getActionCommand().compareTo(ACTION_COMMANDS[BUTTON_EXIT]) == 0) {
      actions.exitApplication();
    }
    else if (evt.getActionCommand().compareTo(ACTION_COMMANDS[BUTTON_SESSION_DUMP]) == 0) {
      actions.importTraces();
    }
  }

  public JComponent getComponent()
  {
    return this.panel;
  }

  public void setButtonVisible(int buttonId, boolean value)
  {
    buttons[buttonId].setVisible(value);
  }

  public void setButtonEnabled(int buttonId, boolean value)
  {
    buttons[buttonId].setEnabled(value);
  }
}
