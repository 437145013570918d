package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.Kernel.WebInterface.proxy.ConnectionTester;
import com.Dalrarel.Kernel.WebInterface.proxy.SessionHolder;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.ProxyStatus;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Checks that the configured server can be reached, directly or through the detected proxy, as
 * DetectProxySettings does: 0 reachable, 1 not.
 */
public class CheckInternetConnection extends BaseFunction implements EcuTask {
	/**
	 * Created on the first execute and then reused by later runs of this task instance.
	 */
	private ProxyStatus connectionTester;

	public CheckInternetConnection() {
	}

	public CheckInternetConnection(int functionNumber, int loggerSpace,
			EcuDataHandler ecuData, ScratchPad localScratch, ArrayList<Object> data) {
		super(functionNumber, loggerSpace, ecuData, localScratch, data);
	}

	@Override
	public int execute(int functionNumber, int loggerSpace, EcuDataHandler ecuData,
			ScratchPad localScratch, ArrayList<Object> classes) {
		if (null == connectionTester) {
			connectionTester = new ConnectionTester(new SessionHolder(scratchPad));
		}
		int direct = connectionTester.getStatus();
		if (isReached(direct)) {
			return 0;
		}
		// The second code is fetched only when the first does not show the server was reached.
		int proxied = connectionTester.getErrorCode();
		if (isReached(proxied)) {
			return 0;
		}
		// Both codes are logged, so a failure shows what each attempt returned.
		logger.log(functionNumber, loggerSpace, "No internet connection: direct code " + direct
				+ ", proxy code " + proxied);
		return 1;
	}

	// 401 and 403 still show the server was reached.
	private static boolean isReached(int code) {
		// Any other code, including other 2xx codes and redirects, counts as not reached.
		return HttpURLConnection.HTTP_OK == code || HttpURLConnection.HTTP_UNAUTHORIZED == code
				|| HttpURLConnection.HTTP_FORBIDDEN == code;
	}

	@Override
	public EcuTask create(int functionNumber, int loggerSpace,
			EcuDataHandler ecuData, ScratchPad localScratch, ArrayList<Object> data) {
		return new CheckInternetConnection(functionNumber, loggerSpace, ecuData, localScratch, data);
	}

	@Override
	public String getDescription() {
		return "CheckInternetConnection";
	}
}
