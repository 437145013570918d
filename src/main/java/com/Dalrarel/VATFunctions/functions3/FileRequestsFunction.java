/*
 * Polls the web interface once a second, on a thread of its own, for playback file requests
 * addressed to this VCI and device serial number, and uploads each requested file that exists
 * locally and matches a session in that VIN's summary file. The scheduler calls execute
 * repeatedly: the first call creates the WebInterfaceAPI and starts one FileRequestPoller, which
 * runs pollLoop, and each call returns the shared status field that the poll thread updates.
 * isComplete returns false, so the task stays active.
 */
package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.WebInterface.PlaybackRequest;
import com.Dalrarel.Kernel.WebInterface.WebInterfaceAPI;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VATFunctions.reporting.SummaryFile;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

//----------------------------------------------------------------------------
/**
 * This event is used to poll and fulfill file requests from the web interface
 */
public class FileRequestsFunction extends BaseFunction implements EcuTask
{
	private static final int STATUS_IDLE     = 0;
	private static final int STATUS_BUSY     = 1;
	private static final int STATUS_ERROR    = 2;
	private static final int STATUS_ABORTED  = 3;
	private static final int STATUS_PENDING  = 4;
	
	WebInterfaceAPI webApi = null;
	boolean running = false;
	
	Thread pollThread = null;
	
	/**
	 * Written by both the task thread in execute and the poll thread in pollLoop.
	 */
	int status = STATUS_BUSY;
	
	//------------------------------------------------------------------------
	/**
	 * Default Constructor
	 */
	public FileRequestsFunction()
	{
	}

	//------------------------------------------------------------------------
	/**
	 * Constructor
	 * @param funcId The unique id for this function
	 * @param context The current context for this function
	 */
	public FileRequestsFunction(int funcId, int dataIndex,
			EcuDataHandler dataHandler, ScratchPad context,
			ArrayList<Object> data)
	{
		super(funcId, dataIndex, dataHandler, context, data);
	}

	//------------------------------------------------------------------------
	// This function never completes.
	//------------------------------------------------------------------------
	@Override
	public boolean isComplete()
	{
		return false;
	}
	
	//------------------------------------------------------------------------
	@Override
	public String getDescription()
	{
		return "GetFileRequests";
	}

	//------------------------------------------------------------------------
	@Override
	public EcuTask create(int funcId, int dataIndex,
			EcuDataHandler dataHandler, ScratchPad context,
			ArrayList<Object> data)
	{
		return new FileRequestsFunction(funcId, dataIndex, dataHandler, context, data);
	}

	//------------------------------------------------------------------------
	@Override
	public int execute(int funcId, int dataIndex,
			EcuDataHandler dataHandler, ScratchPad bus, ArrayList<Object> data)
	{
		status = STATUS_BUSY;
		
		if(webApi == null)
		{
			// Created before the poll thread starts, because pollLoop calls webApi with no null
			// check.
			webApi = new WebInterfaceAPI(scratchPad, true);
		}
		
		// Guards against a second poller, so repeated execute calls reuse the single thread.
		if(pollThread == null)
		{
			pollThread = new FileRequestPoller(this);
			pollThread.start();
		}
		
		return status;
	}
	
	//------------------------------------------------------------------------
	final void pollLoop()
	{
		// Loops for as long as running stays false.
		while(!running)
		{
			// Delay for one second
			try
			{
				// The sleep comes first, so the first query happens about one second after start;
				// an interrupt is only logged and the loop carries on.
				Thread.sleep(1000);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}

			// Get file requests from web interface
			ArrayList<PlaybackRequest> requests = new ArrayList<PlaybackRequest>();
			// Fills requests in place; a nonzero result is treated like an empty list, so status
			// stays BUSY.
			int err = webApi.getPlaybackFileRequests("customer", FileUtils.getVciSerialNumber(scratchPad), FileUtils.getSerialNumber(), requests);
			
			if(err != 0)
			{
				status = STATUS_BUSY;
			}
			else
			{
				if(requests.size() == 0)
				{
					status = STATUS_BUSY;
				}
				else
				{
					status = STATUS_PENDING;
					for(int i = 0; i < requests.size(); i++)
					{
						PlaybackRequest pr = requests.get(i);
						
						// An empty string means the file was not found; such a request is skipped.
						String fileSaveLocation = FileUtils.findFile(pr.fileName, pathNames.getDirectoryPath(15), false);	
						
						// Skip if no save location was found
						if(fileSaveLocation.compareTo("") == 0)
						{
							continue;
						}
						
						// Parse the file name
						String seg = pr.fileName.substring(pr.fileName.indexOf("_") + 1);
						String vin = seg.substring(0, seg.indexOf("_"));
						
						SummaryFile summFile = new SummaryFile(scratchPad, true);
						summFile.setVinAndNormalize(vin, true);
						
						// go through file list and find the one that should be uploaded
						for(int sesCnt = 0; sesCnt < summFile.sessions.size(); sesCnt++)
						{
							if(summFile.sessions.get(sesCnt).fileName.compareTo(pr.fileName) == 0)
							{
								// Status is IDLE for the duration of the upload and goes back to
								// PENDING afterwards; the upload result is not checked.
								status = STATUS_IDLE;
								webApi.uploadPlaybackFile("customer", summFile.sessions.get(sesCnt).sessionId, pr, fileSaveLocation);
								status = STATUS_PENDING;
								break;
							}
						}
					}
				}
			}

		}
	}
}
//----------------------------------------------------------------------------
