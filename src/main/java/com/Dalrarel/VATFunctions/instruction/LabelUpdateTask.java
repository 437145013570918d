/*
 * Runnable that re-sets the owner component's string 1 to its own value, then raises the owner's
 * labelUpdated flag.
 */
package com.Dalrarel.VATFunctions.instruction;

class LabelUpdateTask implements Runnable
	{

	final ReloadLabelImageAction owner;

	LabelUpdateTask(ReloadLabelImageAction reloadLabelImageAction)
		{
		owner = reloadLabelImageAction;
		}

	@Override
	public void run()
		{
		owner.component.setString(1, owner.component.getString(1));
		owner.labelUpdated = true;
		}

	}
