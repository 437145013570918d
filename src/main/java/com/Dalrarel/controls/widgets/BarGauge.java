package com.Dalrarel.controls.widgets;

import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.chart2.ColorBar;
import com.Dalrarel.core.ScratchPad;

import java.awt.Color;

import javafx.scene.Node;

public class BarGauge extends LayoutComponent {

   public static final int MAX_VALUE_INDEX = 0;
   public static final int MIN_VALUE_INDEX = 1;
   public static final int POSITION_INDEX = 2;
   public static final int THUMB_SIZE_INDEX = 3;
   public static final int ALIGNMENT_INDEX = 4;
   public static final int SPARE_INDEX = 5;

   public static final double[] DEFAULT_DOUBLES =
   { 100.0, 0.0, 50.0, 5.0, 0.0, 4.0 };

   public static final int PARAMETER_NAME_INDEX = 0;
   public static final int PID_NAME_INDEX = 1;
   public static final int COLORS_INDEX = 2;
   public static final int REGION_INDEX = 3;
   public static final int THUMB_COLOR_INDEX = 4;

   public static final String[] DEFAULT_STRINGS =
   { null, null, "Not Specified", "100", "Not Specified" };

   public static final int[] DEFAULT_INTS =
   { 0, 0, 0, 0, 0 };

   private ColorBar gauge = new ColorBar();

   public BarGauge() {
   }

   public BarGauge(ComponentDescriptor componentDescriptor, ScratchPad aScratchPad) {
      super(componentDescriptor, aScratchPad);

      this.defaultValues = DEFAULT_DOUBLES;
      this.defaultTextValues = DEFAULT_STRINGS;
      this.intValues = DEFAULT_INTS;
   }

   @Override
   protected void onLoad() {
      clearState();
      setNumber(ALIGNMENT_INDEX, values[ALIGNMENT_INDEX]);
      setNumber(SPARE_INDEX, values[SPARE_INDEX]);
      setNumber(POSITION_INDEX, values[POSITION_INDEX]);
      setNumber(MAX_VALUE_INDEX, values[MAX_VALUE_INDEX]);
      setNumber(MIN_VALUE_INDEX, values[MIN_VALUE_INDEX]);
      setNumber(THUMB_SIZE_INDEX, values[THUMB_SIZE_INDEX]);
      setString(REGION_INDEX, textValues[REGION_INDEX]);
      setString(COLORS_INDEX, textValues[COLORS_INDEX]);
      setString(THUMB_COLOR_INDEX, textValues[THUMB_COLOR_INDEX]);
      if (!componentFactory.designMode)
         this.addFxListeners((Node) null);
   }

   @Override
   public void setString(int anIndex, String aString) {
      textValues[anIndex] = aString;
      if (anIndex == COLORS_INDEX) {
         String colors[] = textValues[COLORS_INDEX].split("\u0001");

         Color c[] = new Color[colors.length];
         for (int i = 0; i < colors.length; i++) {
            c[i] = styleResolver.getNamedColor(colors[i], 1);
         }
         gauge.setSegmentColors(c);
      }
      else if (anIndex == REGION_INDEX) {
         int thumbSize[] = null;
         if (textValues[REGION_INDEX] != null) {
            String segments[] = textValues[REGION_INDEX].split("\u0001");
            thumbSize = this.parseIntValues(segments);
         }
         gauge.setSegmentSizes(thumbSize);
      }
      else if (anIndex == THUMB_COLOR_INDEX) {
         Color c = styleResolver.getNamedColor(aString, 0);
         gauge.setMarkerColor(c);
      }
   }

   @Override
   public void setNumber(int anIndex, double aValue) {
      values[anIndex] = aValue;
      if (anIndex == MAX_VALUE_INDEX) {
         setMaxValue((int) aValue);
      }
      else if (anIndex == MIN_VALUE_INDEX) {
         gauge.setMin(aValue);
      }
      else if (anIndex == POSITION_INDEX) {
         gauge.setValue(aValue);
      }
      else if (anIndex == SPARE_INDEX) {
      }
      else if (anIndex == ALIGNMENT_INDEX) {
         gauge.setOrientation((int) aValue);
      }
      else if (anIndex == THUMB_SIZE_INDEX) {
         gauge.setMarkerWidth(aValue);
      }
   }

   private void refreshRegionColors() {
      gauge.setValue(this.getNumber(POSITION_INDEX));
   }

   private void clearState() {
   }

   @Override
   public LayoutComponent createChild(ComponentDescriptor childDescriptor, ScratchPad aScratchPad) {
      return new BarGauge(childDescriptor, aScratchPad);
   }

   @Override
   public Node getFxNode() {
      return gauge;
   }

   @Override
   public void onLayoutChange() {
      loadPid(PID_NAME_INDEX);
      if (pidObject != null) {
         gauge.setMin((int) pidObject.getScaled(1));
         gauge.setMax((int) pidObject.getScaled(0));
      }

      loadParameter(PARAMETER_NAME_INDEX);
      if (parameter != null) {
         gauge.setMin((int) parameter.minValue);
         gauge.setMax((int) parameter.maxValue);
         setNumber(POSITION_INDEX, parameter.getValue());
         refreshRegionColors();
      }

      getKind();
   }

   // 1 when live data was applied to the gauge, 0 otherwise
   @Override
   public int getKind() {
      if (parameter != null) {
         setPosition((int) parameter.getValue());
         return 1;
      }

      if (pidValue != null) {
         Sample s = pidValue.readFirst();
         if (s != null) {
            setPosition((int) s.value);
            return 1;
         }
      }

      return 0;
   }

   @Override
   public void onReset3() {
      clearState();
   }

   public void resetPosition(int dontCare) {
      setNumber(POSITION_INDEX, 0.0);
      refreshRegionColors();
   }

   public void setPosition(int aPosition) {
      setNumber(POSITION_INDEX, aPosition);
      refreshRegionColors();
   }

   public void setMaxValue(double aMax) {
      gauge.setMax(aMax);
   }

   @Override
   public OptionMenu buildProperties(ScratchPad aScratchPad, int aCode) {
      OptionMenu om = new OptionMenu(aScratchPad, "BARGAUGE", aCode);
      om.label = "Standard";

      om.addItem(new OptionItem(ALIGNMENT_INDEX, 9, 0, "Alignment", 1));
      om.addItem(new OptionItem(POSITION_INDEX, 9, 0, "Position", 1));
      om.addItem(new OptionItem(MAX_VALUE_INDEX, 9, 0, "Max Value", 1));
      om.addItem(new OptionItem(THUMB_SIZE_INDEX, 9, 0, "Thumb Size", 1));

      om.addItem(new OptionItem(PARAMETER_NAME_INDEX, 10, 0, "Parameter Name", 0));
      om.addItem(new OptionItem(PID_NAME_INDEX, 10, 0, "PID Name", 0));
      om.addSortable(0, THUMB_COLOR_INDEX, "Thumb Color");

      om.addItem(new OptionItem(REGION_INDEX, 10, 0, "Color regions", 6));
      om.addSortedFlag(0, COLORS_INDEX, "Colors");

      return om;
   }

}
