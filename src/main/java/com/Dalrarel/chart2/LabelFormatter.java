/*
 * Callback contract that turns a numeric value into label text.
 */
package com.Dalrarel.chart2;

public abstract interface LabelFormatter
{
  public abstract String format(double paramDouble);
}
