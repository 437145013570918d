package com.Dalrarel.VATFunctions.filters;

/**
 * Holds a start and end int
 *
 */
class IntPair {
	public int start;
	public int end;
	
	public IntPair(int start, int end) {
		this.start = start;
		this.end = end;
	}
}
