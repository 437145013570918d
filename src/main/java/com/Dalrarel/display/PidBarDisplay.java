/*
 * Shows a live PID value as a bar, with a name label and a reset button above it, and recolors the
 * data bar when the value leaves a range set by two other parameters. onLoad builds the child
 * tree. setNumber and setString route settings into that tree by slot number. onLayoutChange binds
 * the PID and its limit parameters. getKind feeds the newest sample to the label and the bar.
 * onLoad must run before the routing methods, because they use the child views it creates.
 */
package com.Dalrarel.display;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.app.component.control.Refreshable;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.Sample;

import javax.swing.JComponent;

public class PidBarDisplay extends LayoutComponent implements Refreshable {
   public static final int MODE_SHOW = 1;
   private static final String[] MARKER_LABELS = new String[]{"Show Markers"};
   /**
    * Slots 1 to 8 match the menu entries Margin Top through Marker Width, and setNumber passes
    * slots 0 to 8 straight to the bar view under the same index.
    */
   public static final int PARAM_BORDER = 0;
   public static final int PARAM_MARGIN_TOP = 1;
   public static final int PARAM_MARGIN_BOTTOM = 2;
   public static final int PARAM_MARGIN_LEFT = 3;
   public static final int PARAM_MARGIN_RIGHT = 4;
   public static final int PARAM_TICK_COUNT = 5;
   public static final int PARAM_FRAME_WIDTH = 6;
   public static final int PARAM_TICK_HEIGHT = 7;
   public static final int PARAM_MARKER_WIDTH = 8;
   public static final int PARAM_LABEL_FONT = 9;
   public static final int PARAM_LABEL_COLOR = 10;
   public static final int PARAM_MAX_MARKER = 11;
   public static final int PARAM_MIN_MARKER = 12;
   public static final int PARAM_ZOOM = 13;
   public static final int PARAM_BUTTON_FONT = 14;
   public static final String[] DEFAULT_TEXTS;
   public static final int[] DEFAULT_TYPES;
   public static final int ITEM_NONE = 0;
   public static final int ITEM_PID = 1;
   public static final int ITEM_UNITS = 2;
   public static final int ITEM_TIME = 3;
   public static final int ITEM_MODULE = 4;
   public static final int ITEM_VALUE = 5;
   public static final int ITEM_BAR = 6;
   public static final int ITEM_AXIS = 7;
   public static final int ITEM_MAIN = 8;
   public static final int ITEM_DATA = 9;
   public static final int ITEM_EMPTY = 10;
   public static final int ITEM_BUTTON = 11;
   public static final int ITEM_LABEL = 12;
   public static final int ITEM_MAX_LIMIT = 13;
   public static final int ITEM_MIN_LIMIT = 14;
   public static final int ITEM_RESERVED_1 = 15;
   public static final int ITEM_RESERVED_2 = 16;
   public static final int ITEM_RESERVED_3 = 17;
   public static final double[] DEFAULT_LIMITS;
   /**
    * updateBarColor does nothing unless both limits are non-null. onLayoutChange looks them up by
    * name, and otherwise they keep their last value.
    */
   private ParameterValue minLimit = null;
   private ParameterValue maxLimit = null;
   /**
    * onLoad builds this tree: rootView holds labelHeightView and barView, labelHeightView holds
    * buttonWidthView and nameView, and buttonWidthView holds resetButton.
    */
   private LayoutComponent rootView;
   private LayoutComponent labelHeightView;
   private LayoutComponent buttonWidthView;
   private LayoutComponent nameView;
   private LayoutComponent resetButton;
   private LayoutComponent barView;

   public PidBarDisplay() {
   }

   public PidBarDisplay(ComponentDescriptor descriptor, ScratchPad pad) {
      this(descriptor, pad, null);
   }

   /**
    * The default arrays are installed here, before any slot is read. pidObject may be null, and
    * then onLayoutChange skips the name and scale setup.
    */
   public PidBarDisplay(ComponentDescriptor descriptor, ScratchPad pad, ConversionItem pidObject) {
      super(descriptor, pad);
      this.defaultTextValues = DEFAULT_TEXTS;
      this.intValues = DEFAULT_TYPES;
      this.defaultValues = DEFAULT_LIMITS;
      this.pidObject = pidObject;
   }

