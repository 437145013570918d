/*
 * Works out whether the network is reached through a proxy and writes the outcome into script
 * parameters named by the caller. A ConnectionTester built from session settings and a ProxyFinder
 * supplies two codes, getErrorCode and getStatus. execute keeps the tester's proxy when the first
 * code succeeds, falls back to no proxy when only the second does, and returns 2 when neither
 * does. It then sets a flag parameter to 1 or 0 and, with a proxy, also sets host and port
 * parameters, returning 1 when one cannot be found. The collaborators are built lazily, and
 * package-private setters can replace them before execute runs.
 */
package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.Kernel.WebInterface.proxy.ConnectionTester;
import com.Dalrarel.Kernel.WebInterface.proxy.ProxyFinder;
import com.Dalrarel.Kernel.WebInterface.proxy.SessionHolder;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.settings.ConnectionSettings;
import com.Dalrarel.settings.ProxyConfig;
import com.Dalrarel.settings.ProxyStatus;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.util.ArrayList;

public class DetectProxySettings extends BaseFunction implements EcuTask {
	/**
	 * Cached after first use, so repeated execute calls on one instance reuse the same tester
	 * object.
	 */
	private ProxyStatus proxyDetector;
	private ConnectionSettings detectionSource;
	private ProxyConfig detectionMethod;
	/**
	 * Holds the result of the last execute; it starts as NO_PROXY and goes back to it whenever the
	 * first code fails.
	 */
	private Proxy proxy = Proxy.NO_PROXY;
	static final int PROXY_DIRECT = 1;
	public static final int PROXY_AUTO = 2;
	public static final int PROXY_MANUAL = 3;
	static final int PROXY_FIRST_STEP = 1;
	static final int PROXY_SECOND_STEP = 2;

	public DetectProxySettings() {
	}

	public DetectProxySettings(int functionNumber, int loggerSpace,
			EcuDataHandler ecuData, ScratchPad localScratch, ArrayList<Object> data) {
		super(functionNumber, loggerSpace, ecuData, localScratch, data);
	}

	@Override
	public int execute(int functionNumber, int loggerSpace, EcuDataHandler ecuData,
			ScratchPad localScratch, ArrayList<Object> classes) {
		int result = 0;

		// This local shadows the field, though getProxyDetector still stores the tester in the
		// field.
		ProxyStatus proxyDetector = getProxyDetector(getDetectionSource(getScratchPad()), getDetectionMethod());

		// Attempt to resolve a proxy
		int proxyDetectConnectionResult = proxyDetector.getErrorCode();
		int noProxyDetectConnectionResult = 0;
		// 200, 401 and 403 all count as reaching the server, e.g. an error code of 407 with a
		// status of 403 keeps NO_PROXY and result 0.
		if (HttpURLConnection.HTTP_OK == proxyDetectConnectionResult
				|| HttpURLConnection.HTTP_UNAUTHORIZED == proxyDetectConnectionResult
				|| HttpURLConnection.HTTP_FORBIDDEN == proxyDetectConnectionResult) {
			proxyDetectConnectionResult = HttpURLConnection.HTTP_OK;
			proxy = proxyDetector.getProxy();
		} else {
			noProxyDetectConnectionResult = proxyDetector.getStatus();
			if (HttpURLConnection.HTTP_OK == noProxyDetectConnectionResult
					|| HttpURLConnection.HTTP_UNAUTHORIZED == noProxyDetectConnectionResult
					|| HttpURLConnection.HTTP_FORBIDDEN == noProxyDetectConnectionResult) {
				noProxyDetectConnectionResult = HttpURLConnection.HTTP_OK;
				proxy = Proxy.NO_PROXY;
			}
		}
		// When the first code succeeds, the second stays 0, which is why both must fail to report
		// 2.
		if (HttpURLConnection.HTTP_OK != noProxyDetectConnectionResult
				&& HttpURLConnection.HTTP_OK != proxyDetectConnectionResult) {
			logger.log(functionNumber, loggerSpace,
					"Connection Error: Proxy Detection Code:" + proxyDetectConnectionResult +
					" NonProxyDetectionCode: " + noProxyDetectConnectionResult);
			result = 2;
			proxy = Proxy.NO_PROXY;
		}

		// Called for their side effect: filling stringTable and scratchPad from dataList when unset,
		// before the parameter lookups use them.
		getStringTable();
		getScratchPad();

		// get the variable names from the function parameters
		ValueSet param = (ValueSet)ecuData;
		String variableName = ((StringValue)param.values.get(1)).value;

		// values[1] names the flag parameter, values[2] the host string and values[3] the port;
		// the flag is looked up in both branches.
		ParameterValue value = ParameterValue.find(variableName, localScratch, stringTable, scratchPad);

		if (proxy != Proxy.NO_PROXY) {
			if (null == value) {
				logger.log(functionNumber, loggerSpace, "cannot find string parameter: "
						+ variableName);
				result = 1;
			} else {
				value.setValue(1.0);

				variableName = ((StringValue)param.values.get(2)).value;
				StringParameter hostname = StringParameter.findString(variableName, localScratch, stringTable, scratchPad);

				if (null == hostname) {
					logger.log(functionNumber, loggerSpace, "cannot find string parameter: "
							+ variableName);
					result = 1;
				} else {
					hostname.setValue(ProxyConfig.getHost(this.proxy));
				}
			}

			// The port step runs only if the flag and host were both set.
			if (0 == result) {
				variableName = ((StringValue)param.values.get(3)).value;
				value = ParameterValue.find(variableName, localScratch, stringTable, scratchPad);

				if (null == value) {
					logger.log(functionNumber, loggerSpace, "cannot find string parameter: "
							+ variableName);
					result = 1;
				} else {
					value.setValue( ProxyConfig.getPort2(this.proxy) );
				}
			}
		} else {
			// If detection failed with 2 and the flag is missing, result becomes 1, so the lookup
			// failure replaces the connection error.
			if (null == value) {
				logger.log(functionNumber, loggerSpace, "cannot find string parameter: "
						+ variableName);
				result = 1;
			} else {
				value.setValue(0.0);
			}
		}

		return result;
	}

