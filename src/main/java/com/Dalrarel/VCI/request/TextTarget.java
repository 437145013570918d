/*
 * Text request state with a three-entry offsets array; copyFrom copies text and offsets and makes
 * its own copy of the data characters.
 */
package com.Dalrarel.VCI.request;

public class TextTarget extends Request {
	public static final int STATE_IDLE = 0;
	public static final int STATE_READING = 1;
	public static final int STATE_WRITING = 2;
	public static final int STATE_DONE = 3;
	public int flags;
	public int version;
	public int length;
	public int[] offsets;
	public char[] buffer;
	public char[] scratch;
	public String text;
	public char[] data;
	public int seed, seedSize, key;

	public TextTarget(){
		this.flags = 0;
		// Offsets starts as three zeros.
		this.offsets = new int[]{STATE_IDLE, STATE_IDLE, 0};
		this.buffer = null;
		this.scratch = null;
		this.text = "";
		this.data = null;
	}

	public void copyFrom(TextTarget other) {
		this.text = other.text;
		// Both objects must hold at least three offsets; STATE_IDLE is used here as index 0.
		for (int j = STATE_IDLE; j < 3; j++) {
			this.offsets[j] = other.offsets[j];
		}
		setData(other.data);
	}

	public void setData(char[] data) {
		// A null or empty array clears data to null, so an empty array is never kept.
		if ((data == null) || (data.length <= 0)) {
			this.data = null;
			return;
		}
		// Copying the array means later changes to the caller's array do not reach this object.
		this.data = new char[data.length];
		for (int i = STATE_IDLE; i < data.length; i++) {
			this.data[i] = data[i];
		}
	}
}
