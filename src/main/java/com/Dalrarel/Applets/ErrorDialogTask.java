/*
 * A Runnable that shows a fixed error MessageDialog over the owner's main view, then sets the
 * owner's errorDialogDone flag once that constructor returns.
 */
package com.Dalrarel.Applets;

import com.Dalrarel.chart2.MessageDialog;

class ErrorDialogTask implements Runnable {
	final MainController owner;
	
	ErrorDialogTask(MainController owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		new MessageDialog("Error", "An error occurred. Application will close.", 1, owner.mainView);	
		owner.errorDialogDone = true;
    }
}
