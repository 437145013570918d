package com.Dalrarel.Kernel.WebInterface;

/**
 * A buffered string value of StreamingAPI with the time it was set.
 */
class NamedTimestamp {
	/**
	 * Both fields are final, so a buffered name keeps the name and time it was set with.
	 */
	final String name;
	final long time;

	NamedTimestamp(String name, long time) {
		this.name = name;
		this.time = time;
	}
}
