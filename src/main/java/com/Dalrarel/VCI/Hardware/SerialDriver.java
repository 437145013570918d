/*
 * Wraps a native serial-port library, with listeners for ports 0 to 2. The constructor registers
 * the driver with the context, loads the library and passes it a port configuration path. Open,
 * close and write call the native routine under one fair lock and return its result; unlike
 * setListener, they pass any index through unchecked. Received characters are read into a shared
 * 1000-char buffer and handed to that port's listener.
 */
package com.Dalrarel.VCI.Hardware;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.EcuDataHandler;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class SerialDriver extends Frame2 implements EcuDataHandler
{

	public static final int channel0 = 0;
	public static final int channel1 = 1;
	public static final int channel2 = 2;
	public static final int channel3 = 3;

	private ArrayList<CharListener> listeners = new ArrayList<CharListener>();
	private char[] rxBuffer = new char[1000];
	private ReentrantLock lock = new ReentrantLock(true);

	public SerialDriver(ScratchPad context)
	{
		super(context);
		// Register with the context
		context.addState(this, 77);

  	// Preloading three nulls makes listeners.set by index possible for ports 0 to 2.
  	for (int i=0; i<3; i++)
		{
			listeners.add(null);
		}

		// Load Shared Library
		System.load(pathNames.getFilePath(48));
		String path = pathNames.getFilePath(49);
		SDSetComPortCfg(path.toCharArray(), path.length());
	}


	@Override
	public int getMode()
	{
		return 141;
	}

	@Override
	public String getName()
	{
		return "Serial Driver";
	}

	public void setListener(int portIndex, CharListener listener)
	{

		if (portIndex >= 0 && portIndex < 3)
			listeners.set(portIndex, listener);
	}

	
	public int open(int portIndex)
	{
		lock.lock();
		int rtn = SDOpen(portIndex); 
		lock.unlock();
		return rtn;
	}

	
	public int close(int portIndex)
	{
		lock.lock();
		int rtn = SDClose(portIndex); 
		lock.unlock();
		return rtn;
	}


	
	public int write(int portIndex, char[]buffer, int length)
	{
		lock.lock();
		int rtn = SDWrite(portIndex, buffer,length);
		lock.unlock();
		return rtn;
	}

	private void fProcessRxMessage(int port) 
	{
		// The native read runs before the listener lookup, and listeners.get throws for a port
		// outside 0 to 2.
		SDRead(port, rxBuffer); 
		CharListener listener = listeners.get(port);
		if (listener != null)
			listener.receiveChars(rxBuffer);
	}

	public native int SDSetComPortCfg(char[] config, int configLength);
	public native int SDOpen(int portIndex);
	public native int SDClose(int portIndex);
	public native int SDWrite(int portIndex, char[]buffer, int length);
	public native int SDRead(int portIndex, char[] buffer);
}
