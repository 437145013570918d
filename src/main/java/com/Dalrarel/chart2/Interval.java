/*
 * Plain mutable holder of a min and a max; the constructor stores them without checking their
 * order.
 */
package com.Dalrarel.chart2;

class Interval
{
  public double min;
  public double max;

  public Interval(double min, double max)
  {
    this.min = min;
    this.max = max;
  }
}
