/*
 * Plots the logged history of each ConversionItem in items as a TeeChart line, with time in
 * seconds on the shared bottom axis. The first plotted item uses the left axis, and each later one
 * gets its own custom vertical axis, placed further left. rebuildSeries fills ranges with one
 * [min, max] pair per plotted line, in axis order. zoom, scroll and undoZoom read ranges, and act
 * on the axis picked by the AxisSelector held in controller: index 0 is the left axis, and index n
 * is custom axis n-1. onLoad creates chart, and every other method dereferences chart, so onLoad
 * must run first.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.a.a.gauge.PlotPoint;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;

public class ChartPanel extends com.Dalrarel.app.component.LayoutComponent implements com.Dalrarel.app.component.control.ChartControl {
   /**
    * Playback source for the chart; while it is null, seriesChanged returns false and
    * CursorPainter draws nothing, and zoomX and undoZoom read its duration.
    */
   com.Dalrarel.core.SpPlayback data = null;
   ModuleRegistry source = null;  com.steema.teechart.TChart chart;
   public java.util.ArrayList<com.steema.teechart.styles.Line> lines = new java.util.ArrayList<com.steema.teechart.styles.Line>();
   public java.util.ArrayList<com.steema.teechart.styles.HorizBar> bars = new java.util.ArrayList<com.steema.teechart.styles.HorizBar>();
   public java.util.ArrayList<com.steema.teechart.styles.Gantt> ganttSeries = new java.util.ArrayList<com.steema.teechart.styles.Gantt>();
   /**
    * Both are bottom-axis values in the same units as data.duration; a markerX of -1 means no
    * marker, and toggleCursor and CursorPainter both test for that value.
    */
   double cursorX = -1, markerX = -1; boolean cursorEnabled = false;
   /**
    * Order matters: item i takes colour palette[i % paletteSize], and the first item whose samples
    * are read takes the left axis.
    */
   public java.util.ArrayList<com.Dalrarel.VCI.block.ConversionItem> items = new java.util.ArrayList<com.Dalrarel.VCI.block.ConversionItem>();
   /**
    * Index 0 holds the left axis range and index k holds the range of custom axis k-1; while it is
    * empty, the zoom and scroll methods return without changing anything.
    */
   java.util.ArrayList<double[]> ranges = new java.util.ArrayList<double[]>();  public boolean active2 = false;
   /**
    * Set only through setSelector, and cast back to AxisSelector whenever the selected axis index
    * is needed.
    */
   com.Dalrarel.app.component.LayoutComponent controller;
   /**
    * Shared on/off state for the grid toggle that acts on all axes at once; it is independent of
    * each axis's own grid flag.
    */
   double offset = 0;  boolean gridHidden = false;
   private static final int INDEX_FIRST = 0;
   private static final int INDEX_SECOND = 1;
   private static final int[] darkBlueRgb = {0, 0, 139};
   private static final int[] darkGreenRgb = {0, 100, 0};
   private static final int[] darkRedRgb = {139, 0, 0};
   private static final int[] royalBlueRgb = {65, 105, 225};
   private static final int[] goldRgb = {255, 215, 0};
   private static final int[] purpleRgb = {128, 0, 128};
   private static final int[] tealRgb = {0, 128, 128};
   private static final int[] burlywoodRgb = {222, 184, 135};
   private static final int[] oliveRgb = {128, 128, 0};
   private static final int[] mediumAquamarineRgb = {102, 205, 170};
   private static final int[] lightGoldenrodRgb = {238, 221, 130};
   /**
    * Fourteen colours, reused by index modulo paletteSize; for example, item 15 gets palette[1],
    * the dark green.
    */
   public static final com.steema.teechart.drawing.Color[] palette = {
      com.steema.teechart.drawing.Color.blue,
      new com.steema.teechart.drawing.Color(darkGreenRgb[INDEX_FIRST], darkGreenRgb[INDEX_SECOND], darkGreenRgb[2]),
      new com.steema.teechart.drawing.Color(darkRedRgb[INDEX_FIRST], darkRedRgb[INDEX_SECOND], darkRedRgb[2]),
      new com.steema.teechart.drawing.Color(goldRgb[INDEX_FIRST], goldRgb[INDEX_SECOND], goldRgb[2]),
      new com.steema.teechart.drawing.Color(purpleRgb[INDEX_FIRST], purpleRgb[INDEX_SECOND], purpleRgb[2]),
      com.steema.teechart.drawing.Color.cyan,
      com.steema.teechart.drawing.Color.orange,
      new com.steema.teechart.drawing.Color(royalBlueRgb[INDEX_FIRST], royalBlueRgb[INDEX_SECOND], royalBlueRgb[2]),
      new com.steema.teechart.drawing.Color(tealRgb[INDEX_FIRST], tealRgb[INDEX_SECOND], tealRgb[2]),
      new com.steema.teechart.drawing.Color(burlywoodRgb[INDEX_FIRST], burlywoodRgb[INDEX_SECOND], burlywoodRgb[2]),
      new com.steema.teechart.drawing.Color(oliveRgb[INDEX_FIRST], oliveRgb[INDEX_SECOND], oliveRgb[2]),
      new com.steema.teechart.drawing.Color(darkBlueRgb[INDEX_FIRST], darkBlueRgb[INDEX_SECOND], darkBlueRgb[2]),
      new com.steema.teechart.drawing.Color(mediumAquamarineRgb[INDEX_FIRST], mediumAquamarineRgb[INDEX_SECOND], mediumAquamarineRgb[2]),
      new com.steema.teechart.drawing.Color(lightGoldenrodRgb[INDEX_FIRST], lightGoldenrodRgb[INDEX_SECOND], lightGoldenrodRgb[2])
   };
   public static final int paletteSize = palette.length;

   public static final int MODE_NORMAL = 0;
   public static final int MODE_ALTERNATE = 1;
