/*
 * Starts a streaming session from script arguments. execute first builds a QR name by
 * concatenating the current values of the string parameters listed at argument position 1, then
 * resolves the serial-number and warranty parameters named at positions 3 and 4, and finally calls
 * startStreaming on the shared streaming object under scratch-pad key 89 with the integer at
 * position 2 and the fixed user name "customer". It returns 1 when any parameter is missing, 2
 * when startStreaming returns nonzero and 0 on success.
 */
package com.Dalrarel.VATFunctions.streaming;

import com.Dalrarel.Kernel.WebInterface.StreamingAPI;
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

public class StartStreamingSession extends BaseFunction implements EcuTask {

	private static final int ARG_INDEX_0 = 0;
	private static final int ARG_INDEX_1 = 1;
	private static final int ARG_INDEX_2 = 2;
	private static final int ARG_INDEX_3 = 3;
	private static final int ARG_INDEX_4 = 4;

	public StartStreamingSession() {
	}

	public StartStreamingSession(int ecuNum, int functionNum, EcuDataHandler dataHandler, ScratchPad scratchPad,
			ArrayList<Object> args) {
		super(ecuNum, functionNum, dataHandler, scratchPad, args);
	}

	@Override
	public int execute(int ecuNum, int functionNum, EcuDataHandler dataHandler, ScratchPad scratchPad,
			ArrayList<Object> args) {
		

		ArrayValue qrPartsVal = (ArrayValue) ((ValueSet) dataHandler).values.get(ARG_INDEX_1);

		String qrName = "";

		// Parts are appended in array order, so parameters whose current values are "X1" and "-07"
		// give "X1-07"; an empty array leaves the name empty.
		for (int i = 0; i < qrPartsVal.items.size(); i++) {
			String nextPart = ((StringValue) qrPartsVal.items.get(i)).value;

			StringParameter strPart = StringParameter.findString(nextPart, scratchPad, this.stringTable, this.scratchPad);

			if (strPart == null) {
				logger.log(ecuNum, functionNum, "Cannot find string parameter: " + nextPart);
				// This return, like the two below, happens before the streaming object is looked
				// up, so nothing is started.
				return 1;
			}

			qrName += strPart.getCurrentValue();
		}

		String serialNumParName = ((StringValue) ((ValueSet) dataHandler).values.get(ARG_INDEX_3)).value;

		String warrantyParName = ((StringValue) ((ValueSet) dataHandler).values.get(ARG_INDEX_4)).value;

		StringParameter serialParam = StringParameter.findString(serialNumParName, scratchPad, this.stringTable,
				this.scratchPad);

		if (serialParam == null) {
			logger.log(ecuNum, functionNum, "Cannot find string parameter " + serialNumParName);
			return 1;
		}

		StringParameter warrantyParam = StringParameter.findString(warrantyParName, scratchPad, this.stringTable,
				this.scratchPad);

		if (warrantyParam == null) {
			logger.log(ecuNum, functionNum, "Cannot find string parameter " + warrantyParName);
			return 1;
		}

		int cloudOrLoggerVal = ((IntValue) (((ValueSet) dataHandler).values.get(ARG_INDEX_2))).value;

		StreamingAPI streamingAPI = (StreamingAPI) this.scratchPad.getState(89);

		if (streamingAPI == null) {
			streamingAPI = new StreamingAPI(this.scratchPad);
		}

		// The server settings under key 76 serve only to put the URL into the failure log message.
		ServerSettings serverSettings = (ServerSettings) this.scratchPad.getState(76);

		if (serverSettings == null) {
			serverSettings = new ServerSettings(this.scratchPad);
		}

		// One-element array used as an out-parameter for the message from startStreaming;
		// msgPtr[0] stays null unless that call sets it.
		String[] msgPtr = new String[1];

		int rc = streamingAPI.startStreaming(cloudOrLoggerVal, "customer",
				serialParam.getCurrentValue(), warrantyParam.getCurrentValue(), qrName, msgPtr, logger, ecuNum,
				functionNum);

		if (rc != 0) {
			logger.log(ecuNum, functionNum, "Error from start stream, url: " + serverSettings.getAcxpUrl()
					+ " username: customer" + " serialNum: " + serialParam.getCurrentValue() + " warranty: "
					+ warrantyParam.getCurrentValue() + " QR: " + qrName + " rc: " + rc + " msg: " + msgPtr[0]);
			return 2;
		}

		return 0;
	}

	@Override
	public EcuTask create(int ecuNum, int functionNum, EcuDataHandler dataHandler, ScratchPad scratchPad,
			ArrayList<Object> args) {
		return new StartStreamingSession(ecuNum, functionNum, dataHandler, scratchPad, args);
	}

	@Override
	public String getDescription() {
		return "StartStreamingSession";
	}
}
