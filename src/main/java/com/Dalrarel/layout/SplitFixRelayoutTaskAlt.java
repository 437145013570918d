/*
 * Posted at the end of layoutChildren's split path; requests a new layout of the centre child's
 * node when it is a Control.
 */
package com.Dalrarel.layout;

import javafx.scene.Node;
import javafx.scene.control.Control;

class SplitFixRelayoutTaskAlt implements Runnable {
	SplitFixPanel instance;
	SplitFixRelayoutTaskAlt(SplitFixPanel pd) {
		this.instance=pd;
	}
	@Override
	public void run() {
		Node node=this.instance.childHolders[0].getFxNode();
		if(node instanceof Control) {
			((Control) node).requestLayout();
		}	
		
	}
}
