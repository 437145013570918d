/*
 * Wraps a Swing AbstractButton, supplied by a subclass, as a layout component whose caption,
 * icons, font, colours, alignment, border and return code come from indexed text and number slots.
 * setString and setNumber store each value and push it onto the button, and onLoad wires the
 * button up and reapplies the stored style slots and flag bits. A click goes through
 * ButtonActionListener to activate, which queues a KeyPress carrying the return code and notifies
 * eventHandler through one reused event object. setState shows, hides, enables, disables or arms
 * the button from one byte of its code. The mouse handlers swap icon files for variants other than
 * 1 and 2.
 */
package com.Dalrarel.a.a.widget;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ButtonComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.core.ScratchPad;

import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

public abstract class ButtonControl extends LayoutComponent implements ButtonComponent
{
   /**
    * These are bit values for state.flags; applyFlags tests the literal bit 1, and FLAG_ARMED (2)
    * is what activate and setState use.
    */
   public static final int FLAG_PRESSED = 1;
   public static final int FLAG_ARMED = 2;
   
   public static final int STYLE_BORDER = 1;
   public static final int STYLE_ICON_ONLY = 2;
   
   /**
    * applyFlags reads FLAG_HIDE_BORDER to place the text under the icon.
    */
   public static final int FLAG_HIDE_BORDER = 4096;
   public static final int FLAG_TRANSPARENT = 8192;
   
   /**
    * This is the single label that defineProperties offers as choice list 4.
    */
   protected static final String[] defaultTexts =
   {
      "Transparent"
   };
   public static final int PARAM_0 = 0;
   public static final int PARAM_1 = 1;
   public static final int PARAM_2 = 2;
   public static final int PARAM_3 = 3;
   public static final int PARAM_4 = 4;
   public static final int PARAM_5 = 5;
   public static final int PARAM_6 = 6;
   public static final int PARAM_7 = 7;
   public static final int PARAM_8 = 8;
   
   public static final int PARAM_9 = 9;
   public static final int PARAM_10 = 10;
   public static final int PARAM_11 = 11;
   public static final int PARAM_12 = 12;
   
   /**
    * These are per-slot numeric defaults indexed by the PARAM_ constants, and the constructor
    * installs them as defaultValues.
    */
   public static final double[] DEFAULT_VALUES =
   {
   /* PARAM_0 */                1.0,
   /* PARAM_1 */                0.0,
   /* PARAM_2 */                0.0,
   /* PARAM_3 */                0.0,
   /* PARAM_4 */                0.0,
   /* PARAM_5 */                10.0,
   /* PARAM_6 */                10.0,
   /* PARAM_7 */                1.0,
   /* PARAM_8 */                1.0,
   /* PARAM_9 */                0.0,
   /* PARAM_10 */               0.0,
   /* PARAM_11 */               100.0,
   /* PARAM_12 */               -1.0
   };
   
   public static final int SLOT_0 = 0;
   public static final int SLOT_1 = 1;
   public static final int SLOT_2 = 2;
   public static final int SLOT_3 = 3;
   public static final int SLOT_4 = 4;
   public static final int SLOT_5 = 5;
   public static final int SLOT_6 = 6;
   public static final int SLOT_7 = 7;
   public static final int SLOT_8 = 8;
   public static final int SLOT_9 = 9;
   public static final int SLOT_10 = 10;
   public static final int SLOT_11 = 11;
   public static final int SLOT_12 = 12;
   public static final int SLOT_13 = 13;
   public static final int SLOT_14 = 14;
   public static final int SLOT_15 = 15;
   public static final int SLOT_16 = 16;
   public static final int SLOT_17 = 17;
   public static final int SLOT_18 = 18;
   public static final int SLOT_19 = 19;
   /**
    * These are per-slot text defaults indexed by SLOT_; this class reads slot 0 as the caption, 2
    * as the normal icon file, 4 as the font style, 6 as the background colour, and 18 and 19 as
    * alternate icon files.
    */
   public static final String[] DEFAULT_TEXTS = 
   {
   /* SLOT_0 */       null,
   /* SLOT_1 */       null,
   /* SLOT_2 */       null,
   /* SLOT_3 */       null,
   /* SLOT_4 */       "Not Specified",
   /* SLOT_5 */       null,
   /* SLOT_6 */       "Not Specified",
   /* SLOT_7 */       "Not Specified",
   /* SLOT_8 */       "Not Specified",
   /* SLOT_9 */       "Not Specified",
   /* SLOT_10 */      "Not Specified",
   /* SLOT_11 */      "Not Specified",
   /* SLOT_12 */      "Not Specified",
   /* SLOT_13 */      "Not Specified",
   /* SLOT_14 */      "Not Specified",
   /* SLOT_15 */      "Not Specified",
   /* SLOT_16 */      "Not Specified",
   /* SLOT_17 */      "Not Specified",
   /* SLOT_18 */      null,
   /* SLOT_19 */      null
   };
   
