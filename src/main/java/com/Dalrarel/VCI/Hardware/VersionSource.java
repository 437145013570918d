/*
 * Starts enabled and always reports the fixed version text shown.
 */
package com.Dalrarel.VCI.Hardware;

class VersionSource extends Metric
{
    public VersionSource()
    {
        enabled = true;
    }

    @Override
    public String getText()
    {
        return "1.30.45900";
    }
}
