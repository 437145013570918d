package com.Dalrarel.VCI;

/**
 * Marks the session's data list registry (SpDataList, pad slot 5); it declares nothing of its own.
 */
public interface DataListComponent
{
}
