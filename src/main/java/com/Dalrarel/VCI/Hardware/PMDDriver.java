/*
 * Wraps a native library that the constructor loads. The configure, digital and analog calls are
 * serialized by one fair lock and return the native result unchanged, while open calls PMDOpen for
 * board 0 without taking the lock.
 */
package com.Dalrarel.VCI.Hardware;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.core.ScratchPad;

import java.util.concurrent.locks.ReentrantLock;

public class PMDDriver extends Frame2
{

	private ReentrantLock lock = new ReentrantLock(true); // ensure calls to PMD property arrive in order and not overlap

	public PMDDriver(ScratchPad context)
	{
		super(context);

		System.load(pathNames.getFilePath(52));
	}

	public native int PMDOpen(int board);
    public native int PMDCfgAnalog(int board, int channel);
    public native int PMDCfgDigital(int board, int channel, int mode);
	public native int PMDDigitalOut(int board, int channel, int value);
	public native int PMDDigitalIn(int board, int channel, int[] portValue);
	public native int PMDAnalogIn(int board, int channel, double[] value);

	public int open()
	{
		return PMDOpen(0);
	}
	/**
	 * Arguments pass straight through in order, so channel fills the native board parameter and
	 * type fills the channel parameter; the other wrappers likewise forward their arguments by
	 * position.
	 */
	public int configureAnalog(int channel, int type)
	{

		this.lock.lock();
		int rtn = PMDCfgAnalog(channel, type);
		this.lock.unlock();
		return rtn;
	}

	public int configureDigital(int channel, int dirType, int dirValue)
	{
		lock.lock();
		int rtn = PMDCfgDigital(channel, dirType, dirValue); 
		lock.unlock();
		return rtn;
	}

	public int digitalOut(int port, int data, int special)
	{
		lock.lock();
		int rtn = PMDDigitalOut(port, data, special); 
		lock.unlock();
		return rtn;
	}

	public int digitalIn(int port, int data, int[] specialData)
	{
		lock.lock();
		int rtn = PMDDigitalIn(port, data, specialData); 
		lock.unlock();
		return rtn;
	}

	public int analogIn(int port, int mode, double[] value)
	{
		lock.lock();
		int rtn = PMDAnalogIn(port, mode, value); 
		lock.unlock();
		return rtn;
	}
}
