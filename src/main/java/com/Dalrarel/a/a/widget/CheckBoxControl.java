/*
 * Wraps a JCheckBox as a layout component whose text, font, background, border, alignment and
 * checked state come from indexed text and number slots, and whose checked state can be bound to a
 * parameter named by text slot 1. A user click reaches onAction through CheckBoxActionListener,
 * which writes 1.0 or 0.0 into that parameter, calls the onSelectionChanged hook and notifies
 * eventHandler with one reused event object. onLayoutChange works in the other direction, loading
 * the parameter and checking the box from its value. Flag bit 2 disables the box.
 */
package com.Dalrarel.a.a.widget;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.core.ScratchPad;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class CheckBoxControl extends LayoutComponent implements com.Dalrarel.app.component.control.CheckBoxComponent
{
   public static final int FLAG_ONE = 1;
   public static final int FLAG_TWO = 2;
   public static final int FLAG_FOUR = 4;
   
   /**
    * This is the single label that buildProperties offers as choice list 4.
    */
   protected static final String[] READ_ONLY_LABEL =
   {
      "Read Only"
   };
   
   // The string values are as follows:
   public static final int INDEX_0 = 0;
   public static final int INDEX_1 = 1;
   public static final int INDEX_2 = 2;
   public static final int INDEX_3 = 3;
   
   public static final String[] DEFAULT_TEXTS =
   {
      /* INDEX_0 */    null,
      /* INDEX_1 */    null,
      /* INDEX_2 */    "Not Specified",
      /* INDEX_3 */    "Not Specified"
   };
   
   public static final int[] DEFAULT_FLAGS =
   {
      /* 0 */    1,
      /* 1 */    0,
      /* 2 */    0,
      /* 3 */    0
   };
   
   
   // The numeric values are as follows:
   // VALUE_INDEX_0 = BORDER_TYPE
   // VALUE_INDEX_1 = LEFT_ALIGN
   // VALUE_INDEX_2 = mode flag
   // VALUE_INDEX_3 = COMPONENT_CHECKED
   public static final int VALUE_INDEX_0 = 0;
   public static final int VALUE_INDEX_1 = 1;
   public static final int VALUE_INDEX_2 = 2;
   public static final int VALUE_INDEX_3 = 3;
   
   public static final double[] DEFAULT_VALUES =
   {
   /* VALUE_INDEX_0 */        4.0,
   /* VALUE_INDEX_1 */        0.0,
   /* VALUE_INDEX_2 */        0.0,
   /* VALUE_INDEX_3 */        0.0
   };
   
   /**
    * The check box exists from construction, so setString and setNumber can be called before
    * onLoad.
    */
   protected JCheckBox checkBox = new JCheckBox();
   
   private ComponentEvent2 listener = new ComponentEvent2(0);
   
   public CheckBoxControl()
   {
   }
   
   public CheckBoxControl(ComponentDescriptor d, ScratchPad sp)
   {
      super(d, sp);
      defaultValues = DEFAULT_VALUES;
      defaultTextValues = DEFAULT_TEXTS;
      intValues = DEFAULT_FLAGS;
      listener.source = this;
   }

   @Override
   public void setString(int n, String val)
   {
      textValues[n] = val;
      
      if(n == INDEX_0)
      {
         checkBox.setText(val != null ? val : "");
      }
      else if(n == INDEX_3)
      {
         // The background style is resolved with argument 1, and the resulting colour is also kept
         // in bgColor.
         checkBox.setBackground(StyleResolver.getNamedColor(val, 1));
         bgColor = checkBox.getBackground();
      }
      else if(n == INDEX_2)
      {
         checkBox.setForeground(StyleResolver.getTextColor(val));
         // The unscaled font is kept so onPreLayout can scale it for the zoom.
         this.font = StyleResolver.getFont(val);
         checkBox.setFont(font);
      }
   }

   @Override
   public void setNumber(int n, double val)
   {
      values[n] = val;
      
      if(n == VALUE_INDEX_0)
      {
         applyBorder((int)val, checkBox);
      }
      else if(n == VALUE_INDEX_1)
      {
         checkBox.setHorizontalAlignment((int)val);
      }
      else if(n == VALUE_INDEX_2)
      {
         if(val > 0)
            mode = mode | 1;
         else
            mode = mode & ~1;
      }
      else if(n == VALUE_INDEX_3)
      {
         // Any positive value checks the box, and 0.0 or any negative value unchecks it.
         checkBox.setSelected(val > 0);
      }
   }

   @Override
   public void onReset3()
   {
      updateEnabled();
   }
   
   
   @Override
   protected void onLoad()
   {
      updateEnabled();
      checkBox.addActionListener(new CheckBoxActionListener(this));
      addMouseListeners(null);
      // Border, font and background are reapplied from the stored slots after the listener is
      // attached.
      setNumber(VALUE_INDEX_0, values[VALUE_INDEX_0]);
      setString(INDEX_2, textValues[INDEX_2]);
      setString(INDEX_3, textValues[INDEX_3]);
   }
   
   
   public void addListener(ActionListener listener)
   {
      checkBox.addActionListener(listener);
   }
   
   @Override
   public LayoutComponent createChild(ComponentDescriptor d, ScratchPad sp)
   {
      return new CheckBoxControl(d, sp);
   }
   
   @Override
   public JComponent getSwingComponent()
   {
      return checkBox;
   }
   
   
   @Override
   public boolean isSelected()
   {
      return checkBox.isSelected();
   }
   
   @Override
   public int getSelectionCount(boolean b)
   {
      // Returns 1 when flag bit 1 is set, after applying colours for b, and 0 otherwise; the check
      // mark follows b unless flag bit 4 is set. For example, flags 5 apply the colours and return
      // 1 but leave the check mark unchanged.
      int count = 0;
      if((state.flags & FLAG_ONE) > 0)
      {
         applyColors(checkBox, b);
         count = 1;
      }
      if((state.flags & FLAG_FOUR) == 0)
         checkBox.setSelected(b);
      return count;
   }
   
   /**
    * Selecting through setSelected fires no action event, so the bound parameter and the event
    * handler are not updated; the method always returns 0.
    */
   public int setChecked(boolean b)
   {
      checkBox.setSelected(b);
      return 0;
   }

   @Override
   public void onLayoutChange()
   {
      // The parameter is reloaded from text slot 1 on every layout change: exactly 0 unchecks the
      // box, any other value checks it, and if no parameter resolves the box keeps its state.
      loadParameter(INDEX_1);
      if(parameter != null)
      {
         if(parameter.getValue() == 0)
         {
            checkBox.setSelected(false);
         }
         else
         {
            checkBox.setSelected(true);
         }
      }
   }
   
   protected void onSelectionChanged(boolean status)
   {
   }
   
   public void onAction(ActionEvent ae)
   {
      // The parameter is loaded here on first use if onLayoutChange has not loaded it yet.
      if(parameter == null)
      {
         loadParameter(INDEX_1);
      }
      // Swing has already toggled the box when the action fires, so isSelected gives the new
      // state.
      if(checkBox.isSelected()) // Selected
      {
         onSelectionChanged(true);
         if(parameter != null)
            parameter.setValue(1.0);
      }
      else // De-selected
      {
         onSelectionChanged(false);
         if(parameter != null)
            parameter.setValue(0.0);
      }
      
      if(eventHandler != null)
      {
         // The event value mirrors the parameter: 1.0 when checked and 0.0 when unchecked.
         listener.value = isSelected() ? 1.0 : 0.0;
         eventHandler.onEvent(listener);
      }
   }
   
   private void updateEnabled()
   {
      // Flag bit 2 disables the box and takes it out of focus traversal.
      if((this.state.flags & FLAG_TWO) > 0)
      {
         this.checkBox.setEnabled(false);
         this.checkBox.setFocusable(false);
      }
      else
      {
         this.checkBox.setEnabled(true);
         this.checkBox.setFocusable(true);
      }
   }
   
   @Override
   public void onPreLayout()
   {
      this.checkBox.setFont(KeyboardUtils.scaleFont(font, GlobalSettings.zoom));
   }
   
   protected void defineEditorFields(OptionMenu m)
   {
      m.addLeftAlign(0, VALUE_INDEX_1, "ALIGNMENT");
      m.addSortName(0, INDEX_2, "Font");
      m.addSortable(0, INDEX_3, "Background Color");
      m.addBorderStyle(0, VALUE_INDEX_0, "Border");
      m.addItem(new OptionItem(INDEX_0, 10, 0, "Text", 0));
      m.addItem(new OptionItem(INDEX_1, 10, 0, "Parameter", 0));
      m.addZoomOption(VALUE_INDEX_2);
   }

   @Override
   public OptionMenu buildProperties(ScratchPad sp, int mode)
   {
      OptionMenu m = new OptionMenu(sp, "CHECK BOX", mode);
      m.label = "Standard";
      // Choice list 4 is added first, followed by the shared editor fields.
      m.addChoice(4, READ_ONLY_LABEL);
      this.defineEditorFields(m);
      return m;
   }
}