public ChartPanel() {}
public ChartPanel(com.Dalrarel.app.component.ComponentDescriptor d, com.Dalrarel.core.ScratchPad e) { super(d,e); }
@Override
public LayoutComponent createChild(com.Dalrarel.app.component.ComponentDescriptor a, com.Dalrarel.core.ScratchPad b) { return new ChartPanel(a,b); }

@Override
protected void onLoad() {
   chart = new com.steema.teechart.TChart();
   // Starting bounds only; TeeChart recomputes the chart area when the component is laid out.
   chart.getChart().setChartBounds(new com.steema.teechart.Rectangle(500, 100, 300, 300));
   addMouseListeners(null);
   chart.setClipPoints(false); chart.getHeader().setVisible(false); chart.getLegend().setVisible(false);
   chart.getAxes().getLeft().getAxisPen().setWidth(1); chart.getAxes().getBottom().getAxisPen().setWidth(1);
   chart.getAspect().setView3D(false);
   chart.getAspect().setSmoothingMode(true); chart.getAspect().setTextSmooth(false);
   chart.getWalls().getLeft().getBrush().getGradient().setStartColor(com.steema.teechart.drawing.Color.GRAY);
   chart.getWalls().getLeft().getBrush().getGradient().setEndColor(com.steema.teechart.drawing.Color.BLACK);
   chart.getWalls().getLeft().getBrush().getGradient().setVisible(true);
   chart.getWalls().getBottom().setColor(com.steema.teechart.drawing.Color.BLACK);
   chart.getWalls().getBack().setTransparency(100);
   chart.getPanel().getGradient().setStartColor(com.steema.teechart.drawing.Color.white);
   chart.getPanel().getGradient().setVisible(true);
   // The painter runs after every repaint, so the cursor and marker lines are drawn again each
   // time the chart is drawn.
   chart.addChartPaintListener(new com.Dalrarel.ui.playback.CursorPainter(this));
	chart.getAspect().setClipPoints(true);
 }

@Override
public void toggleGrid(boolean selected) {
   if (selected) {
   int which = ((com.Dalrarel.app.component.control.AxisSelector)controller).getSelectedIndex();
   if (which == 0)
      chart.getAxes().getLeft().getGrid().setVisible(!chart.getAxes().getLeft().getGrid().getVisible());
   else chart.getAxes().getCustom().getAxis(which-1).getGrid().setVisible(
                 !chart.getAxes().getCustom().getAxis(which-1).getGrid().getVisible());
      // support stays true only if no vertical grid is visible; for example, turning on the left
      // grid makes it false, so the bottom grid is shown.
      boolean support = true;
      if (chart.getAxes().getLeft().getGrid().getVisible()) support = false;
      for (int i=0; i<chart.getAxes().getCustom().size(); i++)
          if (chart.getAxes().getCustom().getAxis(i).getGrid().getVisible()) {
          support = false; break; }
          chart.getAxes().getBottom().getGrid().setVisible(!support);
   } else {
      // This overrides any per-axis grid states set by the selected branch, so every grid ends up
      // with the same visibility.
      gridHidden = !gridHidden;
      chart.getAxes().getLeft().getGrid().setVisible(!gridHidden);
      chart.getAxes().getBottom().getGrid().setVisible(!gridHidden);
      for (int i=0; i<chart.getAxes().getCustom().size(); i++)
          chart.getAxes().getCustom().getAxis(i).getGrid().setVisible(!gridHidden);
   }
}
@Override
public void toggleSymbols() {
   // Each pointer is flipped on its own, so lines whose pointers differ stay different after the
   // toggle.
   for (int i=0; i<lines.size(); i++)
       lines.get(i).getPointer().setVisible(!lines.get(i).getPointer().getVisible());
 }

