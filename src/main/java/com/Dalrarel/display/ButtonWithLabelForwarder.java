/*
 * Event listener that hands every event it receives, together with its KeyboardCardPanel owner, to
 * that panel's static forwardKeyEvent.
 */
package com.Dalrarel.display;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class ButtonWithLabelForwarder implements EventListener2
{
	final KeyboardCardPanel owner;
	ButtonWithLabelForwarder(KeyboardCardPanel owner)
	{
		this.owner = owner;
	}
	@Override
	public void onEvent(ComponentEvent2 componentEvent) {
	KeyboardCardPanel.forwardKeyEvent(owner, componentEvent);
	}

}
