/*
 * Puts a PasswordInput's lastValidText back into its field after onTextChanged rejects new input.
 */
package com.Dalrarel.controls.widgets;

class PasswordRestoreTask implements Runnable
{
	final PasswordInput owner;
	
	PasswordRestoreTask(PasswordInput o)
	{
		owner = o;
	}
	
	@Override
	public void run()
	{
		owner.setDisplayText(owner.lastValidText);			
	}
}
