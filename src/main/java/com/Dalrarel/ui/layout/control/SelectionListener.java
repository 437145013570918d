package com.Dalrarel.ui.layout.control;

/**
 * The graph list a graph tells which sample index its pointer selects.
 */
public interface SelectionListener
{
	/**
	 * The index is the sample the graph's pointer now selects.
	 */
	public void onSelectionIndex(int index);
}
