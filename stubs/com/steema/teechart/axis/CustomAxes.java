/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.axis;

import java.util.ArrayList;

/** Extra vertical axes added by the program. */
public class CustomAxes {
    final ArrayList<Axis> axes = new ArrayList<Axis>();

    public Axis getAxis(int i) { return axes.get(i); }

    public int size() { return axes.size(); }

    public void add(Axis a) { axes.add(a); }

    public void removeAll() { axes.clear(); }
}
