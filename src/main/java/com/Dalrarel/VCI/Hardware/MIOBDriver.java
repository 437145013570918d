/*
 * Drives a power and I/O module through one of two transports, chosen on each call by config value
 * 72: a TCP socket to a local service on port 111, or a native library. In simulated mode, set in
 * the constructor, the library is never loaded and every I/O method returns 0 without touching
 * hardware. Open must succeed before the digital and string operations, which otherwise return 1.
 * Each operation holds one fair lock, builds its request in the shared transmit buffer and reads
 * the reply from the shared receive buffer, or runs the native routine, possibly on the JavaFX
 * thread.
 */
package com.Dalrarel.VCI.Hardware;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.app.component.LayoutCollection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.locks.ReentrantLock;

import javafx.application.Platform;

public class MIOBDriver extends Frame2
{
	public static final int MAX_SLOTS = 16;

	/*
	 * The module checks of the power service (InstCheckModuleDseLoopCompleted, InstCheckModuleLink,
	 * InstArcticProAcxResourceCheck): its messages for them are not known here, so the DSE loop is
	 * not reported done, the link and the resources report no fault and no error handle is named.
	 */
	public boolean portReady = false;
	public DeviceSlots deviceSlots = null;

	public int validate(com.Dalrarel.VCI.request.CodeBuffer request)
	{
		return 0;
	}

	public int checkPort(int bus)
	{
		return 0;
	}

	public com.Dalrarel.core.errors.ErrorHandle getState(int status)
	{
		return null;
	}

	/**
	 * The shared transmit and receive buffers and the callback fields depend on this lock, since
	 * every operation reuses them.
	 */
	private ReentrantLock lock = new ReentrantLock(true); // ensure calls to MIOB property arrive in order and not overlap
	private boolean simulated = false;
	private boolean libraryLoaded = false;
	private boolean connected = false;
	/**
	 * Handshake for posted tasks: the caller clears callbackDone, posts the task, sleeps in 10 ms
	 * steps until the flag is true, then returns callbackResult.
	 */
	boolean callbackDone;
	int callbackResult;
	/**
	 * Its thread field decides whether a native routine runs in place or is posted with
	 * Platform.runLater.
	 */
	private LayoutCollection host;

	public MIOBDriver(ScratchPad context)
	{
		super(context);

		host = (LayoutCollection) context.getState(28);

		// Any one of these makes the driver simulated, and then the native library is not loaded.
		if ( globalSettings.getConfigValue(17) > 0
				|| globalSettings.getConfigValue(61) > 0
				|| globalSettings.demoMode)
			simulated = true;
		if (!simulated)
		{
			libraryLoaded = true;
			System.load(pathNames.getFilePath(55));
		}
	}

	private static final int MODE_NONE = 0;
	private static final int MODE_ACK = 1;

	/**
	 * Size of both buffers, so one request frame and one read reply each hold at most 100 bytes.
	 */
	private  static final int BUFFER_LENGTH = 100;

	private Socket socket = null;
	private  OutputStream out;
	private InputStream input;

	private  byte[] txBuffer = new byte[BUFFER_LENGTH];
	private  byte[] rxBuffer = new byte[BUFFER_LENGTH];
	private  int txLength = 0;
	private  int rxLength = 0;

	/**
	 * Each code is the first byte of a request frame; transact requires the reply's first byte to
	 * echo it.
	 */
	private  static final int CMD_CFG_DIGITAL = 0x01;
	private  static final int CMD_DIGITAL_OUT = 0x02;
	private  static final int CMD_DIGITAL_IN = 0x03;
	private  static final int CMD_ANALOG_IN = 0x04;
	private  static final int CMD_STRING_IN = 0x05;
	private  static final int CMD_STRING_OUT = 0x06;

	/**
	 * Same value as the port number connectSocket passes as a literal.
	 */
	private  static final int SERVICE_PORT = 111;

	public native int MIOBOpen(int miob);
	public native int MIOBClose(int miob);
	public native int MIOBCfgDigital(int slot);
	public native int MIOBDigitalOut(int slot, int state);
	public native int MIOBDigitalIn(int slot, int[] state);
	public native int MIOBAnalogIn(int slot, double[] value);
	public native int MIOBStringIn(int slot, char[] stringIn);
	public native int MIOBStringOut(int slot, int length, char[] stringOut);
	public native int JavaCrash (int i);

