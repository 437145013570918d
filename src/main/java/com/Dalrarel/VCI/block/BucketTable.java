/*
 * Routes each group to one of 33 BucketSlots by its primary params[3], and collects every bucket
 * those slots create in one flat list that size and get read in creation order.
 */
package com.Dalrarel.VCI.block;

import com.Dalrarel.VCI.Component2;

import java.util.ArrayList;

public class BucketTable implements Component2 {
	private ArrayList<BucketSlot> buckets = new ArrayList(33);
	private ArrayList<Bucket> entries = new ArrayList();
	
	public BucketTable() {
		for (int i = 0; i < 33; i++) {
			buckets.add(new BucketSlot());
		}
	}
	
	public void clear() {
		entries.clear();
		for (int i = 0; i < buckets.size(); i++) {
			buckets.get(i).clear();
		}
		
	}
	
	public void add(PidDefinition group, int ctrl, int capacity) {
		// Groups whose params[3] lies outside 0..32 are silently dropped.
		if ((group.primary.params[3] < 0) || (group.primary.params[3] >= 33)) {
			return;
		}
		
		buckets.get(group.primary.params[3]).add(group, ctrl, entries, capacity);
	}
	
	public int size() {
		return entries.size();
	}
	
	public Bucket get(int index) {
		return entries.get(index);
	}
}
