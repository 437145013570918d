/*
 * Metric whose value is the JVM's current total heap size in bytes, taken from
 * Runtime.totalMemory.
 */
package com.Dalrarel.VCI.Hardware;

class MemoryMetric extends Metric
{
    @Override
    public double getValue()
    {
        double total = Runtime.getRuntime().totalMemory();

        return (total);
    }
}
