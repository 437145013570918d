/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.styles;

/** The values of one dimension of a series, in the order added. */
public class ValueList {
    ValueListOrder order = ValueListOrder.NONE;
    double[] values = new double[16];
    int count = 0;

    public void setOrder(ValueListOrder o) { order = o; }

    void add(double v) {
        if (count == values.length) values = java.util.Arrays.copyOf(values, count * 2);
        values[count++] = v;
    }

    public int getCount() { return count; }

    public double getValue(int i) { return values[i]; }
}
