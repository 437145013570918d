/*
 * Base metric with an enabled flag and a text field; getText returns an empty string and getValue
 * returns 0 unless overridden.
 */
package com.Dalrarel.VCI.Hardware;

class Metric
{
    public boolean enabled = false;
    public String text = "";

    public String getText()
    {
        return ("");
    }

    public double getValue()
    {
        return (0);
    }
}
