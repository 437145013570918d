/*
 * Runnable that calls refreshLayout on its ActionSelectNavigator once.
 */
package com.Dalrarel.Kernel.navigation;

class PollTask implements Runnable{
	final ActionSelectNavigator owner;
	
	PollTask(ActionSelectNavigator act){
		owner = act;
	}

	@Override
	public void run() {
		owner.refreshLayout();
	}
	
}
