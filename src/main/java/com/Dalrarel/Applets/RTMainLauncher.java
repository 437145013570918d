/*
 * Constructs an RTMainExe on whichever thread runs it.
 */
package com.Dalrarel.Applets;

final class RTMainLauncher implements Runnable
{
	@Override
	public void run()
	{
		new RTMainExe();
	}
	

}
