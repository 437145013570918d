package com.Dalrarel.a.a.widget;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.app.component.control.SelectableComponent;
import com.Dalrarel.core.ScratchPad;
import com.eltima.components.ui.ELButton;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

public class RadioButtonPanel extends LayoutComponent implements SelectableComponent
{
     public static final int           FLAG_HORIZONTAL      = 1;
     public static final int           FLAG_READ_ONLY       = 2;
     public static final int           FLAG_RESERVED_4      = 4;
     public static final int           FLAG_SILENT          = 8;
     static final private String       MODE_NAMES[]         = new String[] { "Horizontal", "Read Only" };

     public static final int           CHOICE_RADIO         = 0;
     public static final int           CHOICE_PUSH          = 1;
     public static final int           CHOICE_NONE          = 2;
     static final private String       CHOICE_NAMES[]       = new String[] { "Radio", "Push", "None" };

     public static final int           STR_ITEMS            = 0;
     public static final int           STR_FOREGROUND       = 1;
     public static final int           STR_BACKGROUND       = 2;
     public static final int           STR_SLOT3            = 3;
     public static final int           STR_SELECTED_TEXT    = 4;
     public static final int           STR_SLOT5            = 5;
     public static final int           STR_SLOT6            = 6;
     public static final int           STR_ICONS            = 7;
     public static final int           STR_COMPONENTS       = 8;
     public static final String        DEFAULT_STRINGS[]    = new String[] { null, "Not Specified", "Not Specified", null,
               null, null, null, null, null };

     public static final int[]         DEFAULT_FLAGS        = new int[] { FLAG_HORIZONTAL, 0, 0, 0, 0, 0, 0, 0, 0 };

     public static final int           NUM_HALIGN           = 0;
     public static final int           NUM_VALIGN           = 1;
     public static final int           NUM_COLUMNS          = 2;
     public static final int           NUM_SELECTED_INDEX   = 3;
     public static final int           NUM_OFFSET           = 4;
     public static final int           NUM_ENABLED          = 5;
     public static final int           NUM_SPARE6           = 6;
     public static final int           NUM_SPARE7           = 7;
     public static final double        DEFAULT_NUMBERS[]    = new double[] { 2, 0, 4,
               -1, 1, 0, 0, 100 };
     private ButtonGroup               buttonGroup          = new ButtonGroup();
     private JPanel                    container           = new JPanel();
     private AbstractButton            buttons[]            = null;
     private ComponentEvent2           notifier             = new ComponentEvent2(0);
     private Font                      fonts[]              = null;
     private int                       optionValues[]       = null;
     private int                       selectedIndex        = 0;
     private LayoutComponent           subComponents[]      = null;

     public RadioButtonPanel()
     {
     }

     public RadioButtonPanel(ComponentDescriptor d, ScratchPad p)
     {
          super(d, p);
          defaultValues = DEFAULT_NUMBERS;
          defaultTextValues = DEFAULT_STRINGS;
          intValues = DEFAULT_FLAGS;
          notifier.source = this;
     }

     @Override
     protected void onLoad()
     {
          addMouseListeners(null);
          setNumber(RadioButtonPanel.NUM_COLUMNS, values[RadioButtonPanel.NUM_COLUMNS]);
     }

     private void rebuildButtons()
     {
          container.removeAll();
          if (textValues[RadioButtonPanel.STR_ITEMS] == null)
          {
               return;
          }

          String labels[] = textValues[RadioButtonPanel.STR_ITEMS]
                    .split("\u0001");

          if ((state.flags & RadioButtonPanel.FLAG_HORIZONTAL) > 0)
          {
               container.setLayout(new GridLayout(1, 0));
          }
          else
          {
               container.setLayout(new GridLayout(0, 1));
          }

          for (int i = 0; (buttons != null) && (i < buttons.length); i++)
          {
               buttonGroup.remove(buttons[i]);
          }

          buttons = new AbstractButton[labels.length];
          fonts = new Font[labels.length];
          for (int i = 0; i < labels.length; i++)
          {
               if (state.variant == RadioButtonPanel.CHOICE_RADIO)
               {
                    buttons[i] = new JRadioButton(labels[i]);
               }
               else if (state.variant == RadioButtonPanel.CHOICE_PUSH)
               {
                    buttons[i] = new JToggleButton(labels[i]);
               }
               else
               {
                    buttons[i] = new ELButton(labels[i]);
               }
               buttons[i].setActionCommand(Integer.toString(i));
               buttons[i].setFocusPainted(false);
               buttons[i].setFocusable(false);
               buttons[i].addActionListener(new RadioActionListener(this));

               if ((state.flags & RadioButtonPanel.FLAG_READ_ONLY) > 0)
               {
                    buttons[i].setEnabled(false);
                    buttons[i].setFocusable(false);
               }
               else
               {
                    buttons[i].setEnabled(true);
                    buttons[i].setFocusable(true);
               }
               fonts[i] = buttons[i].getFont();
               buttonGroup.add(buttons[i]);
               container.add(buttons[i]);
          }
          applyIcons();
     }

