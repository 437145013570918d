/*
 * After each successful page load, registers one shared LinkClickListener for click events on
 * every anchor element of the engine's new document.
 */
package com.Dalrarel.controls.widgets;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker.State;

import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventTarget;

class LoadStateListener implements ChangeListener<State> {

	final HtmlView owner;

	LoadStateListener(HtmlView owner) {
		this.owner = owner;
	}

	@Override
	public void changed(ObservableValue observable, State oldState, State newState) {
		if (newState == State.SUCCEEDED) {
			LinkClickListener listener = new LinkClickListener(this);
			NodeList list = owner.engine.getDocument().getElementsByTagName("a");
			// This runs on every load because each load produces a fresh document with none of the
			// earlier listeners.
			for (int i = 0; i < list.getLength(); i++) {
				((EventTarget) list.item(i)).addEventListener(HtmlView.CLICK_EVENT, listener, false);
			}

		}

	}

}
