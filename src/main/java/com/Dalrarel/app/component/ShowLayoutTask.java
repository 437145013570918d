/*
 * Activates the owner's current layout with mode 0 and requests canvas focus; setCurrentLayout
 * queues it on the FX thread in mode 1.
 */
package com.Dalrarel.app.component;

class ShowLayoutTask implements Runnable
{
	final LayoutCollection owner;
	
	ShowLayoutTask(LayoutCollection ref)
	{
		owner = ref;
	}

	@Override
	public void run()
	{
		owner.currentLayout.applyMode(0);
		owner.currentLayout.requestCanvasFocus();
	}
}
