/*
 * Records each key press into the active layout's history and, when config value 63 is positive,
 * also appends it to a keys log. The LogWriter is created lazily on the first logged press and
 * stored in the owner's vciLink, so later presses and other users of that field share one stream.
 */
package com.Dalrarel.Applets;

import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.VCI.LogWriter;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class KeyLogHandler implements EventHandler<KeyEvent> {
	final MainController owner;
	
	KeyLogHandler(MainController pOwner) {
		owner = pOwner;
	}
	
	public void onKeyPressed(KeyEvent event) {
		LayoutPanel active = owner.mainView.getActiveLayout();
		// With no active layout the press is dropped entirely: it is neither recorded nor logged.
		if (active != null) {
			KeyPress kp = new KeyPress(event);
			active.history.addKey(1, kp);
			int logLevel = owner.config.getConfigValue(63);
			if (logLevel > 0) {
				if (owner.vciLink == null) {
	            	owner.vciLink = new LogWriter(owner.paths.getDirectoryPath(6) + "keysLog" + ".log");
	            	owner.vciLink.openStream(true);
	            	owner.vciLink.writeText("Keys Log Started");
	            }
				owner.vciLink.writeText("Key Pressed: " + String.format("%c", kp.keyCode) + "; at layout: " + active.name);
			}
		}
	}

	@Override
	public void handle(KeyEvent event) {
		onKeyPressed(event);
	}
}
