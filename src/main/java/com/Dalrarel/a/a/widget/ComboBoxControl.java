package com.Dalrarel.a.a.widget;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.core.ScratchPad;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ComboBoxControl extends LayoutComponent implements com.Dalrarel.app.component.control.ComboBoxComponent
{
   public static final int FLAG_ONE = 1;
   public static final int FLAG_TWO = 2;
   
   protected static final String[] READ_ONLY_LABEL =
   {
      "Read Only"
   };
   
   // The string values are as follows:
   public static final int INDEX_0 = 0;
   public static final int INDEX_1 = 1;
   public static final int INDEX_2 = 2;
   public static final int INDEX_3 = 3;
   public static final int INDEX_4 = 4;
   public static final int INDEX_5 = 5;
   public static final int INDEX_6 = 6;
   
   public static final String[] DEFAULT_TEXTS =
   {
      /* INDEX_0 */    null,
      /* INDEX_1 */    "Not Specified",
      /* INDEX_2 */    "Not Specified",
      /* INDEX_3 */    null,
      /* INDEX_4 */    null,
      /* INDEX_5 */    null,
      /* INDEX_6 */    null,
   };
   
   // The flag values are as follows:
   // FLAG_ONE = the combo box is not enabled for editing
   // FLAG_TWO = no key press is queued on a selection
   
   public static final int[] DEFAULT_FLAGS =
   {
      /* 0 */    1,
      /* 1 */    0,
      /* 2 */    0,
      /* 3 */    0,
      /* 4 */    1,
      /* 5 */    0,
      /* 6 */    0
   };
   
   // The numeric values are as follows:
   // VALUE_INDEX_1 = BORDER_TYPE
   // VALUE_INDEX_2 = RETURN_CODE
   // VALUE_INDEX_3 = mode flag
   // VALUE_INDEX_4 = POPUP DEFAULT
   public static final int VALUE_INDEX_0 = 0;
   public static final int VALUE_INDEX_1 = 1;
   public static final int VALUE_INDEX_2 = 2;
   public static final int VALUE_INDEX_3 = 3;
   public static final int VALUE_INDEX_4 = 4;
   
   public static final double[] DEFAULT_VALUES =
   {
   /* VALUE_INDEX_0 */        0.0,
   /* VALUE_INDEX_1 */        4.0,
   /* VALUE_INDEX_2 */        1.0,
   /* VALUE_INDEX_3 */        0.0,
   /* VALUE_INDEX_4 */        4.0
   };
   
   protected int updating = 0;
   private int[] returnCodes = null;
   
   public JComboBox<String> comboBox = new JComboBox<String>();
   
   protected Object lastSelected = null;
   
   private ComponentEvent2 listener = new ComponentEvent2(1);
      
   public ComboBoxControl()
   {
   }
   
   public ComboBoxControl(ComponentDescriptor d, com.Dalrarel.core.ScratchPad sp)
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
         setItems(val != null ? val.split("\u0001") : null);
      }
      else if(n == INDEX_2)
      {
         comboBox.setBackground(StyleResolver.getNamedColor(val, 1));
      }
      else if(n == INDEX_1)
      {
         comboBox.setForeground(StyleResolver.getTextColor(val));
         this.font = StyleResolver.getFont(val);
         comboBox.setFont(font);
      }
      else if(n == INDEX_5)
      {
         returnCodes = val != null ? parseIntValues(val.split("\u0001")) : null;
      }
   }

   @Override
   public void onReset3()
   {
      applyReadOnlyFlag();
   }
   
   @Override
   protected void onLoad()
   {
      applyReadOnlyFlag();
      int delay = GlobalSettings.getLayoutValue(16);
      IndexedComboBoxUI ui = new IndexedComboBoxUI(delay, this.StyleResolver);
      this.comboBox.setUI(ui);
      this.comboBox.setFocusable(false);		
      comboBox.addActionListener(new ComboBoxActionListener(this));
      addMouseListeners(null);
      this.setNumber(VALUE_INDEX_1, values[VALUE_INDEX_1]);
      this.setString(INDEX_1, textValues[INDEX_1]);
      this.setString(INDEX_2, textValues[INDEX_2]);
   }
   
   @Override
   public void setNumber(int n, double val)
   {
      values[n] = val;
      
      if(n == VALUE_INDEX_1)
      {
         applyBorder((int)val, comboBox);
      }
      else if(n == VALUE_INDEX_3)
      {
         if(val > 0)
            mode = mode | 1;
         else
            mode = mode & ~1;
      }
      else if(n == VALUE_INDEX_4)
      {
         if(val > 0)
            comboBox.showPopup();
         else
            comboBox.hidePopup();
      }
   }

   @Override
   public void clearChildren()
   {
      updating = 0;
      comboBox.removeAllItems();
   }
   
   @Override
   public void setItems(String[] s)
   {
      this.clearChildren();
      for(int i = 0; s != null && i < s.length; i++)
      {
         this.comboBox.addItem(s[i]);
      }
      updating = 1;
   }
   
   @Override
   public int getItemCount()
   {
      return this.comboBox.getItemCount();
   }
   
   @Override
   public void addItem(String item)
   {
      updating = 0;
      this.comboBox.addItem(item);
      updating = 1;
   }

   @Override
   public void onLayoutChange()
   {
      loadTextParam(INDEX_3);
      loadParameter(INDEX_6);
      if(this.textValues[INDEX_4] != null)
      {
         this.comboBox.setSelectedItem(this.textValues[INDEX_4]);
      }
      lastSelected = this.comboBox.getSelectedItem();
   }
   
   @Override
   public void removeItem(String item)
   {
      if(this.comboBox.getItemCount() > 0)
         this.comboBox.removeItem(item);
   }
   
   @Override
   public void setSelectedIndex(int n)
   {
      this.comboBox.setSelectedIndex(n);
   }
   
   protected void notifyValueChanged()
   {
      if(eventHandler != null)
      {
         listener.value = this.selectedIndex();
         if(listener.value >= 0 && listener.value < this.comboBox.getItemCount())
            eventHandler.onEvent(listener);
      }
      if((state.flags & FLAG_TWO) == 0)
      {
         state.structure.history.addKey(5, new KeyPress(state, (int)values[VALUE_INDEX_2]));
      }
   }
   
   @Override
   public String getSelectedText()
   {
      return (String)this.comboBox.getSelectedItem();
   }
   
   protected void onSelectionChanged()
   {
      if((state.flags & FLAG_TWO) == 0)
      {
         state.structure.history.addKey(9, new KeyPress(state, (int)values[VALUE_INDEX_2]));
      }
      
      Object selected = comboBox.getSelectedItem();
      if(stringParam != null && selected != null)
         stringParam.setValue((String)selected);
      if(parameter != null)
         parameter.setValue(selectedIndex());
      
      if(updating == 0)
         return;
         
      if(selected != null && (lastSelected == null || selected != lastSelected))
      {
         lastSelected = selected;
         notifyValueChanged();
      }
   }	
   
   private void applyReadOnlyFlag()
   {
      if((state.flags & FLAG_ONE) > 0)
      {
         this.comboBox.setEnabled(false);
         this.comboBox.setFocusable(false);				
      }
      else
      {
         this.comboBox.setEnabled(true);
         this.comboBox.setFocusable(true);
      }
   }


   protected void defineEditorFields(OptionMenu m)
   {
      m.addBorderStyle(0, VALUE_INDEX_1, "Border");
      m.addRange(0, VALUE_INDEX_2, "Check Function Return Code:", 1.0, 100000.0);
      m.addSortName(0, INDEX_1, "Font");
      m.addZoomOption(VALUE_INDEX_3);
      m.addSortable(0, INDEX_2, "Background Color");
      m.addItem(new OptionItem(INDEX_3, 10, 0, "Result String Parameter", 0));
      m.addItem(new OptionItem(INDEX_5, 10, 0, "Returns", 6));
      m.addItem(new OptionItem(INDEX_6, 10, 0, "Result Parameter", 0));
   }
   
   @Override
   public OptionMenu buildProperties(ScratchPad sp, int mode)
   {
      OptionMenu m = new OptionMenu(sp, "COMBO BOX", mode);
      m.label = "Standard";
      m.addChoice(4, READ_ONLY_LABEL);
      m.addItem(new OptionItem(INDEX_0, 10, 0, "Lines", 5));
      m.addItem(new OptionItem(INDEX_4, 10, 0, "Default String", 0));
      this.defineEditorFields(m);
      return m;
   }
   
   public int selectedIndex()
   {
      return comboBox.getSelectedIndex();
   }
   
   @Override
   public JComponent getSwingComponent()
   {
      return comboBox;
   }
   
   @Override
   public LayoutComponent createChild(ComponentDescriptor d, ScratchPad sp)
   {
      return new ComboBoxControl(d, sp);
   }
   
   @Override
   public void onPreLayout()
   {
      this.comboBox.setFont(KeyboardUtils.scaleFont(font, GlobalSettings.zoom));
   }
   
   @Override
   public int getLayoutType()
   {
      int n = this.selectedIndex();
      // With nothing selected the index is -1 and has no return code.
      return returnCodes != null && n >= 0 && n < returnCodes.length ? returnCodes[n] : n;
   }
}
