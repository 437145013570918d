/*
 * Paints the playback cursor of a TraceChart as a vertical black line after each chart paint, at
 * the x pixel of cursorX, kept to the part of the chart that the parent panel shows.
 */
package com.Dalrarel.ui.playback;

import com.steema.teechart.drawing.Color;
import com.steema.teechart.drawing.IGraphics3D;
import com.steema.teechart.events.ChartDrawEvent;
import com.steema.teechart.events.ChartPaintAdapter;

class CursorPainter2 extends ChartPaintAdapter {

    final TraceChart owner;

    CursorPainter2(TraceChart cv) {
        owner = cv;
    }

    public void chartPainted(ChartDrawEvent event) {
        if (owner.trace == null) {
            return;
        }

        // Nothing is drawn before a trace is loaded or while the cursor lies outside the visible
        // bottom-axis range.
        if ((owner.cursorX < owner.chart.getAxes().getBottom().getMinimum())
                || (owner.cursorX > owner.chart.getAxes().getBottom().getMaximum())) {
            return;
        }
        IGraphics3D g = owner.chart.getGraphics3D();

        // Keep the cursor line inside the part of the chart visible in the parent panel
        int top = owner.chart.getAxes().getTop().getPosition();
        // If the chart is scrolled above the panel's top edge, the line starts at that edge: a
        // chart at screen y 100 and a panel at 160 move top down by 60.
        if (owner.chart.getLocationOnScreen().y < owner.parentPanel.getSwingComponent().getLocationOnScreen().y) {
            top += (owner.parentPanel.getSwingComponent().getLocationOnScreen().y - owner.chart.getLocationOnScreen().y);
        }
        int bottom = ((owner.chart.getAxes().getBottom().getPosition() < top + owner.chart.getVisibleRect().height)
                ? owner.chart.getAxes().getBottom().getPosition() : top + owner.chart.getVisibleRect().height);

        com.steema.teechart.drawing.Point p1 = new com.steema.teechart.drawing.Point(
                owner.chart.getAxes().getBottom().calcXPosValue(owner.cursorX), top);
        com.steema.teechart.drawing.Point p2 = new com.steema.teechart.drawing.Point(
                owner.chart.getAxes().getBottom().calcXPosValue(owner.cursorX), bottom);
        g.getPen().setColor(Color.black);
        g.moveTo(p1);
        g.lineTo(p2);
    }

}
