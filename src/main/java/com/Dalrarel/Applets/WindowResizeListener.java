/*
 * Calls MainWindow's clampToScreen after every resize, applying the minimum size and keeping the
 * frame on screen.
 */
package com.Dalrarel.Applets;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class WindowResizeListener extends ComponentAdapter {
	final MainWindow frame;

	WindowResizeListener(MainWindow frame) {
		this.frame = frame;
	}

	@Override
	public void componentResized(ComponentEvent event) {
		frame.clampToScreen();
	}
}
