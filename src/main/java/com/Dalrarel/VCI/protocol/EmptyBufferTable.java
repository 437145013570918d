/*
 * A constant table of zero-length char rows that implementers can use wherever a row array with
 * many empty entries is needed.
 */
package com.Dalrarel.VCI.protocol;

interface EmptyBufferTable
{
	/**
	 * Each element is a separate empty array, so no row holds any data.
	 */
	public static final char[][] EMPTY_BUFFERS = { new char[0], new char[0], new char[0], new char[0], new char[0], new char[0], new char[0],
			new char[0], new char[0], new char[0], new char[0], new char[0], new char[0], new char[0], new char[0],
			new char[0], new char[0], new char[0], new char[0], new char[0], new char[0], new char[0], new char[0],
			new char[0], new char[0], new char[0], new char[0], new char[0], new char[0], new char[0], new char[0],
			new char[0], new char[0] };
	
}