   public static final int[] DEFAULT_FLAGS =
   {
   /* 0 */      1,
   /* 1 */      1,
   /* 2 */      0,
   /* 3 */      0,
   /* 4 */      0,
   /* 5 */      0,
   /* 6 */      0,
   /* 7 */      0,
   /* 8 */      0,
   /* 9 */      0,
   /* 10 */     0,
   /* 11 */     0,
   /* 12 */     0,
   /* 13 */     0,
   /* 14 */     0,
   /* 15 */     0,
   /* 16 */     0,
   /* 17 */     0,
   /* 18 */     0,
   /* 19 */     0
   };
   
   /**
    * The button is null until assigned, and onLoad calls methods on it before prepareComponent
    * runs, so it must be set before onLoad.
    */
   public AbstractButton button = null;
   /**
    * One event object is reused for every notification, and activate overwrites its value before
    * each dispatch.
    */
   private ComponentEvent2 listener = new ComponentEvent2(0);
   
   public ButtonControl()
   {
   }
   
   public ButtonControl(ComponentDescriptor d, ScratchPad sp)
   {
      super(d, sp);
      
      defaultValues = DEFAULT_VALUES;
      defaultTextValues = DEFAULT_TEXTS;
      intValues = DEFAULT_FLAGS;
      
      // From here on, the shared event reports this control as its source.
      listener.source = this;
   }
   
   /**
    * This is a hook for subclasses. onLoad calls it after attaching the action listener and before
    * applying the stored font, background and flags, so those settings override anything it sets
    * on the same properties.
    */
   protected void prepareComponent()
   {
   }
   
   @Override
   protected void onLoad()
   {
      // Focus painting and focusability are switched off, so the button never takes keyboard
      // focus.
      button.setFocusPainted(false);
      button.setFocusable(false);
      button.addActionListener(new ButtonActionListener(this));
      prepareComponent();
      
      // The stored font and background slots are reapplied through setString so the button shows
      // them; slots 4 and 6 coincide with PARAM_4 and PARAM_6.
      setString(PARAM_4, textValues[SLOT_4]);
      setString(PARAM_6, textValues[SLOT_6]);
      
      applyFlags();
      addMouseListeners(null);
   }
   
   private void applyFlags()
   {
      // When bit 1 is set, the border and content fill are both turned off; when it is clear, both
      // are turned back on.
      if((state.flags & 1) > 0)
      {
         button.setBorderPainted(false);
         button.setContentAreaFilled(false);
      }
      else
      {
         button.setBorderPainted(true);
         button.setContentAreaFilled(true);
      }
      
      // There is no else branch here, so clearing FLAG_HIDE_BORDER later leaves these text
      // positions as they are.
      if((state.flags & FLAG_HIDE_BORDER) > 0)
      {
         button.setVerticalTextPosition(SwingConstants.BOTTOM);
         button.setHorizontalTextPosition(SwingConstants.CENTER);
      }
   }
   
   @Override
   public void onReset3()
   {
      // A reset reapplies the look driven by the flag bits, in case state.flags has changed.
      applyFlags();
   }
   
