package com.Dalrarel.controls.widgets;

import java.awt.Desktop;
import java.net.URI;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

class LinkClickListener implements EventListener {
	final LoadStateListener owner;

	LinkClickListener(LoadStateListener owner) {
		this.owner = owner;
	}

	@Override
	public void handleEvent(Event ev) {
		if (ev.getType().equals(HtmlView.CLICK_EVENT)) {
			String href = ((Element) ev.getTarget()).getAttribute("href");
			System.out.println("Href Value: " + href);

			// Only links ending in pdf, htm or html are opened in the system browser; other clicks
			// continue in the web view.
			if (href.endsWith("pdf") || href.endsWith("htm") || href.endsWith("html")) {
				try {
					// Desktop may be unsupported on the platform and the URI may be malformed;
					// both failures are only printed, and the web view then follows the link itself.
					Desktop.getDesktop().browse(new URI(href));
					ev.preventDefault();
				} catch (Exception ex) {
					System.out.println("JSFXHTML Exception ex " + ex.toString());
				}
			}
		}
	}
}
