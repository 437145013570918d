/*
 * Registers a product warranty with a web service. execute reads three parameter names from
 * positions 1 to 3 of the request value set and resolves each one to a string parameter. It then
 * sends their current values, under the fixed account "customer", through the web interface API
 * taken from scratch pad slot 70, or through a new one when that slot is empty. An unresolved name
 * or a nonzero return code is logged and yields RESULT_ERROR. create builds a fresh instance on
 * each call.
 */
package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.Kernel.WebInterface.WebInterfaceAPI;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ArcticProWarrantyRegistration extends BaseFunction implements EcuTask {

	private static final int ERROR_NONE = 0;

	private static final int ERROR_PARAM = 1;

	private static final int ERROR_SEND = 2;

	private static final int ERROR_OTHER = 3;

	/**
	 * RESULT_OK and RESULT_ERROR are the only values execute returns to the caller.
	 */
	public static final int RESULT_OK = 0;

	public static final int RESULT_ERROR = 1;

	public ArcticProWarrantyRegistration() {

	}

	public ArcticProWarrantyRegistration(int diagSession, int requestId, EcuDataHandler requestData,
			ScratchPad serviceRegistry, ArrayList<Object> sharedObjects) {

		super(diagSession, requestId, requestData, serviceRegistry, sharedObjects);
	}

	@Override
	public int execute(int diagSession, int requestId, EcuDataHandler requestData, ScratchPad serviceRegistry,
			ArrayList<Object> sharedObjects) {

		WebInterfaceAPI webApi;

		webApi = (WebInterfaceAPI) this.scratchPad.getState(70);
		if (webApi == null) {
			webApi = new WebInterfaceAPI(scratchPad, false);
		}

		// Position 0 of the value set is not read here; positions 1, 2 and 3 hold parameter names,
		// not the values sent.
		String serialID = ((StringValue) ((ValueSet) requestData).values.get(1)).value;

		String deviceName = ((StringValue) ((ValueSet) requestData).values.get(2)).value;

		String dealerCode = ((StringValue) ((ValueSet) requestData).values.get(3)).value;

		// Each name is resolved in turn, and resolution stops at the first one that cannot be
		// found, so later names are not looked up or logged.
		StringParameter serialParam = StringParameter.findString(serialID, serviceRegistry, this.stringTable,
				this.scratchPad);

		if (serialParam == null) {
			logger.log(diagSession, requestId, "Cannot find string parameter " + serialID);
			return RESULT_ERROR;
		}

		StringParameter devParam = StringParameter.findString(deviceName, serviceRegistry, this.stringTable,
				this.scratchPad);

		if (devParam == null) {
			logger.log(diagSession, requestId, "Cannot find string parameter " + deviceName);
			return RESULT_ERROR;
		}

		StringParameter codeParam = StringParameter.findString(dealerCode, serviceRegistry, this.stringTable,
				this.scratchPad);

		if (codeParam == null) {
			logger.log(diagSession, requestId, "Cannot find string parameter " + dealerCode);
			return RESULT_ERROR;
		}

		// The one-element array lets the API hand back an error text in errors[0] for the failure
		// log below.
		String errors[] = new String[1];

		int rc = webApi.registerArticProWarranty("customer", serialParam.getCurrentValue(), devParam.getCurrentValue(),
				codeParam.getCurrentValue(), errors);

		// Only a return code of exactly 0 counts as success; any other value, negative included,
		// is logged with all three values sent.
		if (rc == 0) {
			return RESULT_OK;
		}
		logger.log(diagSession, requestId, "Error sending warranty info, rc: " + rc + " errors: " + errors[0]);
		logger.log(diagSession, requestId, "for SerialNumber=" + serialParam.getCurrentValue() + " DeviceId="
				+ devParam.getCurrentValue() + " DealerCode=" + codeParam.getCurrentValue());

		return RESULT_ERROR;
	}

	@Override
	public EcuTask create(int diagSession, int requestId, EcuDataHandler requestData, ScratchPad serviceRegistry,
			ArrayList<Object> sharedObjects) {
		return new ArcticProWarrantyRegistration(diagSession, requestId, requestData, serviceRegistry, sharedObjects);
	}

	@Override
	public String getDescription() {
		return "ArcticPROWarrantyReg";
	}

}