   protected void defineProperties(OptionMenu m)
   {
      m.addChoice(4, defaultTexts);
      // This designer menu accepts return codes from 0, while populateProperties accepts them from
      // 1 up to 100000.
      m.addRange(0, PARAM_0, "Button Return Code:", 0.0, 100000.0);
      m.addItem(new OptionItem(SLOT_5, 10, 0, "Button Return Description", 0));
      
      m.addLeftAlign(0, PARAM_1, "ALIGNMENT");
      m.addVerticalAlign(0, PARAM_2, "VERTICAL ALIGNMENT");
      m.addBorderStyle(0, PARAM_3, "Border");
      m.addSortName(0, SLOT_4, "Font");
      m.addSortable(0, SLOT_6, "Background Color");
      m.addZoomOption(PARAM_4);
   }
   
   @Override
   public void populateProperties(OptionMenu m)
   {
      m.addItem(new OptionItem(SLOT_0, 10, 0, "Text", 0));
      m.addRange(0, PARAM_0, "Button Return Code:", 1.0, 100000.0);
   }
   
   @Override
   public boolean isChecked()
   {
      return button.isSelected();
   }
   
   @Override
   public void setActive(boolean b)
   {
      button.setSelected(b);
   }

   @Override
   public void setString(int n, String val)
   {
      textValues[n] = val;
      if(n == PARAM_0)
      {
         // Variants 1 and 2 draw the caption as a TextIcon set as the button's icon, rotated down
         // for 1 and up for 2, instead of as button text; in every branch a null caption becomes
         // an empty string.
         if(state.variant == 1)
         {
            TextIcon icon = new TextIcon(button, val != null ? val : "");
            RotatedIcon rotateIcon = new RotatedIcon(icon, RotationDirection.DOWN);
            button.setIcon(rotateIcon);
         }
         else if(state.variant == 2)
         {
            TextIcon icon = new TextIcon(button, val != null ? val : "");
            RotatedIcon rotateIcon = new RotatedIcon(icon, RotationDirection.UP);
            button.setIcon(rotateIcon);
         }
         else
         {
            button.setText(val != null ? val : "");
         }
      }
      else if(n == PARAM_2)
      {
         // Text slot 2 names the normal icon file, and a null name or a missing file removes the
         // current icon.
         loadIcon(val);
      }
      else if(n == PARAM_4)
      {
         // One style string supplies both colour and font, and the unscaled font is kept in the
         // font field so onPreLayout can scale it.
         button.setForeground(StyleResolver.getTextColor(val));
         this.font = StyleResolver.getFont(val);
         button.setFont(font);
      }
      else if(n == PARAM_6)
      {
         button.setBackground(StyleResolver.getNamedColor(val, 4));
      }
   }

   @Override
   public void setNumber(int n, double val)
   {
      // The value is stored before any side effect, so later reads of values see it even for slots
      // that change nothing on the button.
      values[n] = val;
      if(n == PARAM_0)
      {
         // Truncated toward zero, so 3.9 becomes key code 3. This is the code activate queues.
         state.returnCode = (int)val;
      }
      else if(n == PARAM_1)
      {
         // The double is cast to int and passed straight to Swing, so it must be a SwingConstants
         // alignment code.
         button.setHorizontalAlignment((int)val);
      }
      else if(n == PARAM_2)
      {
         button.setVerticalAlignment((int)val);
      }
      else if(n == PARAM_3)
      {
         applyBorder((int)val, button);
      }
      else if(n == PARAM_4)
      {
         // Only bit 0 of mode changes: 1.0 sets it, while 0.0 or any negative value clears it.
         if(val > 0.0)
         {
            mode = mode | 1;
         }
         else
            mode = mode & ~1;
      }
   }

   protected int loadIcon(String val)
   {
      return loadIconFile(val, true);
   }
   
   /**
    * Returns 0 when the file exists and its icon was set, otherwise 1. On failure, removeIcon
    * decides whether the current icon is cleared (true) or kept (false).
    */
   protected int loadIconFile(String val, boolean removeIcon)
   {
      if(val == null)
      {
         if(removeIcon)
            button.setIcon(null);
         return 1;
      }

      // The name is added straight onto the directory from PathNames.getDirectoryPath(10), so that path
      // must end in a separator.
      String full_path = PathNames.getDirectoryPath(10) + val;
      File file = new File(full_path);
      if(file.exists())
      {
         button.setIcon(new ImageIcon(full_path));
         return 0;
      }
      else
      {
         if(removeIcon)
         {
            button.setIcon(null);
            // The missing-file message is logged only when removeIcon is true and global setting
            // 30 is enabled.
            if(GlobalSettings.isConfigEnabled(30))
               Logger.log(0, 0, "file does not exists: "+full_path);
         }
      }
      return 1;
   }

