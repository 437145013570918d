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
		// Setting property 1 to its current value makes the label load it again.
		owner.component.setProperty(1, owner.component.getProperty(1));
		// Set last, so the waiting thread sees it only after the update.
		owner.labelUpdated = true;
		}

	}