	/**
	 * Loads the native library if it has not been loaded yet, as happens in simulated mode, then
	 * calls JavaCrash with 0 and returns its result.
	 */
	public int triggerCrash()
	{
		if (!libraryLoaded)
		{
			libraryLoaded = true;
			System.load(pathNames.getFilePath(55));
		}
		return JavaCrash(0);
	}

	/**
	 * Connects to the loopback address on port 111 and opens both streams. It returns 0 and sets
	 * connected on success; otherwise it logs a message numbered 01, 02 or 03 for the step that
	 * failed, leaves socket null and returns 1.
	 */
	private int connectSocket()
	{
		connected = false;
		// connection to the power and io module service;
		try
		{
			socket = new Socket("127.0.0.1", 111);
		}
		catch (UnknownHostException e)
		{
			socket = null;
			logger.logError("MTCPIP Error", "01: Can not connect to the Artic Pro power service: ");
			return 1;
		}
		catch (IOException e)
		{
			socket = null;
			logger.logError("MTCPIP Error", "02: Can not connect to the Artic Pro power service: ");
			return 1;
		}

		try
		{
			out = socket.getOutputStream();
			input = socket.getInputStream();
		}
		catch (IOException e)
		{
			// The half-opened socket is closed and all three fields are cleared, so a later
			// transact sees no socket.
			try
			{
				socket.close();
			}
			catch (IOException exc) {}
			input = null;
			out = null;
			socket = null;
			logger.logError("MTCPIP Error", "03: Can not connect to the Artic Pro power service: ");
			return 1;
		}
		connected = true;
		return 0;
	}

	/**
	 * Returns 0 whether or not a socket existed, and ignores errors from close.
	 */
	private int disconnectSocket()
	{
		if (socket == null)
			return 0;
		input = null;
		out = null;
		try
		{
			socket.close();
		}
		catch (IOException e) {}
		socket = null;
		return 0;
	}

	/**
	 * Sends txLength bytes, then does one read of up to 100 bytes. In a reply, byte 0 echoes the
	 * command, byte 1 is a status that must be 0, and the payload starts at byte 2. Returns 1 with
	 * no socket, 2 on a write error, 3 on a read error, and 4 when fewer than two bytes arrive
	 * (including -1 at end of stream), the status is nonzero or the echo differs.
	 */
	private int transact()
	{  // transact the command in txBuffer and receive result in rxBuffer
		if (socket == null)
		{
			logger.logError("MTCPIP Error", "socket is not connected");
			return 1;
		}
		try
		{
			out.write(txBuffer, 0, txLength);
		}
		catch (IOException e)
		{
			logger.logError("MTCPIP Error", "socket write error");
			return 2;
		}
		try
		{
			rxLength = input.read(rxBuffer, 0, BUFFER_LENGTH);

		}
		catch (IOException e)
		{
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			logger.logError("MTCPIP Error", "socket read error " + sw.toString());
			return 3;
		}
		if (rxLength <= 1)
		{
			logger.logError("MTCPIP Error", "socket read timeout");
			return 4;
		}
		if (rxBuffer[1] != 0)
		{
			logger.logError("MTCPIP Error", "MIOB command error: " + rxBuffer[1]);
			return 4;
		}
		if (txBuffer[0] != rxBuffer[0])
		{
			logger.logError("MTCPIP Error", "socket recieve wrong mode");
			return 4;
		}
		return 0;
	}


	/**
	 * Returns 0 at once when simulated or already connected; otherwise it connects through the
	 * transport that config value 72 selects and sets connected only on a 0 result.
	 */
	public int open()
	{
		int ret = 0;
		if (simulated)
			return 0;
		if (connected)
			return 0;
		lock.lock();
		if ( globalSettings.getConfigValue(72) > 0)
		{
			ret = connectSocket();
			if (ret == 0)
				connected = true;
		}
		else
		{
			connected = false;
			// On the host thread the native routine runs in place; any other thread posts an
			// OpenTask and waits, and an interrupt during the sleep is swallowed so the wait goes
			// on.
			if(host.thread == Thread.currentThread())
				ret = MIOBOpen(0);
			else
			{
				callbackDone = false;
				Platform.runLater(new OpenTask(this));
				while (!callbackDone)
					try { Thread.sleep(10); } catch (java.lang.InterruptedException ex) {}
				ret = callbackResult;
			}
			if (ret == 0)
				connected = true;
		}
		lock.unlock();
		return ret;
	}

