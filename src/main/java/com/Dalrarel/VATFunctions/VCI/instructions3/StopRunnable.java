/*
 * Re-enables the sequence's control buttons on the JavaFX thread, then sets done to release the
 * waiting caller.
 */
package com.Dalrarel.VATFunctions.VCI.instructions3;

import com.Dalrarel.app.component.controls.SequenceControl;

class StopRunnable implements Runnable {
	
	final Sequence sequence;
	
	StopRunnable( Sequence _sequence) {
		sequence = _sequence;
	}
	
	public void run() {
		((SequenceControl)sequence.vciHandle).enableButtons();
		sequence.done = true;
	}
}
