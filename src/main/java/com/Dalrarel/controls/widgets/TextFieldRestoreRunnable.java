/*
 * A queued task that sets a TextFieldInput back to its last accepted text.
 */
package com.Dalrarel.controls.widgets;

class TextFieldRestoreRunnable implements Runnable
{
	final TextFieldInput owner;
	
	TextFieldRestoreRunnable(TextFieldInput p) {
	this.owner = p;
	}
	
	@Override
	public void run()
	{

		owner.setText( owner.lastValue);
	}
}
