/*
 * Holds the running state that PidGraphPanel.addPoint keeps while a trace loads: the lowest and
 * highest plotted values, the last value, the last x in seconds, and the points made for the
 * current sample. The panel calls reset before each load, then reads the points after every sample
 * and the bounds and last value at the end.
 */
package com.Dalrarel.chart.pid;

import java.util.LinkedList;
import java.util.List;

import javafx.scene.chart.XYChart;

class PidSeriesState
{
	final PidGraphPanel owner;

    double lowBound;
    double highBound;
    private double lastValue;
    private double extent;
    private List<XYChart.Data<Number, Number>> points;

    PidSeriesState(PidGraphPanel owner) {
        this.owner = owner;
    }

    /**
     * extent is not cleared here, so it keeps the last x from the previous load until a new point
     * sets it.
     */
    public void reset()
    {
        lowBound = 0;
        highBound = 0;
        lastValue = 0;
        points = new LinkedList<>();
    }

    public double getLowBound() { return lowBound; }
    public double getHighBound() { return highBound; }
    public List<XYChart.Data<Number, Number>> getPoints() { return points; }

    public double onLoad()
    {
    	return lastValue;
    }

    public double onReset3()
    {
    	return extent;
    }

    /* Setters */
    public void format(double value) { lowBound = value; }
    public void setHighBound(double value) { highBound = value; }
    public void setExtent(double value) { extent = value; }
    public void setLastValue(double value) { lastValue = value; }

}
