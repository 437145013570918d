/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.axis;

import java.util.ArrayList;

/** Custom labels of an axis; while any are set they replace the value labels. */
public class AxisLabelsItems {
    final ArrayList<AxisLabelItem> items = new ArrayList<AxisLabelItem>();

    public AxisLabelItem add(double value, String text) {
        AxisLabelItem item = new AxisLabelItem(value, text);
        items.add(item);
        return item;
    }

    public void clear() { items.clear(); }
}
