/*
 * Resets the sequence's control on the JavaFX thread, then sets done so the waiting stop call can
 * continue.
 */
package com.Dalrarel.VATFunctions.VCI.instructions3;

import com.Dalrarel.app.component.controls.SequenceControl;

class StartRunnable implements Runnable {
	
	final Sequence sequence;
	
	StartRunnable( Sequence _sequence) {
		sequence = _sequence;
	}

	public void run() {
		((SequenceControl)sequence.vciHandle).reset();
		sequence.done = true;
	}
}
