/*
 * Maps a configurable double range, with max in values[0] and min in values[1], onto a JSlider
 * whose integer range is fixed at 0 to 536870911. setSliderValue turns a value into a slider
 * position and getScaledValue turns the position back. setNumber and setString route stored
 * properties to the slider by index, and updateLabels rebuilds the label table from the range,
 * tick count, font and format. Once a drag ends, changes are reported only while forwarding is
 * set; onLayoutChange sets it and deactivate clears it. Between mouse down and mouse up,
 * programmatic value updates are ignored.
 */
package com.Dalrarel.a.a.widget;

import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.ui.layout.controls.SliderComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;

public class SliderControl
  extends LayoutComponent
  implements SliderComponent
{
  public static final int FLAG_ONE4 = 1;
  public static final int FLAG_TWO4 = 2;
  public static final int FLAG_FOUR3 = 4;
  public static final int IDX_MAX_VALUE = 0;
  public static final int IDX_MIN_VALUE = 1;
  public static final int IDX_VALUE = 2;
  public static final int IDX_ORIENTATION = 3;
  public static final int IDX_SHOW_LABELS = 4;
  public static final int IDX_RESERVED = 5;
  public static final int IDX_BORDER = 6;
  public static final int IDX_FLAGS = 7;
  public static final int IDX_SNAP_TO_TICKS = 8;
  public static final int IDX_TICK_STEP = 9;
  /**
   * Indexed by the IDX_ constants: max defaults to 100, min to 0, border style to 4, and index 5
   * to 1, which onSliderChanged reads with getNumber(5) when recording history.
   */
  public static final double[] DEFAULT_VALUES = { 100.0D, 0.0D, 0.0D, 0.0D, 0.0D, 1.0D, 4.0D, 0.0D, 0.0D, 0.0D, 0.0D };
  public static final int INDEX_ZERO = 0;
  public static final int INDEX_ONE = 1;
  public static final int INDEX_TWO = 2;
  public static final int INDEX_THREE = 3;
  public static final String[] DEFAULT_TEXTS = { null, "Not Specified", "Not Specified", null };
  public static final int[] DEFAULT_INT_VALUES = { 0, 0, 0, 0 };
  /**
   * The constructor sets this same value as the slider maximum, so every slider position is a
   * fraction of this span.
   */
  protected static final int MAX_SLIDER_VALUE = 536870911;
  /**
   * Number of label intervals across the range; setNumber(9) replaces it, and updateLabels uses it
   * for the step size and label positions.
   */
  private double tickStep = 10.0D;
  protected int forwarding = 0;
  protected ComponentEvent2 valueChange = new ComponentEvent2(4);
  private ComponentEvent2 labelValue = new ComponentEvent2(2);
  protected JSlider slider = new JSlider(0);
  /**
   * Set to 1 between mouse down and mouse up so that setSliderValue does not move the thumb while
   * the user drags it.
   */
  private int adjusting = 0;
  
  public SliderControl() {}
  
  public SliderControl(ComponentDescriptor desc, ScratchPad pad)
  {
    super(desc, pad);
    this.defaultValues = DEFAULT_VALUES;
    this.defaultTextValues = DEFAULT_TEXTS;
    this.intValues = DEFAULT_INT_VALUES;
    
    this.slider.addChangeListener(new SliderChangeListener(this));
    // Setting 24 turns on the styled UI with the style from setting 16; the width and height are
    // read at construction, before any layout.
    if (this.globalSettings.getSettingValue(24) > 0)
    {
      int style = this.globalSettings.getSettingValue(16);
      this.slider.setUI(new StyledSliderUI(style, this.slider.getWidth(), this.slider.getHeight()));
    }
    this.slider.setFocusable(false);
    
    this.slider.setMinimum(0);
    
    // The configured min and max never reach the slider itself; they stay in values and are mapped
    // onto this fixed integer range.
    this.slider.setMaximum(536870911);
  }
  
  @Override
  public void setEnabledState2(boolean enable)
  {
    this.slider.setEnabled(enable);
  }
  
  @Override
  protected void onLoad()
  {
    // Reapplies the stored font, background and border through the setters, so the widget reflects
    // loaded values; setString(1) also rebuilds the labels.
    setString(1, this.textValues[1]);
    setString(2, this.textValues[2]);
    
    setNumber(6, this.values[6]);
    addMouseListeners((JComponent) null);
    // Flag 4 disables the slider, and any other flag state enables it.
    if ((this.state.flags & 0x4) > 0) {
      this.slider.setEnabled(false);
    } else {
      this.slider.setEnabled(true);
    }
  }
  
  @Override
  protected void onSwingDown(MouseEvent event)
  {
    this.adjusting = 1;
  }
  
  @Override
  protected void onSwingUp(MouseEvent event)
  {
    // Ends the drag guard, then reports the release to the event handler.
    this.adjusting = 0;
    if (this.eventHandler != null) {
      this.eventHandler.onEvent(this.labelValue);
    }
  }
  
  @Override
  public void setNumber(int index, double value)
  {
    this.values[index] = value;
    if (index == 0)
    {
      // A change of max or min only rebuilds the labels; the thumb is not remapped to the new
      // range.
      setMaxValue(value);
    }
    else if (index == 1)
    {
      setMinValue(value);
    }
    else if (index == 3)
    {
      // A value of 0 gives JSlider horizontal orientation and any other value gives vertical.
      if (value == 0.0D) {
        this.slider.setOrientation(0);
      } else {
        this.slider.setOrientation(1);
      }
    }
    else if (index == 2)
    {
      setSliderValue(value);
    }
    else if (index == 4)
    {
      if (value == 0.0D) {
        this.slider.setPaintLabels(false);
      } else {
        this.slider.setPaintLabels(true);
      }
    }
    else if (index == 6)
    {
      applyBorder((int)value, this.slider);
    }
    else if (index == 7)
    {
      if (value > 0.0D) {
        // Only bit 0 of mode is touched: it is set for a positive value and cleared otherwise.
        this.mode = (this.mode | 0x1);
      } else {
        this.mode &= 0xFFFFFFFE;
      }
    }
    else if (index == 8)
    {
      if (value > 0.0D) {
        this.slider.setSnapToTicks(true);
      } else {
        this.slider.setSnapToTicks(false);
      }
    }
    else if (index == 9)
    {
      // Divides the full span into value major ticks, so 10 gives a spacing of 53687091; a value
      // of 0 gives an infinite quotient, which the int cast turns into Integer.MAX_VALUE.
      this.slider.setMajorTickSpacing((int)(5.36870911E8D / value));
      this.tickStep = value;
    }
  }
  
  @Override
  public void onLayoutChange()
  {
    loadParameter(0);
    // Forwarding is turned on only after loadParameter(0) has run.
    this.forwarding = 1;
  }
  
  public void setMaxValue(double maxValue)
  {
    this.values[0] = maxValue;
    
    updateLabels();
  }
  
  public void setMinValue(double minValue)
  {
    this.values[1] = minValue;
    
    updateLabels();
  }
  
  public void updateLabels()
  {
    double maxValue = this.values[0];
    double minValue = this.values[1];
    // Flag 1 forces labels to read 0 to 100 whatever the stored range, while setSliderValue still
    // maps with the stored min and max.
    if ((this.state.flags & 0x1) > 0)
    {
      maxValue = 100.0D;
      minValue = 0.0D;
    }
    boolean keep = true;
    int skip1;
    // Beyond 10 intervals, only every skip1-th tick gets a label; with tickStep 25, skip1 is
    // ceil(2.5) = 3, so labels sit at i = 0, 3, up to 24.
    if ((int)this.tickStep > 10.0D) {
      skip1 = (int)Math.ceil(this.tickStep / 10.0D);
    } else {
      skip1 = 1;
    }
    // The range per interval, rounded to 7 decimals; max 1, min 0 and tickStep 4 give 0.25.
    double stepSize = Math.round((maxValue - minValue) / this.tickStep * 10000000.0D) / 10000000.0D;
    
    // count the decimal places needed to print the step size
    int digits = -1;
    double check = -1.0D;
    // For 0.25, check is 0.25 with digits 0, then f = 2.5 with check 0.5 and digits 1, then f = 25
    // with check 0 and digits 2, giving "%.2f"; a whole step such as 10.0 gives "%.0f".
    for (double f = stepSize; check != 0.0D; f = Math.round(f * 10.0D * 100000.0D) / 100000.0D)
    {
      check = f - (int)f;
      check = Math.round(check * 100000.0D) / 100000.0D;
      digits++;
    }
    String format = "%." + Integer.toString(digits) + "f";
    // Text index 3 replaces the computed format; a format containing %d receives the value
    // truncated to int.
    if (this.textValues[3] != null) {
      format = this.textValues[3];
    }
    java.util.Hashtable<Integer, JLabel> labelTable = new java.util.Hashtable();
    // Runs i from 0 to tickStep inclusive and places each label at i times max/tickStep in slider
    // units; with tickStep 10, i = 1 lands at 53687091 and i = 10 at the maximum.
    for (int i = 0; i < this.tickStep + 1.0D; i += skip1)
    {
      if (stepSize * i == this.tickStep) {
        keep = true;
      }
      double v = minValue + stepSize * i;
      String text;
      if (format.contains("%d")) {
        text = String.format(format, new Object[] { Integer.valueOf((int)v) });
      } else {
        text = String.format(format, new Object[] { Double.valueOf(v) });
      }
      JLabel label = new JLabel(text);
      // Label colour comes from the font setting in text index 1, and the label font is scaled by
      // the global zoom.
      label.setForeground(this.styleResolver.getTextColor(this.textValues[1]));
      label.setFont(KeyboardUtils.scaleFont(this.font, this.globalSettings.zoom));
      
      int x = (int)(i * (this.slider.getMaximum() / this.tickStep));
      labelTable.put(Integer.valueOf(x), label);
    }
    if (!keep)
    {
      double v = minValue + stepSize * this.tickStep;
      String text;
      if (format.contains("%d")) {
        text = String.format(format, new Object[] { Integer.valueOf((int)v) });
      } else {
        text = String.format(format, new Object[] { Double.valueOf(v) });
      }
      JLabel label = new JLabel(text);
      label.setForeground(this.styleResolver.getTextColor(this.textValues[1]));
      label.setFont(KeyboardUtils.scaleFont(this.font, this.globalSettings.zoom));
      
      int x = (int)(this.tickStep * (this.slider.getMaximum() / this.tickStep));
      labelTable.put(Integer.valueOf(x), label);
    }
    // Each call replaces the whole label table.
    this.slider.setLabelTable(labelTable);
  }
  
  public void setSliderValue(double value)
  {
    if (this.adjusting > 0) {
      return;
    }
    double min = this.values[1];
    double max = this.values[0];
    
    // With min 0 and max 100, a value of 25 gives a fraction of 0.25 and a position of 134217727;
    // the slider model clamps positions that fall outside its range.
    double fraction = (value - min) / (max - min);
    int sliderValue = (int)(fraction * 1.0D * this.slider.getMaximum());
    this.slider.setValue(sliderValue);
  }
  
  @Override
  public double getScaledValue()
  {
    // Reverses setSliderValue: position 134217727 over a range of 0 to 100 gives about 25.
    double range = (this.values[0] - this.values[1]) / 1.0D;
    
    double fraction = this.slider.getValue() * 1.0D / this.slider.getMaximum();
    
    return this.values[1] + fraction * range;
  }
  
  @Override
  public double getFraction()
  {
    return this.slider.getValue() * 1.0D / this.slider.getMaximum();
  }
  
  @Override
  public JComponent getSwingComponent()
  {
    return this.slider;
  }
  
  @Override
  public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad)
  {
    return new SliderControl(desc, pad);
  }
  
  public void onSliderChanged(ChangeEvent event)
  {
    // Acts only once the thumb is released, so a drag produces one report rather than one for each
    // move.
    JSlider slider = (JSlider)event.getSource();
    if (!slider.getValueIsAdjusting())
    {
      // forwarding is set by activate and cleared by deactivate, so nothing is forwarded while
      // inactive, including during activate's own loadParameter.
      if (this.forwarding == 0) {
        return;
      }
      if (this.eventHandler != null)
      {
        // The event carries the raw slider position, not the scaled value.
        this.valueChange.value = slider.getValue();
        this.eventHandler.onEvent(this.valueChange);
      }
      // Unless flag 2 is set, each settled change records history key 6 with index 5 as the
      // KeyPress number.
      if ((this.state.flags & 0x2) == 0) {
        this.state.structure.history.addKey(6, new KeyPress(this.state, (int)getNumber(5)));
      }
      if (this.parameter != null) {
        // The bound parameter receives the value mapped back into the configured range.
        this.parameter.setValue(getScaledValue());
      }
    }
  }
  
  @Override
  public OptionMenu buildProperties(ScratchPad pad, int depth)
  {
    OptionMenu menu = new OptionMenu(pad, "SLIDER", depth);
    menu.label = "Standard";
    OptionItem orient = new OptionItem(3, 9, 2, "Alignment", 3);
    orient.setNames(new String[] { "Horizontal", "Vertical" });
    menu.addItem(orient);
    menu.addSortName(0, 1, "Font");
    menu.addSortable(0, 2, "Background Color");
    menu.addBorderStyle(0, 6, "Border");
    
    menu.addZoomOption(7);
    
    menu.addItem(new OptionItem(0, 9, 2, "Max Value", 1));
    menu.addItem(new OptionItem(1, 9, 2, "Min Value", 1));
    menu.addItem(new OptionItem(2, 9, 2, "Value", 1));
    OptionItem show = new OptionItem(4, 9, 2, "Show Labels", 3);
    show.setNames(new String[] { "No", "Yes" });
    menu.addItem(show);
    
    menu.addItem(new OptionItem(0, 10, 0, "Parameter Name", 0));
    
    menu.addItem(new OptionItem(5, 9, 0, "Base Index", 1));
    
    return menu;
  }
  
  @Override
  public void setString(int index, String value)
  {
    // Index 2 sets the background; index 1 sets the font, and the labels are rebuilt because each
    // label uses that font.
    this.textValues[index] = value;
    if (index == 2) {
      this.slider.setBackground(this.styleResolver.getNamedColor(value, 1));
    } else if (index == 1) {
      this.font = this.styleResolver.getFont(value);
      updateLabels();
    }
  }
  
  @Override
  public void onPreLayout()
  {
    // Rebuilds the labels before layout so their fonts follow the current zoom.
    updateLabels();
  }
  
  @Override
  public void deactivate()
  {
    // Stops onSliderChanged from reporting until onLayoutChange sets forwarding again.
    this.forwarding = 0;
  }
}
