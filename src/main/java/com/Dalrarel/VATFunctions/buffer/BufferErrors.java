/*
 * Package-private error constants: the INDEX_ values select texts in ERROR_MESSAGES, and
 * BUFFER_PREFIX is a fixed name prefix.
 */
package com.Dalrarel.VATFunctions.buffer;

interface BufferErrors {
	public static final int INDEX_BUFFER_SIZE = 0;
	public static final int INDEX_AVERAGE = 1;
	public static final int INDEX_WEIGHT = 2;
	public static final int INDEX_4 = 3;
	public static final int INDEX_5 = 4;

	public static final String BUFFER_PREFIX = "BUFFER_";
	/**
	 * Has three texts, in the same order as INDEX_BUFFER_SIZE, INDEX_AVERAGE and INDEX_WEIGHT.
	 */
	public static final String ERROR_MESSAGES[] = {
			"Invalid buffer size",
			"Invalid Average parameter",
			"Invalid Weight parameter",
	};
}