     public void handleAction(ActionEvent e)
     {
          if (ComponentFactory.designMode)
          {
               return;
          }

          selectedIndex = Integer.valueOf(e.getActionCommand());

          if (subComponents != null && (selectedIndex < subComponents.length) && subComponents[selectedIndex] != null)
          {
               subComponents[selectedIndex].toggleDisplay(1);
          }

          int keyCode = state.returnCode + selectedIndex;

          if (stringParam != null)
          {
               stringParam.setValue(buttons[selectedIndex].getText());
          }

          if (parameter != null)
          {
               parameter.setValue(getLayoutType());
          }

          if ((state.flags & RadioButtonPanel.FLAG_SILENT) == 0)
          {
               state.structure.history.addKey(0, new KeyPress(state, keyCode));
          }

          if (eventHandler != null)
          {
               notifier.type = keyCode;
               eventHandler.onEvent(notifier);
          }

     }

     @Override
     public int getLayoutType()
     {
          if (optionValues == null || (selectedIndex >= optionValues.length))
          {
               return selectedIndex;
          }
          return optionValues[selectedIndex];
     }

     private void applyIcons()
     {
          String icons[] = null;
          if (textValues[RadioButtonPanel.STR_ICONS] != null)
          {
               icons = textValues[RadioButtonPanel.STR_ICONS]
                         .split("\u0001");
          }
          for (int i = 0; (buttons != null) && (i < buttons.length); i++)
          {
               setButtonIcon(
                         ((icons == null) || (i >= icons.length)) ? null
                                   : icons[i],
                         buttons[i]);
          }
     }

     protected void setButtonIcon(String name, AbstractButton b)
     {

          if (name == null)
          {
               b.setIcon(null);
               return;
          }
          String path = PathNames.getDirectoryPath(10) + name;
          File f = new File(path);
          if (f.exists())
          {
               b.setIcon(new ImageIcon(path));
          }
          else
          {
               b.setIcon(null);
               if (GlobalSettings.isConfigEnabled(30))
               {
                    Logger.log(0, 0, "file does not exists: " + path);
               }
          }
     }

     private void applyForegrounds()
     {
          String colors[] = null;

          if (textValues[RadioButtonPanel.STR_FOREGROUND] == null)
          {
               return;
          }
          colors = textValues[RadioButtonPanel.STR_FOREGROUND]
                    .split("\u0001");
          for (int i = 0; (buttons != null) && (i < buttons.length); i++)
          {
               String name = (i < colors.length) ? colors[i] : colors[colors.length - 1];
               buttons[i].setForeground(StyleResolver.getTextColor(name));
               fonts[i] = StyleResolver.getFont(name);
               buttons[i].setFont(fonts[i]);
          }
     }

     private void applyBackgrounds()
     {
          String colors[] = null;
          if (textValues[RadioButtonPanel.STR_BACKGROUND] == null)
          {
               return;
          }
          colors = textValues[RadioButtonPanel.STR_BACKGROUND]
                    .split("\u0001");
          for (int i = 0; (buttons != null) && (i < buttons.length); i++)
          {
               String name = (i < colors.length) ? colors[i] : colors[colors.length - 1];
               buttons[i].setBackground(StyleResolver.getNamedColor(name, 1));
          }
     }

     @Override
     public void setString(int index, String s)
     {
          textValues[index] = s;
          if (index == RadioButtonPanel.STR_ITEMS)
          {
               rebuildButtons();
               if (ComponentFactory.designMode)
               {
                    setString(RadioButtonPanel.STR_ICONS, textValues[RadioButtonPanel.STR_ICONS]);
                    setString(RadioButtonPanel.STR_FOREGROUND,
                              textValues[RadioButtonPanel.STR_FOREGROUND]);
                    setString(RadioButtonPanel.STR_BACKGROUND,
                              textValues[RadioButtonPanel.STR_BACKGROUND]);
                    setNumber(RadioButtonPanel.NUM_HALIGN, values[RadioButtonPanel.NUM_HALIGN]);
                    setNumber(RadioButtonPanel.NUM_VALIGN, values[RadioButtonPanel.NUM_VALIGN]);
               }
          }
          else if (index == RadioButtonPanel.STR_ICONS)
          {
               applyIcons();
          }
          else if (index == RadioButtonPanel.STR_FOREGROUND)
          {
               applyForegrounds();
          }
          else if (index == RadioButtonPanel.STR_BACKGROUND)
          {
               applyBackgrounds();
          }
          else if (index == RadioButtonPanel.STR_SLOT5)
          {
               optionValues = (s != null) ? parseIntValues(s.split("\u0001")) : null;
          }
     }

