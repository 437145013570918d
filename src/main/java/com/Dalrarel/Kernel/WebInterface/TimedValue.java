package com.Dalrarel.Kernel.WebInterface;

/**
 * A buffered double value of StreamingAPI with the time it was set.
 */
class TimedValue {
	/**
	 * Both fields are final, so a buffered double keeps the value and time it was set with.
	 */
	final double value;
	final long time;

	TimedValue(double value, long time) {
		this.value = value;
		this.time = time;
	}
}
