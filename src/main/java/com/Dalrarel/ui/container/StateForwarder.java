/*
 * Forwards every Swing ChangeEvent it receives to the owning TabsPanel's onTabChanged.
 */
package com.Dalrarel.ui.container;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class StateForwarder implements ChangeListener {

	final TabsPanel owner;

	StateForwarder(TabsPanel panel) {
		owner = panel;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		owner.onTabChanged(event);
	}
}