   @Override
   public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad pad) {
      return new PidBarDisplay(descriptor, pad);
   }

   @Override
   public JComponent getSwingComponent() {
      return this.rootView.getSwingComponent();
   }

   @Override
   protected void onLoad() {
      this.rootView = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), this.scratchPad);
      this.rootView.state.layoutType = 1;
      this.rootView.attachTo(this);
      // Each child is configured before attachTo. The sizes come from values[10], [11] and [12],
      // which the menu calls Label Height, Button Width and Button Height, and which setNumber
      // later updates in place.
      this.labelHeightView = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), this.scratchPad);
      this.labelHeightView.state.alignment = 1;
      this.labelHeightView.state.layoutType = 1;
      this.labelHeightView.state.setHeight(this.values[10]);
      this.labelHeightView.attachTo(this.rootView);
      this.buttonWidthView = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), this.scratchPad);
      this.buttonWidthView.state.alignment = 4;
      this.buttonWidthView.state.layoutType = 1;
      this.buttonWidthView.state.setWidth(this.values[11]);
      this.buttonWidthView.attachTo(this.labelHeightView);
      this.resetButton = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 15), this.scratchPad);
      this.resetButton.state.alignment = 1;
      this.resetButton.state.flags = 2;
      this.resetButton.state.setHeight(this.values[12]);
      this.resetButton.attachTo(this.buttonWidthView);
      // The button gets an image name in string slot 2 and a ResetListener, so its type-0 events
      // reach onReset.
      this.resetButton.setString(2, "btnIconPIDBarReset.gif");
      this.resetButton.eventHandler = new ResetListener(this);
      this.nameView = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), this.scratchPad);
      this.nameView.state.alignment = 0;
      this.nameView.attachTo(this.labelHeightView);
      this.barView = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 70), this.scratchPad);
      this.barView.state.alignment = 0;
      this.barView.attachTo(this.rootView);
      // These two calls run last because they touch children that exist only from this point. Slot
      // 9 (default 4) goes to rootView's slot 0.
      this.updateBarState();
      this.setNumber(9, this.values[9]);
   }

   /**
    * Copies bit 0 of this component's flags onto the bar. -2 has every bit set except bit 0, so
    * the else branch clears only that bit: own flags 5 set the bar's bit, own flags 4 clear it.
    * The bar's onReset3 then runs, on load and on every refresh.
    */
   private void updateBarState() {
      if((this.state.flags & 1) > 0) {
         this.barView.state.flags |= 1;
      } else {
         this.barView.state.flags &= -2;
      }

      this.barView.onReset3();
   }

   @Override
   public void refresh() {
      this.updateBarState();
   }

   @Override
   public OptionMenu buildProperties(ScratchPad pad, int id) {
      OptionMenu menu = new OptionMenu(pad, "PID BAR", id);
      menu.label = "PIDs";
      menu.addChoice(12, MARKER_LABELS);
      menu.addBorderStyle(0, 9, "Border");
      menu.addRange(2, 10, "Label Height", 1.0D, 10000.0D);
      menu.addRange(2, 11, "Button Width", 1.0D, 10000.0D);
      menu.addRange(2, 12, "Button Height", 1.0D, 10000.0D);
      menu.addItem(new OptionItem(1, 10, 0, "Button Text", 0));
      menu.addItem(new OptionItem(0, 10, 0, "PID Name", 0));
      menu.addSortable(0, 2, "Color Empty Bar");
      menu.addSortable(0, 4, "Color Main Area");
      menu.addSortable(0, 5, "Color Axis");
      menu.addSortable(0, 6, "Color Data Bar");
      menu.addSortable(0, 3, "Color Data Bar Out of Range");
      menu.addSortable(0, 7, "Color Marker Min");
      menu.addSortable(0, 8, "Color Marker Max");
      menu.addItem(new OptionItem(13, 10, 0, "Max Limit Parameter Name", 0));
      menu.addItem(new OptionItem(14, 10, 0, "Min Limit Parameter Name", 0));
      menu.addBorderStyle(0, 0, "Bar Border");
      menu.addRange(0, 1, "Margin Top:", 0.0D, 100000.0D);
      menu.addRange(0, 2, "Margin Bottom:", 0.0D, 100000.0D);
      menu.addRange(0, 3, "Margin Left:", 0.0D, 100000.0D);
      menu.addRange(0, 4, "Margin Right:", 0.0D, 100000.0D);
      menu.addRange(0, 5, "Tick Count:", 0.0D, 100000.0D);
      menu.addRange(0, 6, "Frame Width:", 0.0D, 100000.0D);
      menu.addRange(0, 7, "Tick Height:", 0.0D, 100000.0D);
      menu.addRange(0, 8, "Marker Width:", 0.0D, 100000.0D);
      menu.addSortName(0, 11, "Label Font");
      menu.addSortable(0, 12, "Label Background Color");
      menu.addLeftAlign(0, 14, "Label HORIZONTAL ALIGNMENT");
      menu.addVerticalAlign(0, 15, "Label VERTICAL ALIGNMENT");
      menu.addBorderStyle(0, 16, "Label Border");
      menu.addYesNo("Zoom Label", 17);
      menu.addSortName(0, 9, "Font Labels");
      menu.addSortName(0, 10, "Font Button");
      menu.addYesNo("Zoom Button", 13);
      return menu;
   }

   @Override
   public void setNumber(int index, double value) {
      this.values[index] = value;
      if(index >= 0 && index <= 8) {
         this.barView.setNumber(index, value);
      } else if(index == 9) {
         this.rootView.setNumber(0, value);
      } else if(index == 10) {
         // The double and int sizes are both written before applyBounds, so 120.7 stays 120.7 as a
         // double and becomes 120 as an int.
         this.labelHeightView.state.height = value;
         this.labelHeightView.state.intHeight = (int)value;
         this.labelHeightView.applyBounds();
      } else if(index == 11) {
         this.buttonWidthView.state.width = value;
         this.buttonWidthView.state.intWidth = (int)value;
         this.buttonWidthView.applyBounds();
      } else if(index == 12) {
         this.resetButton.state.height = value;
         this.resetButton.state.intHeight = (int)value;
         this.resetButton.applyBounds();
      } else if(index == 13) {
         this.resetButton.setNumber(4, value);
      } else if(index == 14) {
         this.nameView.setNumber(0, value);
      } else if(index == 15) {
         this.nameView.setNumber(1, value);
      } else if(index == 16) {
         this.nameView.setNumber(2, value);
      } else if(index == 17) {
         this.nameView.setNumber(3, value);
      }

   }

   @Override
   public void setString(int index, String text) {
      this.textValues[index] = text;
      if(index >= 2 && index <= 9) {
         this.barView.setString(index, text);
      } else if(index == 1) {
         this.resetButton.setString(0, text);
      } else if(index == 10) {
         this.resetButton.setString(4, text);
      } else if(index == 11) {
         this.nameView.setString(3, text);
      } else if(index == 12) {
         this.nameView.setString(4, text);
      }

   }

   @Override
   public void onLayoutChange() {
      this.loadPid(0);
      if(this.pidObject != null) {
         this.nameView.setString(0, this.pidObject.pidName);
         this.barView.setNumber(9, this.pidObject.getScaled(1));
         this.barView.setNumber(10, this.pidObject.getScaled(0));
      }

      // A lookup needs layoutInfo2 and both names. If any of these is missing, the previous limits
      // stay, and they are null until a lookup has run.
      if(this.layoutInfo2 != null && this.textValues[14] != null && this.textValues[13] != null) {
         this.minLimit = ParameterValue.find(this.textValues[14], null, this.layoutInfo2.store, this.scratchPad);
         this.maxLimit = ParameterValue.find(this.textValues[13], null, this.layoutInfo2.store, this.scratchPad);
      }

      // Shows the first available sample and colors the bar right away. The return value is
      // ignored.
      this.getKind();
   }

   /**
    * ResetListener calls this for event type 0. Only the bar view is touched.
    */
   final void onReset() {
      this.barView.onActivate();
   }

   // colors the data bar depending on whether the value lies between the limit parameters
   private void updateBarColor() {
      if(this.minLimit != null && this.maxLimit != null) {
         // Bar slot 11 holds the sample that getKind wrote. The range is inclusive: with min 10
         // and max 50, a value of 50 gets textValues[6] and 51 gets textValues[3]. The color is
         // set only when it differs from the current one.
         if(this.barView.getNumber(11) >= this.minLimit.getValue() && this.barView.getNumber(11) <= this.maxLimit.getValue()) {
            if(this.barView.getString(6).compareTo(this.textValues[6]) != 0) {
               this.barView.setString(6, this.textValues[6]);
            }
         } else if(this.barView.getString(6).compareTo(this.textValues[3]) != 0) {
            this.barView.setString(6, this.textValues[3]);
         }

      }
   }

   @Override
   public int getKind() {
      // pidObject must be set whenever pidValue is, because the label is built from it. For
      // example, name RPM, formatted read 850 and read text rpm give "RPM:  850, rpm", and an
      // empty read text drops the comma part. Returns 1 once a sample is shown, and 0 when there
      // is no cursor or no sample.
      if(this.pidValue != null) {
         Sample sample = this.pidValue.readFirst();
         if(sample != null) {
            String readText = this.pidObject.getReadText();
            String label = this.pidObject.pidName + ":  " + this.pidObject.formatRead(sample.value);
            if(readText.length() > 0) {
               label = label + ", " + readText;
            }

            this.nameView.setString(0, label);
            this.barView.setNumber(11, sample.value);
            this.updateBarColor();
            return 1;
         }
      }

      return 0;
   }

   static {
      // The arrays match the setters: 15 text slots (indices up to 14) and 18 number slots
      // (indices up to 17). Slot 3 defaults to GREEN, the out-of-range bar color. Slots 13 and 14
      // default to null, so the limit lookup is skipped until both are set.
      DEFAULT_TEXTS = new String[]{null, null, "Not Specified", "GREEN", "Not Specified", "Not Specified", "Not Specified", "Not Specified", "Not Specified", "Not Specified", "Not Specified", "Not Specified", "Not Specified", null, null};
      DEFAULT_TYPES = new int[]{0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
      DEFAULT_LIMITS = new double[]{0.0D, 20.0D, 50.0D, 40.0D, 40.0D, 5.0D, 2.0D, 7.0D, 3.0D, 4.0D, 200.0D, 200.0D, 50.0D, 0.0D, 0.0D, 0.0D, 4.0D, 0.0D};
   }
}
