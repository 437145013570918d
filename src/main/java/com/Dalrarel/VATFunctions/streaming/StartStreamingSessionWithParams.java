/*
 * Starts a streaming session after first setting extra string headers on the shared streaming
 * object stored under scratch-pad key 89. The QR name, serial number and warranty come from
 * argument positions 1, 3 and 4 and must all resolve or execute returns 1; decoded headers come
 * from the type names at position 5 through the decoder stored under key 19, and named headers
 * from the pairs at position 6. Header problems are only logged, then startStreaming runs with the
 * integer at position 2 and user "customer", returning 2 on a nonzero result and 0 otherwise.
 */
package com.Dalrarel.VATFunctions.streaming;

import com.Dalrarel.Kernel.WebInterface.StreamingAPI;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.ServerSettings;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class StartStreamingSessionWithParams extends BaseFunction implements EcuTask {
	
	private static final int ARG_INDEX_0 = 0;
	private static final int ARG_INDEX_1 = 1;
	private static final int ARG_INDEX_2 = 2;
	private static final int ARG_INDEX_3 = 3;
	private static final int ARG_INDEX_4 = 4;
	private static final int ARG_INDEX_5 = 5;
	private static final int ARG_INDEX_6 = 6;
	private static final int FLAG_OFF = 0;
	private static final int FLAG_ON = 1;

	public StartStreamingSessionWithParams() {}
	
	
	public StartStreamingSessionWithParams(int ecuNum, int functionNum, EcuDataHandler dataHandler, ScratchPad scratchPad,
			ArrayList<Object> args) {
		super(ecuNum, functionNum, dataHandler, scratchPad, args);
	}

	@Override
	public int execute(int ecuNum, int functionNum, EcuDataHandler dataHandler, ScratchPad scratchPad,
			ArrayList<Object> args) {
		// The decoder may be absent; that case is checked only when the header types are
		// processed, after the required parameters have resolved.
		SPDecoder decoder = (SPDecoder)this.scratchPad.getState(19);

		ArrayValue qrPartsVal = (ArrayValue)((ValueSet)dataHandler).values.get(ARG_INDEX_1);
		
		String qrName = "";
		
		// Current values are concatenated in array order; an empty array gives an empty QR name.
		for (int i = 0; i < qrPartsVal.items.size(); i++) {
			String nextPart = ((StringValue)qrPartsVal.items.get(i)).value;
			
			StringParameter strPart = StringParameter.findString(nextPart, scratchPad, this.stringTable, this.scratchPad);
			
			if (strPart == null) 
			{
				logger.log(ecuNum, functionNum, "Cannot find string parameter: " + nextPart);
				// Every return of 1 happens before any header is set, so a failed call leaves the
				// streaming object unchanged.
				return 1;
			}
			
			qrName += strPart.getCurrentValue();
		}
		
		String serialNumParName = ((StringValue)((ValueSet)dataHandler).values.get(ARG_INDEX_3)).value;
		
		String warrantyParName = ((StringValue)((ValueSet)dataHandler).values.get(ARG_INDEX_4)).value;
		
		StringParameter serialParam = StringParameter.findString(serialNumParName, scratchPad, this.stringTable, this.scratchPad);
		
		if(serialParam == null)
		{
			logger.log(ecuNum, functionNum, "Cannot find string parameter " +  serialNumParName);
			return 1;
		}
		
		StringParameter warrantyParam = StringParameter.findString(warrantyParName, scratchPad, this.stringTable, this.scratchPad);
		
		if(warrantyParam == null)
		{
			logger.log(ecuNum, functionNum, "Cannot find string parameter " +  warrantyParName);
			return 1;
		}
		
		int cloudOrLoggerVal = ((IntValue)(((ValueSet)dataHandler).values.get(ARG_INDEX_2))).value;
		
		StreamingAPI streamingAPI = (StreamingAPI)this.scratchPad.getState(89);
		
		if(streamingAPI == null)
		{
			streamingAPI = new StreamingAPI(this.scratchPad);
		}
		
		ServerSettings serverSettings = (ServerSettings)this.scratchPad.getState(76);
		
		if (serverSettings == null) 
		{
			serverSettings = new ServerSettings(this.scratchPad);
		}
		
		// Without a decoder the position-5 headers are skipped entirely, but the position-6
		// headers and the session start still go ahead.
		if(decoder != null)
		{
			ArrayValue stringHeaderArray = (ArrayValue)((ValueSet)dataHandler).values.get(ARG_INDEX_5);
			
			for (int i = 0; i < stringHeaderArray.items.size(); i++) 
			{
				String nextStringTypeVal = ((StringValue)stringHeaderArray.items.get(i)).value;
				
				// A null value means no decoded data for that type, so the entry is logged and
				// skipped; otherwise the active entry's type becomes the header key and its
				// description the header value.
				Object recordHeader = decoder.getValue(nextStringTypeVal);
				
				if(recordHeader == null)
				{
					logger.log(ecuNum, functionNum, "Missing decode data on scratch pad for type: " + nextStringTypeVal );
				}
				else
				{
					logger.log(ecuNum, functionNum, "Adding string header key: " + decoder.getActiveEntry(nextStringTypeVal).type + " value: " + decoder.getActiveEntry(nextStringTypeVal).description);
					
					streamingAPI.setString(decoder.getActiveEntry(nextStringTypeVal).type, decoder.getActiveEntry(nextStringTypeVal).description);
				}
			}
		}
		else
		{
			logger.log(ecuNum, functionNum, "Missing decode info on scratchpad");
		}
		
		
		ArrayValue specialStringHeaderArray = (ArrayValue)((ValueSet)dataHandler).values.get(ARG_INDEX_6);
		
		for (int i = 0; i < specialStringHeaderArray.items.size(); i++) {
			// Each pair holds the header name at item 0 and the name of the string parameter
			// supplying its value at item 1.
			ValueSet headerSet = (ValueSet)specialStringHeaderArray.items.get(i);
			
			String headerName = ((StringValue)headerSet.values.get(0)).value;
			String headerVal =  ((StringValue)headerSet.values.get(1)).value;
			
			StringParameter valParam = StringParameter.findString(headerVal, scratchPad, this.stringTable, this.scratchPad);
			
			// Unlike the QR, serial and warranty lookups, a missing header parameter does not stop
			// the session start.
			if(valParam == null)
			{
				logger.log(ecuNum, functionNum, "Cannot find string parameter: " + headerVal);
			}
			else
			{
				logger.log(ecuNum, functionNum, "Adding string header key: " + headerName + " value: " + valParam.getCurrentValue());
				
				streamingAPI.setString(headerName, valParam.getCurrentValue());
			}
		}
		
		// msgPtr[0] starts null and holds whatever message startStreaming writes into it, which
		// the failure log then prints.
		String[] msgPtr = new String[1];
		
		int rc = streamingAPI.startStreaming(cloudOrLoggerVal, "customer", serialParam.getCurrentValue(), warrantyParam.getCurrentValue(), qrName, msgPtr,
				logger, ecuNum, functionNum);
		
		if(rc != 0)
		{
			logger.log(ecuNum, functionNum, "Error from start stream, url: " + serverSettings.getAcxpUrl() + " username: customer" + " serialNum: " + serialParam.getCurrentValue()
								+ " warranty: "+ warrantyParam.getCurrentValue() + " QR: " + qrName + " rc: " + rc + " msg: " + msgPtr[0]);
			return 2;
		}
		
		return 0;
	}
	
	@Override
	public EcuTask create(int ecuNum, int functionNum, EcuDataHandler dataHandler, ScratchPad scratchPad,
			ArrayList<Object> args) {
		return new StartStreamingSessionWithParams(ecuNum, functionNum, dataHandler, scratchPad, args);
	}

	@Override
	public String getDescription() {
		return "StartStreamingSessionWithParams";
	}
}
