package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;

import java.util.ArrayList;

/**
 * Applies the proxy that DetectProxySettings found: the three named parameters are the 1.0/0.0
 * flag, the host and the port. A flag of 1.0 sets the program's HTTP and HTTPS proxy, 0.0 clears
 * it. Returns 1 when a parameter is missing.
 */
public class ApplyProxySettings extends BaseFunction implements EcuTask {
	/**
	 * Both protocols always get the same host and port, so HTTP and HTTPS never end up with
	 * different proxies.
	 */
	private static final String[] PROTOCOLS = { "http", "https" };

	public ApplyProxySettings() {
	}

	public ApplyProxySettings(int functionNumber, int loggerSpace,
			EcuDataHandler ecuData, ScratchPad localScratch, ArrayList<Object> data) {
		super(functionNumber, loggerSpace, ecuData, localScratch, data);
	}

	@Override
	public int execute(int functionNumber, int loggerSpace, EcuDataHandler ecuData,
			ScratchPad localScratch, ArrayList<Object> classes) {
		ValueSet param = (ValueSet)ecuData;
		String flagName = ((StringValue)param.values.get(1)).value;
		ParameterValue flag = ParameterValue.find(flagName, localScratch, stringTable, scratchPad);
		if (null == flag) {
			logger.log(functionNumber, loggerSpace, "cannot find string parameter: " + flagName);
			return 1;
		}

		// Only an exact 0.0 clears the proxy. Any other flag value, not just 1.0, goes on to set
		// it.
		if (flag.getValue() == 0.0) {
			// Host and port are not needed on this path, so they are not looked up and may be
			// missing.
			for (String protocol : PROTOCOLS) {
				System.clearProperty(protocol + ".proxyHost");
				System.clearProperty(protocol + ".proxyPort");
			}
			return 0;
		}

		String hostName = ((StringValue)param.values.get(2)).value;
		StringParameter host = StringParameter.findString(hostName, localScratch, stringTable, scratchPad);
		String portName = ((StringValue)param.values.get(3)).value;
		ParameterValue port = ParameterValue.find(portName, localScratch, stringTable, scratchPad);
		// Both are looked up before either property is set, so a missing one leaves the current
		// proxy unchanged. When both are missing, only the host name is logged.
		if (null == host || null == port) {
			logger.log(functionNumber, loggerSpace, "cannot find string parameter: "
					+ (null == host ? hostName : portName));
			return 1;
		}

		for (String protocol : PROTOCOLS) {
			System.setProperty(protocol + ".proxyHost", host.getCurrentValue());
			// The port is truncated to an int, e.g. 8080.9 becomes "8080".
			System.setProperty(protocol + ".proxyPort", Integer.toString((int)port.getValue()));
		}
		return 0;
	}

	@Override
	public EcuTask create(int functionNumber, int loggerSpace,
			EcuDataHandler ecuData, ScratchPad localScratch, ArrayList<Object> data) {
		return new ApplyProxySettings(functionNumber, loggerSpace, ecuData, localScratch, data);
	}

	@Override
	public String getDescription() {
		return "ApplyProxySettings";
	}
}
