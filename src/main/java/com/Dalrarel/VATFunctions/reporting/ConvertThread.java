/*
 * Runs the owning LegacySessionConverter's local-session conversion on a separate thread once
 * started.
 */
package com.Dalrarel.VATFunctions.reporting;

class ConvertThread extends Thread
	{

	final LegacySessionConverter owner;

	ConvertThread ( LegacySessionConverter owner )
		{
		this.owner = owner;
		}

	@Override
	public void run (  )
		{
		owner.convertLocalSessions ();
		}
	}
