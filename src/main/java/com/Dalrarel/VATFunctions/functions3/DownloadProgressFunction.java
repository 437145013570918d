package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

//----------------------------------------------------------------------------
/**
* The DownloadProgressFunction is used to query the progress of the
* download service on the local port 5037.
*/
public class DownloadProgressFunction extends BaseFunction implements EcuTask
{
	//------------------------------------------------------------------------
	// Variable Index
	//------------------------------------------------------------------------
		
	private final static int INDEX_RESERVED = 0;
	private final static int INDEX_PROGRESS_VAR = 1;
	private final static int RESPONSE_COMPLETE = 0;
	private final static int RESPONSE_IN_PROGRESS = 1;
	private final static int RESPONSE_FAILED = 2;
	private final static int RESPONSE_REJECTED = 3;
	private final static int RESPONSE_ERROR = 4;
	private final static int RESPONSE_ABORTED = 5;
	private final static int RESPONSE_TIMEOUT = 6;
	
	//------------------------------------------------------------------------
	/**
	 * Default Constructor
	 */
	public DownloadProgressFunction()
	{
		
	}
	
	//------------------------------------------------------------------------
	/**
	 * Constructor
	 * @param funcId The unique id for this function
	 * @param context The current context for this function
	 */
	public DownloadProgressFunction(int funcId, int dataIndex, EcuDataHandler dataHandler, ScratchPad context, ArrayList<Object> data)
	{
		super(funcId, dataIndex, dataHandler, context, data);
	}

	
	//------------------------------------------------------------------------
	/**
	 * Requests the download progress and stores it in the configured parameter
	 * 
	 */
	@Override
	public int execute(int funcId, int dataIndex, EcuDataHandler dataHandler, 
			ScratchPad context, ArrayList<Object> data)
	{
		scratchPad = (ScratchPad) data.get(1);
		stringTable = (ScratchPad) data.get(0);
		
		String swDownloadProgressVarName = ((StringValue) ((ValueSet) dataHandler).values.get(INDEX_PROGRESS_VAR)).value;
		
		// Find parameter. 
		ParameterValue pv = ParameterValue.find(swDownloadProgressVarName, context, stringTable, scratchPad);

 		if(pv == null)
 		{
 			logger.logError(funcId, dataIndex, "Cannot find parameter: " + swDownloadProgressVarName);
 			return 1;
 		}
 		
		// 0xFF marks "no reply"; InputStream.read() returns -1 at end of stream, not 0xFF, so a
		// closed connection passes -1 through as the response code.
		int progressValue = 0xFF;
		int responseCode = 0xFF;
		try 
		{
			// Any IO failure leaves both values at 0xFF, which turns into the timeout result
			// below; the socket is not closed on the exception path.
			Socket serviceSock = new Socket("localhost", 5037);
			
			DataOutputStream sockOut = new DataOutputStream(serviceSock.getOutputStream());
			DataInputStream sockIn = new DataInputStream(serviceSock.getInputStream());
			
			// The request is sent without a terminator; the service is expected to answer with
			// exactly two bytes, progress then response code.
			sockOut.writeBytes("requestprogress");
			
			progressValue = sockIn.read();
			responseCode = sockIn.read();
			
			sockOut.close();
			sockIn.close();
			serviceSock.close();
		} 
		catch (UnknownHostException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		// If no response, then report timeout
		if(responseCode == 0xFF)
		{
			// Same value as RESPONSE_TIMEOUT.
			return 6;
		}
		
		// Set the progress value
		if(responseCode == 1)
		{	
			pv.setValue(progressValue);
		}
		
 		// Return the error code
  		return responseCode;
	}

	//------------------------------------------------------------------------
	/**
	 * Creates an instance of the action for a particular function
	 * @param funcId The unique identifier for the function that is using the action
	 * @return A control 'cable' for this particular action
	 */
	@Override
	public EcuTask create(int funcId, int dataIndex, EcuDataHandler dataHandler, ScratchPad context, ArrayList<Object> data) 
	{
		return new DownloadProgressFunction(funcId, dataIndex, dataHandler, context, data);
	}


	//------------------------------------------------------------------------
	@Override
	public String getDescription() 
	{
		return "GetDownloadProgress";
	}
	
}
//----------------------------------------------------------------------------
