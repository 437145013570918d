package com.Dalrarel.VATFunctions.VCI.flash2;

/**
 * 
 * Defines address entry structure
 * 
 *
 */
class VbfAddressEntry implements VbfConstants {

	/**
	 * Only the first two addresses are filled, with start and length for erase and omit entries.
	 */
	public long[] addresses = new long[10];
}
