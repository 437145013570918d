package com.Dalrarel.VCI;

/**
 * One of the four per-module data slots an EcuSession holds; released when the session is reset.
 */
public interface DataSlot
{
	void release();
}