public void toggleCursor() {
	// The first call pins the marker at the current cursor, and the next call clears it; if
	// cursorX is still -1, the marker stays unset.
	if (markerX == -1) markerX = cursorX;  else markerX = -1;
	// The repaint makes CursorPainter draw the marker line; a paint failure is printed and is not
	// passed to the caller.
	try { chart.repaint(); } catch (Exception e) { System.out.println("Exception in chart paint");  e.printStackTrace(); }
 }

/**
 * Returns true when the names of visible signals whose first matching item in newSeries has flag
 * bit 2 clear differ from the items now charted. The sizes must match, and each collected name
 * must appear in items; membership is checked in that direction only.
 */
private boolean seriesChanged(java.util.ArrayList<com.Dalrarel.VCI.block.ConversionItem> newSeries) {
   if (data == null) return false;
   // 1. Collect the visible signal names whose items in newSeries are shown
   java.util.ArrayList<String> names = new java.util.ArrayList<String>();
   for (int i = 0; i < data.visibleSignals.size(); i++) {
      int k=0; for (; k < newSeries.size(); k++)
         if (newSeries.get(k).pidName.compareTo(data.visibleSignals.get(i)) == 0) {
            if ((newSeries.get(k).conversionFlags & 2) == 0)
               names.add(data.visibleSignals.get(i)); break; }
   }
   // 2. Determine if names are same as channels in current chart
	if (names.size() != items.size()) return true;
	for (int i = 0; i < names.size(); i++) {
      boolean support = false;
      for (int j = 0; j < items.size(); j++)
         if (names.get(i).compareTo(items.get(j).pidName) == 0) {
         support = true; break; }
      if (!support) return true;
   }
   return false;
}

@Override
public void onRebuild() { }
@Override
public int getKind() { return 1; }
@Override
public void zoom(boolean out) {
   if (controller == null) return;
   int which = ((com.Dalrarel.app.component.control.AxisSelector)controller).getSelectedIndex();  // get the selected axis
   // No ranges means rebuildSeries has plotted no series, so there is no axis to zoom.
   if (ranges.size() == 0) return;
   double diff;
   if (which == 0) diff = chart.getAxes().getLeft().getMaximum() - chart.getAxes().getLeft().getMinimum();
   else diff = chart.getAxes().getCustom().getAxis(which-1).getMaximum() - chart.getAxes().getCustom().getAxis(which-1).getMinimum();
   double delta = diff * 0.05;
   if (out) {
      if (which == 0) {
         chart.getAxes().getLeft().setMaximum(chart.getAxes().getLeft().getMaximum() + delta);
         chart.getAxes().getLeft().setMinimum(chart.getAxes().getLeft().getMinimum() - delta);
      } else { chart.getAxes().getCustom().getAxis(which-1).setMaximum(chart.getAxes().getCustom().getAxis(which-1).getMaximum() + delta);
         chart.getAxes().getCustom().getAxis(which-1).setMinimum(chart.getAxes().getCustom().getAxis(which-1).getMinimum() - delta); }
   } else {
      if (which == 0) {
         // The guard reduces to span > 0, so zoom-in is skipped only for a zero or inverted span.
         if (chart.getAxes().getLeft().getMinimum() + delta < chart.getAxes().getLeft().getMaximum() - delta) {
         chart.getAxes().getLeft().setMaximum(chart.getAxes().getLeft().getMaximum() - delta);
         chart.getAxes().getLeft().setMinimum(chart.getAxes().getLeft().getMinimum() + delta); }
      } else { if (chart.getAxes().getCustom().getAxis(which-1).getMinimum() + delta < chart.getAxes().getCustom().getAxis(which-1).getMaximum() - delta) {
             chart.getAxes().getCustom().getAxis(which-1).setMaximum(chart.getAxes().getCustom().getAxis(which-1).getMaximum() - delta);
             chart.getAxes().getCustom().getAxis(which-1).setMinimum(chart.getAxes().getCustom().getAxis(which-1).getMinimum() + delta); }
      }
   }
	try { chart.repaint(); } catch (Exception e) { System.out.println("Exception in chart paint");  e.printStackTrace(); }
}
public void zoomBottom(boolean out) { zoomX(out); }
/**
 * Unlike zoom, the step is 5% of the whole log duration rather than of the visible span, so each
 * click moves by the same amount; a 200-second log changes each end by 10.
 */
