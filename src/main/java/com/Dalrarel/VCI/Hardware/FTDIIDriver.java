/*
 * Wraps a native serial library for ports 0 to 2. The constructor registers the driver with the
 * context, loads the library and hands it a configuration file path, so the library is in place
 * before any native call. Open, close and write range-check the index, call the native routine
 * under one fair lock and return its result. Received characters go through one shared buffer to
 * that port's listener, but only for ports whose last open succeeded.
 */
package com.Dalrarel.VCI.Hardware;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.EcuDataHandler;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class FTDIIDriver extends Frame2 implements EcuDataHandler
{

	public static final int channel0 = 0;
	public static final int channel1 = 1;
	public static final int channel2 = 2;
	public static final int channel3 = 3;

	private ArrayList<CharListener> listeners = new ArrayList<CharListener>();
	/**
	 * Per-port flag, set only when FDOpen returns 0; fProcessRxMessage ignores ports whose flag is
	 * false.
	 */
	private boolean[] open = new boolean[3];
	/**
	 * Reused for every read on every port, so a listener that keeps this array sees it overwritten
	 * by the next read.
	 */
	private char[] rxBuffer = new char[2100];

	private ReentrantLock lock = new ReentrantLock(true); // ensure calls to FTDII property arrive in order and not overlap

	public FTDIIDriver(ScratchPad context)
	{
		super(context);
		// Register with the context
		context.addState(this, 81);
 

		// Preloading three nulls lets setListener replace by index, since ArrayList.set on an
		// empty list throws.
		for (int i=0; i<3; i++)
		{
			listeners.add(null);
			open[i] = false;
		}

		// Load Shared Library
		System.load(pathNames.getFilePath(59));
		String path = pathNames.getFilePath(60);
		FDSetConfigFileName(path.toCharArray(), path.length());
	}
	
 
	@Override
	public int getMode()
	{
		return 147;
	}

	@Override
	public String getName()
	{
		return "FTDII Driver";
	}

	public void setListener(int portIndex, CharListener listener)
	{

		if (portIndex >= 0 && portIndex < 3)
			listeners.set(portIndex, listener);
	}

	
	public int open(int portIndex)
	{
		if (portIndex < 0 || portIndex >= 3)
			return 1;
		lock.lock();
		// Cleared before the attempt, so a failed reopen leaves the port marked closed.
		open[portIndex] = false;
		int rtn = FDOpen(portIndex); 
		if (rtn == 0)
			open[portIndex] = true;
		lock.unlock();
		return rtn;
	}

	
	public int close(int portIndex)
	{
		if (portIndex < 0 || portIndex >= 3)
			return 1;
		lock.lock();
		open[portIndex] = false;
		int rtn = FDClose(portIndex); 
		lock.unlock();
		return rtn;
	}


	
	public int write(int portIndex, char[] buffer, int length)
	{
		// length: number of characters to be transmitted
		if (portIndex < 0 || portIndex >= 3)
			return 1;
		lock.lock();
		int rtn = FDWrite(portIndex, buffer,length);
		lock.unlock();
		return rtn;
	}
   
	private void fProcessRxMessage(int port) 
	{
		if (port < 0 || port >= 3)
			return;
		if (open[port] == false)
			return;
		FDRead(port, rxBuffer);
		CharListener listener = listeners.get(port);
		if (listener != null)
			listener.receiveChars(rxBuffer);
	}

	public native int FDSetConfigFileName(char[] fileName, int fileNameLength);
	public native int FDOpen(int portIndex);
	public native int FDClose(int portIndex);
	public native int FDWrite(int portIndex, char[] buffer, int length);
	public native int FDRead(int portIndex, char[] buffer);

}
