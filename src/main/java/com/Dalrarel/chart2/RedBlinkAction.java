/*
 * A Swing timer callback that draws nothing itself and only asks the indicator to queue one red
 * toggle on the JavaFX thread.
 */
package com.Dalrarel.chart2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RedBlinkAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final StatusIndicator owner;

	RedBlinkAction(StatusIndicator owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.queueRedToggle();
	}

}
