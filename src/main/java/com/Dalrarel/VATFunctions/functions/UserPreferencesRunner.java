/*
 * Applies the owner's layout collection default style; InstInitUserPreferences queues it through
 * Platform.runLater.
 */
package com.Dalrarel.VATFunctions.functions;

class UserPreferencesRunner implements Runnable
{
	final InstInitUserPreferences owner;

	UserPreferencesRunner(InstInitUserPreferences owner)
	{
		this.owner = owner;
	}

	@Override
	public void run() 
	{
		owner.statusHandler.applyDefaultStyle();				
	}
}
