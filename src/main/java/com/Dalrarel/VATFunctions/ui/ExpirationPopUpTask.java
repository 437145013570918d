/*
 * Runs on the JavaFX thread, building a HyperlinkDialog from the owner's texts and pop-up handler,
 * then setting owner.dismissed so the waiting execute can return.
 */
package com.Dalrarel.VATFunctions.ui;

import com.Dalrarel.chart2.HyperlinkDialog;

class ExpirationPopUpTask implements Runnable 
{
	final ExpirationPopUp owner;
	
	ExpirationPopUpTask(ExpirationPopUp owner)
	{
		this.owner = owner;
	}
  
	@Override
	public void run() 
	{
		new HyperlinkDialog(owner.headerText, owner.messages, owner.detailText, owner.buttonText, owner.popUp);	
		owner.dismissed = true;
	}
}
