/*
 * Holds the connection to a refrigerant-ID unit over channel 1 of a SerialDriver and buffers the
 * characters that come back. The driver calls onDataReceived through SerialDataListener to append
 * payload characters to rxBuffer, while script steps poll that buffer in sendCommand, waitForChar
 * and receiveDecryptedValue. bufferLock guards rxCount, rxBuffer and lastRxTime between those
 * callers. Each reading method discards what it examined by resetting rxCount to 0. openPort must
 * succeed before any read or write, or those methods log an error and return 1. Sent and received
 * traffic is written to RefrID.log.
 */
package com.Dalrarel.VATFunctions.VCI.flash;

import com.Dalrarel.Kernel.DalrarelUtilityWrapper;
import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.VCI.LogWriter;
import com.Dalrarel.VCI.Hardware.SerialDriver;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class RefrIdSerialPort extends Frame2 implements EcuDataHandler
{
	// Params
	//   Flags
	
	private static final int FLAG_WAIT_REPLY = 1;
	/**
	 * The flag values are separate bits, so 3 both clears the buffer and waits for a reply.
	 */
	private static final int FLAG_CLEAR_BUFFER = 2;
	
	/**
	 * A fair lock, so the driver callback and the polling loops get the lock in the order they
	 * asked for it.
	 */
	private ReentrantLock bufferLock = new ReentrantLock( true );
	private SerialDriver serialDriver;
	private boolean portOpen = false;
	
	/**
	 * This is the capacity of rxBuffer; characters that arrive once 1000 are buffered and unread
	 * are dropped.
	 */
	private static final int BUFFER_SIZE = 1000;
	private int rxCount = 0;
	/**
	 * This holds the elapsed-millis time of the latest non-empty packet, which
	 * receiveDecryptedValue uses to detect that the line has gone quiet.
	 */
	private long lastRxTime = 0;
	private char[] rxBuffer = new char[BUFFER_SIZE];
	
	public RefrIdSerialPort( ScratchPad scratchPad )
	{
		super( scratchPad );
		channel = new LogWriter(pathNames.getDirectoryPath(6) + "RefrID" + ".log");
		channel.openStream(true);

        // A driver already stored in scratchpad slot 77 is reused; a driver created here is not
        // stored back into that slot.
        serialDriver = (SerialDriver)scratchPad.getState(77);
        if (serialDriver == null)
		{
			serialDriver = new SerialDriver( scratchPad );
		}
        
		// Register this port as the port that receives the data
		serialDriver.setListener(1, new SerialDataListener(this));
	}
	
	// Callback for receiver function
	protected void onDataReceived( char[] data )
	{
		bufferLock.lock();
		if (data == null || data.length < 2)
		{
			bufferLock.unlock();
			return;
		}
		// The first two chars hold a big-endian payload length and the payload follows them. For
		// example, {0x00,0x03,a,b,c} gives 3. A length larger than what actually arrived is cut
		// down to what arrived.
		int rxLength = (data[0] << 8) + data[1];
		if (rxLength > data.length - 2)
		{
			rxLength = data.length - 2;
		}
		if (rxLength == 0)
		{
			bufferLock.unlock();
			return;
		}
		
		String rxString;
		rxString = "Rx: ";
		for( int i=0; i < rxLength; i++ )
		{
			rxString += String.format("%02X ", (int)data[ 2 + i ]);
		}
		channel.writeLine(rxString); 
		lastRxTime = identity.getElapsedMillis();
		for( int i=0; i < rxLength; i++ )
		{
			// When the buffer is full, the remaining characters are dropped rather than
			// overwriting older ones.
			if( rxCount < BUFFER_SIZE )
			{
				rxBuffer[rxCount] = data[ 2 + i ];
				rxCount++;
			}
		}
		bufferLock.unlock();
	}
	
	@Override
	public int getMode()
	{
		return 0x8C;
	}

	@Override
	public String getName()
	{
		return "Refrigerator ID Data";
	}

	public int openPort( int eventId, int stepId )
	{
		// Repeated calls return 0 without touching the driver again.
		if( portOpen )
		{
			return 0;
		}

		int res = serialDriver.open(1);
		if (res != 0)
		{
			logger.logError(eventId, stepId, "Error Opening Com Port: " + String.valueOf(res));
		}
		else
		{
			portOpen = true;
		}
			
		return res;
	}

	public void clearRxBuffer()
	{
		bufferLock.lock();
		rxCount = 0;
		bufferLock.unlock();
	}
	
	public int sendCommand(int eventId, int stepId, int flags, String command, int timeout)
	{
		if( !portOpen )
		{
			logger.logError(eventId, stepId, "Serial port is not opened");
			return 1;
		}

		if( (flags & FLAG_CLEAR_BUFFER) != 0 )
		{
			clearRxBuffer();
		}
		
		channel.writeLine("Tx: " + command); 
		// The command's characters are written exactly as given, with no terminator added.
		serialDriver.write(1, command.toCharArray(), command.length());
		
		if( (flags & FLAG_WAIT_REPLY) == 0 )
		{
			return 0;
		}

		char lastChar = 0;
		long startTime = identity.getElapsedMillis();
		// Polls every 10 ms and stops at the first buffered character or at the timeout, so the
		// result reflects whatever had arrived by then.
		while( identity.getElapsedMillis() - startTime < timeout )
		{
			try{ Thread.sleep(10); } catch( InterruptedException ex ) {}
			bufferLock.lock();
			int tempRxCount = rxCount;
			bufferLock.unlock();
			if( tempRxCount > 0 )
			{
				break;
			}
		}
		
		// Check last char
		bufferLock.lock();
		if( rxCount == 0 )
		{
			bufferLock.unlock();
			return 1;
		}
		
		lastChar = rxBuffer[rxCount-1];
		rxCount = 0;
		bufferLock.unlock();
		// Returns the last buffered character's code and empties the buffer; for example, a
		// buffered reply ending in a carriage return gives 13.
		return lastChar;
	}

	public int waitForChar(int eventId, int stepId, char charToWaitFor, int timeout)
	{
		if( !portOpen )
		{
			logger.logError(eventId, stepId, "Serial port is not opened");
			return 1;
		}

		long startTime = identity.getElapsedMillis();
		while( identity.getElapsedMillis() - startTime < timeout )
		{
			try{ Thread.sleep(10); } catch( InterruptedException ex ) {}
			bufferLock.lock();
			// Each pass scans every buffered character; a match anywhere clears the buffer and
			// returns 0.
			for( int i=0; i < rxCount; i++ )
			{
				if( rxBuffer[i] == charToWaitFor )
				{
					rxCount = 0;
					bufferLock.unlock();
					return 0;
				}
			}
			bufferLock.unlock();
		}
		// Check last char
		bufferLock.lock();
		// On timeout this uses the same fallback as sendCommand: 1 if nothing was received,
		// otherwise the last character's code, and the buffer is cleared either way.
		if( rxCount == 0 )
		{
			bufferLock.unlock();
			return 1;
		}
		
		char lastChar = rxBuffer[rxCount-1];
		rxCount = 0;
		bufferLock.unlock();
		return lastChar;
	}

	public int receiveDecryptedValue(int eventId, int stepId, int timeout, ArrayList<String> output )
	{
		if( !portOpen )
		{
			logger.logError(eventId, stepId, "Serial port is not opened");
			return 1;
		}

		long startTime = identity.getElapsedMillis();
		while( identity.getElapsedMillis() - startTime < timeout )
		{
			try{ Thread.sleep(10); } catch( InterruptedException ex ) {}
			bufferLock.lock();
			// Waits until data has arrived and more than 50 ms have passed since the last packet,
			// which marks the end of a reply.
			if( rxCount > 0 && (identity.getElapsedMillis() - lastRxTime) > 50 )
			{
				bufferLock.unlock();
				break;
			}
			bufferLock.unlock();
		}
		
		char decodedBuffer[] = new char[BUFFER_SIZE];
		int offset = 0;
		
		bufferLock.lock();
		// Only the first 128 buffered characters are decrypted; anything beyond them is discarded
		// when rxCount is reset.
		if( rxCount == 0 )
		{
			bufferLock.unlock();
			return 1;
		}
		// Only 128-character packets are handled
		if( rxCount < 128 )
		{
			String output2 = "Rx Count is less then 128: " + String.valueOf(rxCount);
			channel.writeLine(output2); 
			logger.logError(eventId, stepId, output2);
			bufferLock.unlock();
			
			return 1;
		}
		
		String ana = "Anaylize Buffer: ";
		for( int j=0; j < 128; j++ )
		{
			ana += String.format("%02X ", (int)rxBuffer[j]);
		}
		channel.writeLine(ana);
		
		{
			DalrarelUtilityWrapper.aesDecrypt(rxBuffer, 128, decodedBuffer);
			// The first decrypted character holds the value length
			char nibbleValLength = decodedBuffer[offset];
			// The cap keeps i+1 inside decodedBuffer. For example, a decoded length of 5 copies
			// decodedBuffer[1] through decodedBuffer[5] into the string.
			int valLength = Math.min(nibbleValLength, decodedBuffer.length - 1);
			String temp = "";
			for( int i=0; i < valLength; i++ )
			{
				temp += String.valueOf(decodedBuffer[i+1]);
			}
			output.add(temp);
			channel.writeLine("Decrypted Value: " + output.get(0));
		}
		
		rxCount = 0;
		bufferLock.unlock();
		return 0;
	}
}
