/*
 * Forwards each action event, such as a tick of StatusBarPanel's Swing timer, to that panel's
 * updateVoltageLabel, so the voltage text is rebuilt from the current VCI reading on the timer's
 * thread.
 */
package com.Dalrarel.ui.diagnostics;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/*****************************************************************************
* Timer action refreshing the vehicle voltage label
*****************************************************************************/
class VoltageRefreshAction extends AbstractAction {
// [ CONSTANTS ]
	private static final long serialVersionUID = 1L;

// [ FIELDS ]
	final StatusBarPanel statusBar;

// [ CONSTRUCTOR ]
	VoltageRefreshAction(StatusBarPanel statusBar) {
		super();
		this.statusBar = statusBar;
	}

// [ PUBLIC METHODS ]
	@Override
	public void actionPerformed(ActionEvent event) {
		statusBar.updateVoltageLabel();
	}
}
