package com.Dalrarel.Kernel;

/**
 * Objects that expose an integer id; MODE_NONE and MODE_ACTIVE are shared mode constants.
 */
public interface Identified {
	public static final int MODE_NONE = 0;
	public static final int MODE_ACTIVE = 1;
	
	/**
	 * @return an integer ID for this object.
	 */
	public int getId();
}