	public int close()
	{
		int ret = 0;
		if (simulated)
			return 0;
		if (!connected)
			return 0;
		// Cleared before the lock is taken and before the result is known, so after any close the
		// driver reports disconnected even if the close failed.
		connected = false;
		lock.lock();
		if ( globalSettings.getConfigValue(72) > 0)
		{
			ret = disconnectSocket();
		}
		else
		{
			// The flag is cleared here for both branches, though only the posted CloseTask path
			// waits on it.
			callbackDone = false;
			if(host.thread == Thread.currentThread())
				ret = MIOBClose(0);
			else
			{
				Platform.runLater(new CloseTask(this));
				while (!callbackDone)
				{
					try { Thread.sleep(10); } catch (java.lang.InterruptedException ex) {}
				}
				ret = callbackResult;
			}
		}
		lock.unlock();
		return ret;
	}

	// Appends val to txBuffer as 4 bytes, least significant first
	private void putInt(int val)
	{
		for (int i=0; i<4; i++)
		{
			// Example: 0x01020304 is appended as the bytes 04 03 02 01, and txLength advances by
			// four.
			txBuffer[txLength++] = (byte) ((val >> (i * 8)) & 0xFF);
		}
	}

	/**
	 * The request is five bytes, the command and then the slot as a four-byte little-endian int,
	 * unlike the later commands, which send the slot in one byte.
	 */
	public int configureDigital(int slot)
	{
		if (simulated)
			return 0;
		if (!connected)
			return 1;
		int ret = 0;
		lock.lock();

		if ( globalSettings.getConfigValue(72) > 0)
		{
			txLength = 0;
			txBuffer[txLength++] = CMD_CFG_DIGITAL;
			putInt(slot);
			ret = transact();
		}
		else
		{
			if(host.thread == Thread.currentThread())
				ret = MIOBCfgDigital(slot);
			else
			{
				callbackDone = false;
				Platform.runLater(new CfgDigitalTask(this, slot));
				while (!callbackDone)
					try { Thread.sleep(10); } catch (java.lang.InterruptedException ex) {}
				ret = callbackResult;
			}
		}
		lock.unlock();
		return ret;
	}

	public  int writeDigital(int slot, int state)
	{
		if (simulated)
			return 0;
		if (!connected)
			return 1;
		int ret = 0;
		lock.lock();
		if ( globalSettings.getConfigValue(72) > 0)
		{
			txLength = 0;
			txBuffer[txLength++] = CMD_DIGITAL_OUT;
			// The casts keep only the low 8 bits of slot and state, so a slot of 257 is sent as 1.
			txBuffer[txLength++] = (byte) slot;
			txBuffer[txLength++] = (byte) state;
			ret = transact();
		}
		else
		{
			if(host.thread == Thread.currentThread())
				ret = MIOBDigitalOut(slot, state);
			else
			{
				callbackDone = false;
				Platform.runLater(new DigitalOutTask(this, slot, state));
				while (!callbackDone)
					try { Thread.sleep(10); } catch (java.lang.InterruptedException ex) {}
				ret = callbackResult;
			}
		}
		lock.unlock();
		return ret;
	}

	/**
	 * result needs at least one element; simulated mode writes 0 there.
	 */
	public  int readDigital(int slot, int result[])
	{
		int ret;
		if (simulated)
		{
			result[0] = 0;
			return 0;
		}
		if (!connected)
			return 1;
		lock.lock();
		if ( globalSettings.getConfigValue(72) > 0)
		{
			txLength = 0;
			txBuffer[txLength++] = CMD_DIGITAL_IN;
			txBuffer[txLength++] = (byte) slot;
			ret = transact();
			// Reply byte 2 is a signed Java byte, so values 0x80 to 0xFF become negative ints.
			if (ret == 0)
				result[0] = (int) rxBuffer[2];
		}
		else
		{
			if(host.thread == Thread.currentThread())
				ret = MIOBDigitalIn(slot, result);
			else
			{
				callbackDone = false;
				Platform.runLater(new DigitalInTask(this, slot, result));
				while (!callbackDone)
					try { Thread.sleep(10); } catch (java.lang.InterruptedException ex) {}
				ret = callbackResult;
			}
		}
		lock.unlock();
		return ret;
	}

