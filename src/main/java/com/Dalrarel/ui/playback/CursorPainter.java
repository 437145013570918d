/*
 * Draws a vertical cursor line after every chart paint by reading ChartPanel fields directly: a
 * black line at cursorX when that value lies within the bottom axis range, and a red line at
 * markerX whenever markerX is not -1. Each line runs from the top axis position down to the bottom
 * axis position. Nothing is drawn while the panel has no data or its variant is not 0.
 */
package com.Dalrarel.ui.playback;

class CursorPainter extends com.steema.teechart.events.ChartPaintAdapter {
   final ChartPanel owner;

   CursorPainter(ChartPanel c) { owner = c; }

   @Override
   public void chartPainted(com.steema.teechart.events.ChartDrawEvent event) {
      if (owner.data == null) return;
      if (owner.state.variant != 0) return;
      com.steema.teechart.drawing.IGraphics3D g = owner.chart.getGraphics3D();
      com.steema.teechart.drawing.Point p1, p2;
      // calcXPosValue turns an axis value into a pixel column, and the two axis positions give the
      // plot's vertical extent.
      p1 = new com.steema.teechart.drawing.Point(owner.chart.getAxes().getBottom().calcXPosValue(owner.cursorX), owner.chart.getAxes().getTop().getPosition());
      p2 = new com.steema.teechart.drawing.Point(owner.chart.getAxes().getBottom().calcXPosValue(owner.cursorX), owner.chart.getAxes().getBottom().getPosition());
      if (owner.cursorX >= owner.chart.getAxes().getBottom().getMinimum() && owner.cursorX <= owner.chart.getAxes().getBottom().getMaximum()) {
         g.getPen().setColor(com.steema.teechart.drawing.Color.black);
         g.moveTo(p1); g.lineTo(p2);
      }
      // The marker is drawn whenever it is set, without the range check that the cursor line uses.
      if (owner.markerX != -1) {
         p1 = new com.steema.teechart.drawing.Point(owner.chart.getAxes().getBottom().calcXPosValue(owner.markerX), owner.chart.getAxes().getTop().getPosition());
         p2 = new com.steema.teechart.drawing.Point(owner.chart.getAxes().getBottom().calcXPosValue(owner.markerX), owner.chart.getAxes().getBottom().getPosition());
         g.getPen().setColor(com.steema.teechart.drawing.Color.red);
         g.moveTo(p1); g.lineTo(p2);
      }
   }
}
