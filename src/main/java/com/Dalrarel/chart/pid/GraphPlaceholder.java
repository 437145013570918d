/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.Dalrarel.chart.pid;

class GraphPlaceholder
{
}
