/*
 * Runnable that calls updateUI on the owner's JTree so it redraws from its nodes.
 */
package com.Dalrarel.a.a.widget;

class TreeUiRefresher implements Runnable
{
	final TreeWidget owner;
	
	TreeUiRefresher(TreeWidget owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		owner.tree.updateUI();
	}

}
