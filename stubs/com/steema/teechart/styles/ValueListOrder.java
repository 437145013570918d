/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.styles;

/** Order kept by a value list; NONE keeps the values as added. */
public enum ValueListOrder { NONE }
