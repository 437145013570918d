/*
 * Splits an int byte array into fields: length is the array size minus five, blockSize joins
 * elements 1 and 2 big-endian, checksum is element 3.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

class VbfHeader {
	
	public int dataLength;
	public int blockSize;
	public int checksum;
	public int[] data;
	
	/**
	 * Constructor
	 * @param bytes	array of bytes
	 */
	public VbfHeader( int[] bytes) {
		data = bytes;
		dataLength = bytes.length-5;
		blockSize =  (bytes[1] << 8 ) + bytes[2];
		checksum = bytes[3];
	}
}