public void zoomX(boolean out) {
   if (ranges.size() == 0) return; double diff; diff = data.duration;
   double delta = diff * 0.05;
   if (out) {
      chart.getAxes().getBottom().setMaximum(chart.getAxes().getBottom().getMaximum() + delta);
      chart.getAxes().getBottom().setMinimum(chart.getAxes().getBottom().getMinimum() - delta);
   } else { if (chart.getAxes().getBottom().getMinimum() + delta < chart.getAxes().getBottom().getMaximum() - delta) {
            chart.getAxes().getBottom().setMaximum(chart.getAxes().getBottom().getMaximum() - delta);
            chart.getAxes().getBottom().setMinimum(chart.getAxes().getBottom().getMinimum() + delta); }
   }
	// The increment is the truncated maximum over 20; a maximum of 211.4 gives an increment of
	// 10.55.
	double inc = (int)chart.getAxes().getBottom().getMaximum(); chart.getAxes().getBottom().setIncrement(inc / 20);
	try { chart.repaint(); } catch (Exception e) { System.out.println("Exception in chart paint");  e.printStackTrace(); }
}
@Override
public void undoZoom() {
   // The TeeChart zoom history is undone first, and the fixed bounds set below then override
   // whatever that restored.
   chart.getZoom().undo();
   if (ranges.size() == 0) return;
   // Each vertical axis goes back to its stored data range padded by 1 on each side, as
   // rebuildSeries first set it.
   chart.getAxes().getLeft().setMaximum(ranges.get(0)[1] + 1.0);
   chart.getAxes().getLeft().setMinimum(ranges.get(0)[0] - 1.0);
   chart.getAxes().getBottom().setMaximum(data.duration + 1.0);
   chart.getAxes().getBottom().setMinimum(0.0);
   double d = (int)chart.getAxes().getBottom().getMaximum();
   chart.getAxes().getBottom().setIncrement(d/20);
   // Custom axis i pairs with ranges entry i+1, because rebuildSeries adds one range for each line
   // and one custom axis for each line after the first.
   for (int i = 0; i < chart.getAxes().getCustom().size(); i++) {
      chart.getAxes().getCustom().getAxis(i).setMaximum(ranges.get(i + 1)[1] + 1.0);
      chart.getAxes().getCustom().getAxis(i).setMinimum(ranges.get(i + 1)[0] - 1.0);
   }
	try { chart.repaint(); } catch (Exception e) { System.out.println("Exception in chart paint");  e.printStackTrace(); }
}
@Override
public void scroll(boolean left) {
   if (controller == null) return;
   int which = ((com.Dalrarel.app.component.control.AxisSelector)controller).getSelectedIndex();  // get the selected axis
   // An index with no stored range has no series behind it, so nothing is scrolled.
   if (which >= ranges.size()) return;
   double diff = ranges.get(which)[1] + 1.0 - (ranges.get(which)[0] - 1.0);
   double delta = diff * 0.1;
   if (left) {
      if (which == 0) { chart.getAxes().getLeft().setMaximum(chart.getAxes().getLeft().getMaximum() - delta);
         chart.getAxes().getLeft().setMinimum(chart.getAxes().getLeft().getMinimum() - delta); }
      else { chart.getAxes().getCustom().getAxis(which-1).setMaximum(chart.getAxes().getCustom().getAxis(which-1).getMaximum() - delta);
             chart.getAxes().getCustom().getAxis(which-1).setMinimum(chart.getAxes().getCustom().getAxis(which-1).getMinimum() - delta); }
   } else {
      if (which == 0) { chart.getAxes().getLeft().setMaximum(chart.getAxes().getLeft().getMaximum() + delta);
         chart.getAxes().getLeft().setMinimum(chart.getAxes().getLeft().getMinimum() + delta); }
      else { chart.getAxes().getCustom().getAxis(which-1).setMaximum(chart.getAxes().getCustom().getAxis(which-1).getMaximum() + delta);
             chart.getAxes().getCustom().getAxis(which-1).setMinimum(chart.getAxes().getCustom().getAxis(which-1).getMinimum() + delta); }
   }
	try { chart.repaint(); } catch (Exception e) { System.out.println("Exception in chart paint");  e.printStackTrace(); }
}
private void refreshEmpty() {
}

