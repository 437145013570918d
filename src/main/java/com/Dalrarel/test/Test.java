/*
 * Contract for a runnable test: run returns 0 on success or an error code otherwise, and getName
 * gives a display name.
 */
package com.Dalrarel.test;

public interface Test 
{
	public int run();		
	public String getName();
}
