package com.Dalrarel.VCI.block;

/**
 * A cursor over the sample history of one or more items.
 */
public class HistoryCursor
{
}
