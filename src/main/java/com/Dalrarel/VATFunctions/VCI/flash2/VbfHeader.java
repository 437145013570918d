package com.Dalrarel.VATFunctions.VCI.flash2;

/**
 * The data length excludes 5 bytes; the block size is big-endian from bytes 1 and 2, for example
 * 0x01,0x00 gives 256.
 */
class VbfHeader {
	
	public int dataLength;
	public int blockSize;
	public int checksum;
	public int[] data;
	
	/**
	 * Constructor
	 * @param b	array of bytes
	 */
	public VbfHeader( int[] b) {
		data = b;
		dataLength = b.length-5;
		blockSize =  (b[1] << 8 ) + b[2];
		checksum = b[3];
	}
}
