/*
 * Address span with a tag; both ends count as inside, per MemoryRegions.
 */
package com.Dalrarel.VCI.module;

public class AddressRange {
	public long start;
	public long end;
	public long tag;

	AddressRange(long start, long end, long tag) {
		this.start = start;
		this.end = end;
		this.tag = tag;
	}
}
