/*
 * Forwards every block of characters the SerialDriver delivers to its owning RefrIdSerialPort's
 * onDataReceived, on whatever thread the driver calls from.
 */
package com.Dalrarel.VATFunctions.VCI.flash;

import com.Dalrarel.VCI.Hardware.CharListener;

class SerialDataListener implements CharListener
{
	final RefrIdSerialPort owner;

	SerialDataListener( RefrIdSerialPort owner )
	{
		this.owner = owner;
	}

	@Override
	public void receiveChars( char[] bytes )
	{
		owner.onDataReceived(bytes);
	}

}
