package com.Dalrarel.Kernel.WebInterface;

/**
 * A buffered int value of StreamingAPI with the time it was set.
 */
class IntTimedValue {
	/**
	 * Both fields are final, so a buffered value keeps the value and time it was set with.
	 */
	final int value;
	final long time;

	IntTimedValue(int value, long time) {
		this.value = value;
		this.time = time;
	}
}
