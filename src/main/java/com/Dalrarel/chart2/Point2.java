/*
 * Mutable pair of double coordinates with public x and y fields.
 */
package com.Dalrarel.chart2;

class Point2
{
    public double x;
    public double y;

    public Point2(double x, double y)
    {
        this.x = x;
        this.y = y;
    }
}
