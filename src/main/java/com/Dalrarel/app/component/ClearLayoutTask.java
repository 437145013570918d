/*
 * Refreshes the owning collection's current layout when run; resetLayoutAsync queues it on the FX
 * thread in mode 1.
 */
package com.Dalrarel.app.component;

class ClearLayoutTask implements Runnable
{
	final LayoutCollection owner;
	
	ClearLayoutTask(LayoutCollection ref)
	{
		owner = ref;
	}
	
	@Override
	public void run()
	{
		owner.currentLayout.updateDisplay();
	}
}
