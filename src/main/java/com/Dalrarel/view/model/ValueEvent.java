/*
 * Extends ComponentEvent2 with an int array and a String array sized by the constructor; each
 * stays null when its count is zero or negative. The shorter constructors chain down with zero
 * counts, so ValueEvent(slot) leaves both arrays null.
 */
package com.Dalrarel.view.model;

public class ValueEvent extends ComponentEvent2 {
	public int[] values;
	public String[] labels;
	
	public ValueEvent(int slot, int count, int labelCount) {
		super(slot);
		values = null;
		labels = null;
		
		if (count > 0) {
			values = new int[count];
			for (int i = 0; i < count; i++) {
				values[i] = 0;
			}
		}
		if (labelCount > 0) {
			labels = new String[labelCount];
			for (int i = 0; i < labelCount; i++) {
				// Labels start as empty strings rather than null, so a caller can read any slot
				// without a null check.
				labels[i] = "";
			}
		}
	}
	public ValueEvent(int slot) {
		this(slot, 0);
	}
	/**
	 * For example, ValueEvent(slot, 3) gives values of length 3 filled with 0 and leaves labels
	 * null.
	 */
	public ValueEvent(int slot, int count) {
		this(slot, count, 0);
	}
}
