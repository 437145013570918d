/*
 * Runs a Sequence's steps on a background thread so that execute can return at once.
 */
package com.Dalrarel.VATFunctions.VCI.instructions3;

class SequenceThread extends Thread {
	final Sequence sequence;
	
	SequenceThread( Sequence s) {
		super();
		sequence = s;
	}
	
	public void run() {
		sequence.runSequence();
	}
}
