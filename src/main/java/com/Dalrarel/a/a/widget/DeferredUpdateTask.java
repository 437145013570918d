/*
 * Runnable that reapplies the owner's lastText field through setText each time it is run.
 */
package com.Dalrarel.a.a.widget;

class DeferredUpdateTask implements Runnable
{
	final TextInputControl owner;
	
	DeferredUpdateTask(TextInputControl owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		owner.setText(owner.lastText);
	}

}