	@Override
	public EcuTask create(int functionNumber, int loggerSpace,
			EcuDataHandler ecuData, ScratchPad localScratch, ArrayList<Object> data) {
		return new DetectProxySettings(functionNumber, loggerSpace, ecuData, localScratch, data);
	}

	@Override
	public String getDescription() {
		return "DetectProxySettings";
	}

	Proxy getProxy() {
		return proxy;
	}

	void setDetectionSource( ConnectionSettings detectionSource ) {
		this.detectionSource = detectionSource;
	}

	ConnectionSettings getDetectionSource( ScratchPad localScratch ) {
		if (null == detectionSource) {
			detectionSource = new SessionHolder(localScratch);
		}
		return detectionSource;
	}

	void setProxyDetector( ProxyStatus proxyDetector ) {
		this.proxyDetector = proxyDetector;
	}

	/**
	 * Source and method matter only on first creation; later calls return the cached tester
	 * whatever the arguments.
	 */
	ProxyStatus getProxyDetector(ConnectionSettings source, ProxyConfig detectionMethod) {
		if (null == proxyDetector) {
			proxyDetector = new ConnectionTester(source, detectionMethod);
		}
		return proxyDetector;
	}

	void setDetectionMethod( ProxyConfig detectionMethod ) {
		this.detectionMethod = detectionMethod;
	}

	ProxyConfig getDetectionMethod() {
		if (null == detectionMethod) {
			detectionMethod = new ProxyFinder();
		}
		return detectionMethod;
	}

	/**
	 * These two getters read dataList only when their field is unset, index 0 for the string table
	 * and index 1 for the scratch pad, so values from the setters take precedence.
	 */
	private ScratchPad getStringTable() {
		if (null == stringTable) {
			stringTable = (ScratchPad)dataList.get(0);
		}
		return stringTable;
	}

	private ScratchPad getScratchPad() {
		if (null == scratchPad) {
			scratchPad = (ScratchPad)dataList.get(1);
		}
		return scratchPad;
	}

	void setStringTable(ScratchPad stringTable) {
		this.stringTable = stringTable;
	}

	void setScratchPad(ScratchPad scratchPad) {
		this.scratchPad = scratchPad;
	}
}