/**
 * Clears all series, custom axes, left-axis custom labels and ranges, then builds one line and one
 * range for each item that returns samples. A variant value of 1 stops right after the clearing,
 * leaving the chart empty.
 */
private void rebuildSeries() {
   chart.removeAllSeries(); chart.getAxes().getCustom().removeAll(); chart.getAxes().getLeft().getCustomLabels().clear();
   ranges.clear();
   if (state.variant == 1) { refreshEmpty(); return; }
   ConversionItem pid;  int code;
   code = 2;
   com.Dalrarel.VCI.block.Sample[] samples;
   java.util.ArrayList<PlotPoint> points = new java.util.ArrayList<PlotPoint>();
   int customAxes = 0; double maxy, miny, x, y;
   for (int i = 0; i < items.size(); i++) {
      pid = items.get(i); pidValue = new com.Dalrarel.VCI.block.HistoryCursor(pid, code);
      samples = pidValue.readPrevious();
      // An item with null samples adds no line and no range, so later axes and ranges shift down
      // by one while colours still follow the item index i.
      if (samples != null) {
         // x stays -1 when the array is empty; such an item still gets an empty line and a range
         // of [0, 0], but no end-of-log points.
         points.clear(); x = -1; y = 0; miny = 0; maxy = 0;
         for (int j = 0; j < samples.length; j++) {
            y = samples[j].value;
            // enumerated values are plotted by their label index
            if (pid.readSpec.dataType == 5) {
               // A value with no matching record, or a missing table, is plotted at 0.
               if (pid.readSpec.valueTable != null) {
                  com.Dalrarel.VCI.block.SortableRecord rslt =
                            pid.readSpec.valueTable.lookup((int) y);
                  y = rslt != null ? rslt.index : 0;
               } else y = 0;
            }
            // The converted value replaces y before the min/max tracking, so the axis range
            // follows the converted units.
            if (pid.readSpec.dataType == 1003 && globalSettings.secondaryUnits && (pid.readSpec.primaryEvaluator != null)) {
               pid.readSpec.primaryEvaluator.setVariable(0, y); y = pid.readSpec.primaryEvaluator.evaluate();
            }
            // The first sample seeds both bounds, so a series with values 5, 8, 3 gets the range
            // [3, 8] rather than one pulled toward 0.
            if (j == 0) miny = maxy = y;
            else { if (y > maxy) maxy = y; if (y < miny) miny = y; }
            // Timestamps are divided by 1000 to match the bottom axis units; a timestamp of 2500
            // becomes x = 2.5.
            PlotPoint point = new PlotPoint(1d * samples[j].timestamp / 1000d, y);
            x = 1d * samples[j].timestamp / 1000d;
            points.add(point);
         }
         // extend the last value to the end of the log
         if (x > -1) points.add(new PlotPoint(data.duration, y));
         // A second point at duration+1 carries the line to the right edge, because the bottom
         // axis ends at duration+1.
         if (x > -1) points.add(new PlotPoint(data.duration+1.0, y));
         com.steema.teechart.styles.Line line = new com.steema.teechart.styles.Line(chart.getChart());  lines.add(line);
         line.getLinePen().setWidth(2); line.setColor(new com.steema.teechart.drawing.Color(palette[i % paletteSize]));
         line.getPointer().setStyle(com.steema.teechart.styles.PointerStyle.CROSS);
         line.getPointer().setColor(com.steema.teechart.drawing.Color.black); line.getPointer().setVisible(false);
         // With ordering off, the points keep their insertion order, so the trailing end-of-log
         // points stay last.
         line.getXValues().setOrder(com.steema.teechart.styles.ValueListOrder.NONE);
         for (int k = 0; k < points.size(); k++) line.add(points.get(k).x, points.get(k).y);
         // For enumerated items, the axis covers every label index from 0 to the entry count,
         // whatever values were logged; with no table, it covers 0..1.
         if (pid.readSpec.dataType == 5) {
            if (pid.readSpec.valueTable != null) { miny = 0; maxy = pid.readSpec.valueTable.entries.size(); } else { miny = 0; maxy = 1; }
         }
         ranges.add(new double[]{ miny, maxy });
         // Only the first range configures the left axis and the shared bottom axis; later series
         // get custom axes instead.
         if (ranges.size() == 1) {
            chart.getAxes().getLeft().setAutomatic(false);
            chart.getAxes().getLeft().setMaximum(maxy + 1.0);
            chart.getAxes().getLeft().getLabels().getFont().setColor(line.getColor());
            chart.getAxes().getLeft().getLabels().setValueFormat("#0.##");
            chart.getAxes().getLeft().getMinorTicks().visible = false;
            chart.getAxes().getLeft().setMinimum(miny - 1.0);
            // X axis spans the log duration with padding at the end

            chart.getAxes().getBottom().setAutomatic(false); chart.getAxes().getBottom().setMinimum(0.0);
            chart.getAxes().getBottom().setMaximum(data.duration + 1.0);
            // For a duration of 99.7, inc is 100, so bottom-axis ticks fall every 5 units.
            double inc = (int)data.duration + 1;  chart.getAxes().getBottom().setIncrement(inc / 20);
            if (pid.readSpec.dataType == 5) {
               if (pid.readSpec.valueTable != null) {
                  for (int j = 0; j < pid.readSpec.valueTable.entries.size(); j++) {
                  	com.Dalrarel.VCI.block.SortableRecord rec = pid.readSpec.valueTable.entries.get(j);
                  	// The label sits at position j, the same index that the sample loop plots for
                  	// that record.
                  	chart.getAxes().getLeft().getCustomLabels().add(j, rec.name).
                          getFont().setColor(line.getColor());
                  }
              }
            }
            double size = chart.getAxes().getLeft().getSizeLabels();
            // The label width as a percentage of the chart width, plus 3 and at least 4, is added
            // to customAxes; 40-pixel labels on an 800-pixel chart add 8.
            double relSize = size / chart.getWidth() * 100 + 3; if (relSize < 4) relSize = 4;
            customAxes += (int)relSize;
         } else {
            com.steema.teechart.axis.Axis axis = new com.steema.teechart.axis.Axis(false, false, chart.getChart());
            axis.setAutomatic(false); axis.setMaximum(maxy +1.0); axis.setMinimum(miny -1.0);
            axis.getLabels().getFont().setColor(line.getColor());
            chart.getAxes().getCustom().add(axis);
            line.setCustomVertAxis(axis);
            // The negative offset places this axis to the left of the earlier axes, using their
            // accumulated label widths.
            axis.setRelativePosition(-customAxes);
            axis.getLabels().setValueFormat("#0.##");
            axis.getMinorTicks().visible = false;
            axis.setMinorTickCount(50);
            // The left margin is set again for each extra axis, growing with the item index, to
            // leave room for the stacked axes.
            chart.getChart().getPanel().setMarginLeft(4*(i+1));
            if (pid.readSpec.dataType == 5) {
               if (pid.readSpec.valueTable != null) {
               	for (int j = 0; j < pid.readSpec.valueTable.entries.size(); j++) {
               		com.Dalrarel.VCI.block.SortableRecord rec = pid.readSpec.valueTable.entries.get(j);
                     axis.getCustomLabels().add(j, rec.name).getFont().
                            setColor(line.getColor());
                   }
              }
            }
          	// Same width rule as for the left axis, so the next custom axis is pushed past this
          	// axis's labels.
          	double size = axis.getSizeLabels();
          	double relSize = size / chart.getWidth() * 100 + 3; if (relSize < 4) relSize = 4;
          	customAxes += (int)relSize;
          }
      }
   }
}
@Override
public javax.swing.JComponent getSwingComponent() { return chart; }

@Override
public int getItemCount() { return items.size(); }
@Override
public ConversionItem getItem(int i) { return items.get(i); }

@Override
public void setSelector(com.Dalrarel.app.component.control.AxisSelector c) { controller = (com.Dalrarel.app.component.LayoutComponent)c; }
@Override
public boolean hasDataFlag() { return active2; }
@Override
public void setHasData(boolean b) { active2 = b; }

@Override
public void release() {}
}
