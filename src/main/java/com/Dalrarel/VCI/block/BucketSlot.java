/*
 * Adds each group to the slot's newest bucket, or opens a new bucket when that one is full; each
 * new bucket also goes into the caller's shared list.
 */
package com.Dalrarel.VCI.block;

import com.Dalrarel.VCI.Component2;

import java.util.ArrayList;

public class BucketSlot implements Component2 {  // Manages the buckets of one BucketTable slot
	private ArrayList<Bucket> entries = new ArrayList();
	
	public void clear() {
		entries.clear();
	}
	
	public void add(PidDefinition group, int ctrl, ArrayList<Bucket> bucketList, int capacity) {
		Bucket use = null;
		if (entries.size() > 0) {
			use = entries.get(entries.size() - 1);
		}
		
		if (use != null) {  // Check capacity
			if (use.items.size() >= use.getCapacity()) {
				use = null;
			}
			// The size estimate is 2 per item, counting the new one, plus getUsed() and params[6].
			// With 3 items, used 10 and params[6] 8 it gives 26. A capacity of 0 or less skips
			// this test.
			if ((use != null) && (capacity > 0) && 
			   ((2 * (use.items.size() + 1) + use.getUsed() + group.primary.params[6]) > capacity)) {
			   
				use = null;
			}
		}
		
		if (use == null) {
			use = new Bucket(0, ctrl, 0, 0);
			entries.add(use);
			bucketList.add(use);
		}
		
		use.append(group);
	}
}