   @Override
   public JComponent getSwingComponent()
   {
      return button;
   }
   
   @Override
   public void activate()
   {
      // While FLAG_ARMED is set, the key press is not queued, but the event handler is still
      // notified.
      if((state.flags & ButtonControl.FLAG_ARMED) == 0)
      {
         state.structure.history.addKey(0, new KeyPress(state, state.returnCode));
      }
      if(eventHandler != null)
      {
         // For example, return code 7 is queued as KeyPress(state, 7) and also reported as event
         // value 7.
         listener.value = state.returnCode;
         eventHandler.onEvent(listener);
      }
   }

   @Override
   public boolean isPressed()
   {
      // This reports the enabled state, which setState changes with codes 0x30000 and 0x20000.
      return button.isEnabled();
   }

   @Override
   public void setVisibility(boolean b)
   {
      button.setVisible(b);
   }

   @Override
   public void setState(int code)
   {
      // Only bits 16 to 23 choose the action; for example, 0x20005 masks to 0x20000 and disables
      // the button, and values not listed do nothing. The local variable hides the state field, so
      // this.state is used below.
      int state = code & 0xff0000;
      if(state == 0)
      {
         button.setVisible(true);
      }
      else if(state == 0x10000)
      {
         button.setVisible(false);
      }
      else if(state == 0x30000)
      {
         button.setEnabled(true);
      }
      else if(state == 0x20000)
      {
         // Before disabling, variants other than 1 and 2 restore the normal icon from slot 2,
         // because the mouse handlers stop swapping icons while the button is disabled.
         if(this.state.variant != 1 && this.state.variant != 2)
            loadIcon(textValues[SLOT_2]);
         button.setEnabled(false);
      }
      else if(state == 0x40000)
      {
         // Setting the armed bit stops activate from queuing key presses until code 0x50000 clears
         // it.
         this.state.flags |= ButtonControl.FLAG_ARMED;
      }
      else if(state == 0x50000)
      {
         this.state.flags &= ~ButtonControl.FLAG_ARMED;
      }
   }

   @Override
   public void setDefault(boolean b)
   {
      button.setSelected(b);
   }

   @Override
   public void onPreLayout()
   {
      // The font is scaled from the stored unscaled font each time, so repeated layouts do not
      // compound the zoom.
      button.setFont(KeyboardUtils.scaleFont(font, GlobalSettings.zoom));
   }
   
   @Override
   protected void onSwingDrag(MouseEvent e)
   {
      // Variants 1 and 2 keep their caption in the icon, so icon swapping is skipped for them, and
      // a disabled button keeps its icon.
      if(state.variant == 1 || state.variant == 2)
         return;
      if(!button.isEnabled())
         return;
      // A drag shows the slot 18 image and keeps the current icon if that file is missing.
      loadIconFile(textValues[SLOT_18], false);
   }
   
   @Override
   protected void onSwingMove(MouseEvent e)
   {
      if(state.variant == 1 || state.variant == 2)
         return;
      if(!button.isEnabled())
         return;
      // Moving over the button restores the normal slot 2 icon, or clears it if that file is
      // missing.
      loadIcon(textValues[SLOT_2]);
   }
   
   @Override
   protected void onSwingDown(MouseEvent e)
   {
      if(state.variant == 1 || state.variant == 2)
         return;
      if(!button.isEnabled())
         return;
      // A press shows the slot 19 image and keeps the current icon if that file is missing.
      loadIconFile(textValues[SLOT_19], false);
   }
   
   @Override
   protected void onSwingUp(MouseEvent e)
   {
      if(state.variant == 1 || state.variant == 2)
         return;
      if(!button.isEnabled())
         return;
      // A release tries slot 18 again and falls back to the normal slot 2 icon when slot 18 does
      // not load.
      if(loadIconFile(textValues[SLOT_18], false) != 0)
         loadIcon(textValues[SLOT_2]);
   }

   @Override
   public void setStyle(int state)
   {
   }

   @Override
   public int getState()
   {
      return 0;
   }
}
