/*
 * Ordered list of address ranges for one id, searched linearly.
 */
package com.Dalrarel.VCI.module;

import java.util.ArrayList;

public class MemoryRegions {
	public int id;
	private ArrayList<AddressRange> ranges = new ArrayList<AddressRange>();

	public MemoryRegions(int id) {
		this.id = id;
	}

	public void addRange(long start, long end, long tag) {
		this.ranges.add(new AddressRange(start, end, tag));
	}

	/**
	 * The first match in insertion order wins, so among overlapping ranges the one added earlier
	 * is returned.
	 */
	AddressRange findRange(long address) {
		for (int i = 0; i < this.ranges.size(); i++) {
			AddressRange ad = this.ranges.get(i);
			// Both bounds are inclusive: a range from 0x100 to 0x1FF matches 0x1FF.
			if ((address >= ad.start) && (address <= ad.end)) {
				return ad;
			}
		}
		return null;
	}
}
