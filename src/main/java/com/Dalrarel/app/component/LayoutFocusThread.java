/*
 * Calls the panel's focusCanvas on a separate thread, so its 100 ms sleep never blocks the caller.
 */
package com.Dalrarel.app.component;

class LayoutFocusThread extends Thread {
	final LayoutPanel layout;

	LayoutFocusThread(LayoutPanel layout) {
		super();
		this.layout = layout;
		}

	@Override
	public void run()
		{ layout.focusCanvas(); }

	}
