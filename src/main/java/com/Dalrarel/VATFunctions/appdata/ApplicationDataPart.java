package com.Dalrarel.VATFunctions.appdata;

/**
 * Marks the parts of an application data step: the step itself (Statement), its loops and their
 * rows.
 */
public interface ApplicationDataPart
{
}
