package com.Dalrarel.VCI.block;

/**
 * Pairs a conversion item with its history cursor.
 */
public class ModuleEntry
{
	public ConversionItem module;
	public HistoryCursor view;
	/**
	 * This stays null until a sample is assigned.
	 */
	public Sample lastSample = null;

	public ModuleEntry(ConversionItem _module, HistoryCursor _view)
	{
		module = _module;
		view = _view;
	}
}
