package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

public class SetWindowsTime extends BaseFunction implements EcuTask
{
	private static final int MODE_SYNC_ONLY = 1;
	private static final int ARG_TIMEZONE_ID = 2;
	private static final int ARG_TIMEZONE = 1;
	private static final int ARG_SYNC_MODE = 0;

	public SetWindowsTime()
	{
		
	}

	public SetWindowsTime(int mode, int instructionPointer, EcuDataHandler source, ScratchPad scratchPad, ArrayList<Object> functionFrames)
	{
		super(mode, instructionPointer, source, scratchPad, functionFrames);
	}

	String ntpServer = "time.nist.gov";
	String timeZoneId;
	TimeInfo timeInfo = null;
	int errorCode;
	boolean queryDone;

	@Override
	public int execute(int mode, int instructionPointer, EcuDataHandler source, ScratchPad scratchPad, ArrayList<Object> functionFrames)
	{
		// Element 0 is the sync mode. Element 1 is the zone name given to tzutil, and element 2 is
		// the Java time zone id used for the network query.
		int syncMode = ((IntValue)((ValueSet)source).values.get(ARG_SYNC_MODE)).value;
		errorCode = 0;
		
		String timeZone = ((StringValue)((ValueSet)source).values.get(ARG_TIMEZONE)).value;
		timeZoneId = ((StringValue)((ValueSet)source).values.get(ARG_TIMEZONE_ID)).value;
		String[] timeZoneCommand = { "tzutil", "/s", timeZone };
		String runString;
		
		try
		{
			// tzutil is not waited for; the 100 ms pause only gives it time to start. An
			// interrupted pause is not treated as an error.
			Runtime.getRuntime().exec(timeZoneCommand);
			Thread.sleep(100);
		}
		catch(IOException e)
		{
			e.printStackTrace();
			errorCode = 1;
		} 
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		if(errorCode != 0)
		{
			logger.logError(mode, instructionPointer, "Error running timezone command");
			return errorCode;
		}
		
		// Mode 1 stops after setting the time zone and skips the network query.
		if(syncMode == MODE_SYNC_ONLY)
		{
			return 0;
		}
		
		//get the time from the network, which could take a few seconds to query/timeout
		timeInfo = null;
		queryDone = false;
		new TimeQueryThread(this).start();
		
		int count = 0;
		
		// Polls every 100 ms. count adds 100 per pass, so there are at most 100 passes, about 10
		// s, before giving up with 2.
		while(!queryDone && count < 10000)
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			
			count += 100;
		}
		
		if(!queryDone)
		{
			return 2;
		}
		else
		{
			if (errorCode != 0)
			{
				logger.logError(mode, instructionPointer, "Error pinging server for time. Check internet connection.");
				return errorCode;
			}
			
			if (timeInfo == null)
			{
				logger.logError(mode, instructionPointer, "Error pinging server for time. Check internet connection.");
				return 1;
			}
			
			// The server's transmit timestamp is used as it is, with no correction for round-trip
			// delay.
			long returnTime = timeInfo.getMessage().getTransmitTimeStamp().getTime();
			Date time = new Date(returnTime);
			System.out.println("Time from " + this.ntpServer + ": " + time);
			
			//this is very platform dependent... windows uses MM-DD-YY for dates usually
			DateFormat dateFormat = new SimpleDateFormat("MM-dd-yy HH:mm:ss");
			String currentDate = null;
			
			try
			{
				currentDate = dateFormat.format(time);
				runString = "cmd /C date " + currentDate.substring(0, currentDate.lastIndexOf(' '));
				Runtime.getRuntime().exec(runString);
				Thread.sleep(100);
				runString = "cmd /C time " + currentDate.substring(currentDate.lastIndexOf(' ') + 1);
				Runtime.getRuntime().exec(runString);
				Thread.sleep(100);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				errorCode = 1;
			} 
		}
		
		return errorCode;
	}
	
	/**
	 * Runs on TimeQueryThread. Setting the default time zone affects the whole JVM. Either failure
	 * sets errorCode to 1. queryDone is set last, as the signal the polling loop waits for.
	 */
	public void fetchNetworkTime()
	{
        TimeZone.setDefault(TimeZone.getTimeZone(timeZoneId));
		NTPUDPClient timeClient = new NTPUDPClient();
		InetAddress inetAddress = null;
		
		try
		{
			inetAddress = InetAddress.getByName(ntpServer);
		}
		catch (UnknownHostException e1)
		{
			e1.printStackTrace();
			errorCode = 1;
		}
		
		try
		{
			timeInfo = timeClient.getTime(inetAddress);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			errorCode = 1;
		}
		
		queryDone = true;
	}
	
	@Override
	public EcuTask create(int mode, int instructionPointer, EcuDataHandler source, ScratchPad scratchPad, ArrayList<Object> functionFrames)
	{
		return new SetWindowsTime(mode, instructionPointer, source, scratchPad, functionFrames);
	}

	@Override
	public String getDescription()
	{
		return "SetWindowsTime";
	}
}