     @Override
     public void setNumber(int index, double value)
     {
          values[index] = value;
          if (index == RadioButtonPanel.NUM_COLUMNS)
          {
               applyBorder((int) value, container);
          }
          else if (index == RadioButtonPanel.NUM_HALIGN)
          {
               for (int i = 0; (buttons != null) && (i < buttons.length); i++)
               {
                    buttons[i].setHorizontalAlignment((int) value);
               }
          }
          else if (index == RadioButtonPanel.NUM_VALIGN)
          {
               for (int i = 0; (buttons != null) && (i < buttons.length); i++)
               {
                    buttons[i].setVerticalAlignment((int) value);
               }
          }
          else if (index == RadioButtonPanel.NUM_OFFSET)
          {
               state.returnCode = (int) value;
          }
          else if (index == RadioButtonPanel.NUM_ENABLED)
          {
               mode = (value > 0) ? (mode | 1)
                         : (mode & ~1);
          }

     }

     @Override
     public LayoutComponent createChild(ComponentDescriptor d, ScratchPad p)
     {
          return new RadioButtonPanel(d, p);
     }

     @Override
     public void onLayoutChange()
     {
          loadTextParam(3);
          loadParameter(3);
          selectedIndex = 0;
          subComponents = null;
          if (textValues[RadioButtonPanel.STR_COMPONENTS] != null
                    && (textValues[RadioButtonPanel.STR_COMPONENTS].length() > 0))
          {
               String names[] = textValues[RadioButtonPanel.STR_COMPONENTS].split("\u0001");
               if (names != null && names.length > 0)
               {
                    subComponents = new LayoutComponent[names.length];
                    for (int i = 0; i < names.length; i++)
                    {
                         subComponents[i] = state.structure.getPanelByName(names[i]);
                    }
               }
          }

          if (buttons != null && values[RadioButtonPanel.NUM_SELECTED_INDEX] < buttons.length)
          {
               selectedIndex = (int) values[RadioButtonPanel.NUM_SELECTED_INDEX];
          }

          for (int i = 0; textValues[STR_SELECTED_TEXT] != null && buttons != null
                    && i < buttons.length; i++)
          {
               if (textValues[STR_SELECTED_TEXT].compareTo(buttons[i].getText()) == 0)
               {
                    selectedIndex = i;
                    break;
               }
          }

          if (buttons != null && selectedIndex < buttons.length && selectedIndex >= 0)
          {
               buttons[selectedIndex].setSelected(true);
          }

     }

     @Override
     public void setSelectedAt(int index, boolean valueIsAdjusting)
     {
          if (buttons != null && index < buttons.length)
          {
               buttons[index].setSelected(valueIsAdjusting);
          }
     };

     @Override
     public JComponent getSwingComponent()
     {
          return container;
     }

     @Override
     public void onReset3()
     {
          setString(STR_ITEMS, textValues[STR_ITEMS]);

     }

     @Override
     public OptionMenu buildProperties(ScratchPad pad, int updateMode)
     {
          OptionMenu ll = new OptionMenu(pad, "Radio Buttons", updateMode);
          ll.label = "Standard";
          ll.addVariation(12, CHOICE_NAMES);
          ll.addChoice(12, MODE_NAMES);
          ll.addItem(new OptionItem(NUM_HALIGN, 10, 10, "Buttons", 5));
          ll.addItem(new OptionItem(STR_ICONS, 10, STR_ITEMS, "Icons", 7));
          ll.addItem(new OptionItem(STR_SELECTED_TEXT, 10, 8, "Default", 0));
          ll.addRange(8, NUM_SELECTED_INDEX, "Selected Index:", 0.0, 100000.0);
          ll.addBorderStyle(0, 2, "Border");
          ll.addLeftAlign(0, NUM_HALIGN, "HORIZONTAL ALIGNMENT");
          ll.addVerticalAlign(0, NUM_VALIGN, "VERTICAL ALIGNMENT");
          ll.addSortKey(0, 1, "Fonts");
          ll.addZoomOption(5);
          ll.addSortedFlag(0, 2, "Background Colors");
          ll.addRange(0, NUM_OFFSET, "Button Return Code:", 0.0, 100000.0);
          ll.addItem(new OptionItem(STR_COMPONENTS, 10, 0, "Component Name List To Show",
                    5));
          return ll;
     }

     @Override
     public void onPreLayout()
     {
          for (int i = 0; (buttons != null) && (i < buttons.length); i++)
          {
               buttons[i].setFont(KeyboardUtils.scaleFont(fonts[i], GlobalSettings.zoom));
          }
     }

     @Override
     public void setSelected(boolean value, int index)
     {
          if (buttons != null && index < buttons.length)
          {
               buttons[index].setEnabled(value);
          }

     }

     @Override
     public void setEnabled(boolean enabled)
     {
          for (int i = 0; (buttons != null) && (i < buttons.length); i++)
          {
               buttons[i].setEnabled(enabled);
          }
     }

     @Override
     public void setMode(int index)
     {
          if (buttons != null && index < buttons.length && index >= 0)
          {
               buttons[index].requestFocus();
          }
     }

     @Override
     public void setItems(LayoutComponent[] c)
     {
     }

     // Selecting a temporary button clears the selection of the whole group.
     @Override
     public void clearSelection()
     {
          JRadioButton button = new JRadioButton();
          buttonGroup.add(button);
          button.setSelected(true);
          buttonGroup.remove(button);
     }

}