	public  int readAnalog(int slot, double result[])
	{
		int ret;
		int tmp;
		if (simulated)
		{
			result[0] = 0;
			return 0;
		}
		lock.lock();
		if ( globalSettings.getConfigValue(72) > 0)
		{
			txLength = 0;
			txBuffer[txLength++] = CMD_ANALOG_IN;
			txBuffer[txLength++] = (byte) slot;
			ret = transact();
			if (ret == 0)
			{
				// The four payload bytes are masked to stop sign extension and joined
				// little-endian; example: bytes 00 08 00 00 give 2048, which scales to 2048 × 5 /
				// 4096 = 2.5.
				tmp = ((int) rxBuffer[2] & 0x000000FF);
				tmp += (((int) rxBuffer[3] & 0x000000FF) << 8);
				tmp += (((int) rxBuffer[4] & 0x000000FF) << 2 * 8);
				tmp += (((int) rxBuffer[5] & 0x000000FF) << 3 * 8);
				// Config value 76 turns on logging of the raw count and the scaled value.
				if ( globalSettings.getConfigValue(76) > 0)
					logger.log("Analog In", "Read Value: " + tmp);
				// Value result from 5V span , so need to apply factor of 5/12bit
				result[0] = (double) tmp * ( 5.0 / 4096.0 );
				if ( globalSettings.getConfigValue(76) > 0)
					logger.log("Analog In", "Read Value double: " + result[0]);
			}
		}
		else
		{
			if(host.thread == Thread.currentThread())
				ret = MIOBAnalogIn(slot, result);
			else
			{
				callbackDone = false;
				Platform.runLater(new AnalogInTask(this, slot, result));
				while (!callbackDone)
					try { Thread.sleep(10); } catch (java.lang.InterruptedException ex) {}
				ret = callbackResult;
			}
		}
		lock.unlock();
		return ret;
	}

	/**
	 * value[0] receives the length byte from reply byte 2, and that many characters from byte 3 on
	 * go into value[1] onward, so value must hold length + 1 chars; a length byte above 127 is
	 * negative as a Java byte, so the loop copies nothing.
	 */
	public  int readString(int slot, char value[])
	{
		int ret;
		if (simulated)
		{
			value[0] = 0;
			return 0;
		}
		if (!connected)
			return 1;
		lock.lock();
		if ( globalSettings.getConfigValue(72) > 0)
		{
			txLength = 0;
			txBuffer[txLength++] = CMD_STRING_IN;
			txBuffer[txLength++] = (byte) slot;
			ret = transact();
			if (ret == 0)
			{
				value[0] = (char) rxBuffer[2];
				for (int i=0; i<rxBuffer[2]; i++)
				{
					value[1+i] = (char) rxBuffer[3 + i];
				}
			}
		}
		else
		{
			if(host.thread == Thread.currentThread())
				ret = MIOBStringIn(slot, value);
			else
			{
				callbackDone = false;
				Platform.runLater(new StringInTask(this, slot, value));
				while (!callbackDone)
					try { Thread.sleep(10); } catch (java.lang.InterruptedException ex) {}
				ret = callbackResult;
			}
		}
		lock.unlock();
		return ret;
	}

	/**
	 * The frame is the command, the slot, the length and then the low byte of each char; example:
	 * "AB" with slot 2 becomes 06 02 02 41 42.
	 */
	public  int writeString(int slot, int length, char buffer[])
	{
		int ret;
		if (simulated)
			return 0;
		if (!connected)
			return 1;
		lock.lock();
		if ( globalSettings.getConfigValue(72) > 0)
		{
			txLength = 0;
			txBuffer[txLength++] = CMD_STRING_OUT;
			txBuffer[txLength++] = (byte) slot;
			txBuffer[txLength++] = (byte) length;
			for (int i = 0; i < length; i++)
			{
				txBuffer[txLength++] = (byte) buffer[i];
			}
			ret = transact();
		}
		else
		{
			if(host.thread == Thread.currentThread())
				ret = MIOBStringOut(slot, length, buffer);
			else
			{
				callbackDone = false;
				Platform.runLater(new StringOutTask(this, slot, length, buffer));
				while (!callbackDone)
					try { Thread.sleep(10); } catch (java.lang.InterruptedException ex) {}
				ret = callbackResult;
			}
		}
		lock.unlock();
		return ret;
	}

}
