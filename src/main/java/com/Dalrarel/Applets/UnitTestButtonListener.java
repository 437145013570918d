/*
 * Forwards each Swing button click to the applet's onRunClicked, passing the event through
 * unchanged.
 */
package com.Dalrarel.Applets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnitTestButtonListener implements ActionListener {
	private UnitTestApplet applet;
	
	UnitTestButtonListener(UnitTestApplet app) {
		applet = app;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {	
		applet.onRunClicked(e);
	}
}
