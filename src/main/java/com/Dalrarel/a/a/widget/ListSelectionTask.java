/*
 * Runnable that selects the stored index in the stored list, and does nothing for a negative index
 * such as -1.
 */
package com.Dalrarel.a.a.widget;

import javax.swing.JList;

class ListSelectionTask implements Runnable
{
	private int index;
	private JList list;
	
	public ListSelectionTask(int index, JList list)
	{
		this.index = index;
		this.list = list;
	}
	
	@Override
	public void run()
	{
		if (index >= 0)
			list.setSelectedIndex(index);
	}

}
