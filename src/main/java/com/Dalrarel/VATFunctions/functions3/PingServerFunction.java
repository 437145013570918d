/*
 * Checks server reachability on a background thread and reports the outcome by polling. create
 * keeps one shared instance in scratch pad slot 75, so every caller sees the same status, flags
 * and timestamp. Each execute call loads the web API from slot 70, plus a JMCH API from slot 101
 * when the product is JMCH, and records the check flags. It then returns the stored status, or, at
 * least 30 seconds after the last start, launches a PingServerThread that writes pingStatus back
 * into this object. Status 2 means pending, 1 failed, 0 reachable.
 */
package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.WebInterface.JMCHWebServiceAPI;
import com.Dalrarel.Kernel.WebInterface.WebInterfaceAPI;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.ServerSettings;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class PingServerFunction extends BaseFunction implements EcuDataHandler, EcuTask {

	private static final int FLAG_NONE = 0;

	private static final int FLAG_CHECK_INTERNET = 1;

	private static final int FLAG_USE_KERNEL_PRODUCT = 2;

	private static final int FLAG_CHECK_HOST = 4;

	private static final int FLAG_CHECK_LICENSE = 8;

	private static final int MODE_OK = 0;

	private static final int MODE_FAILED = 1;

	private static final int MODE_PENDING = 2;

	/**
	 * Bits read by PingServerThread: 1 internet check, 4 host check, 8 license URL check;
	 * otherwise 2 selects the server URL for JMCH pings.
	 */
	int checkFlags;
	/**
	 * Written by the ping thread and read by execute; starts at 0, so callers see 0 until a first
	 * ping has run.
	 */
	int pingStatus;
	Thread pingThread = null;
	/**
	 * Set when a thread starts, so the first call after it finishes returns that result once
	 * before the 30-second timer is consulted.
	 */
	boolean pingPending = false;
	ServerSettings serverConfig = null;
	WebInterfaceAPI webApi;
	JMCHWebServiceAPI jmchApi;
	/**
	 * Milliseconds of the last ping start; starting at 0 makes the first execute call always start
	 * a ping.
	 */
	long lastPingTime = 0;
	String kernelProduct;
	/**
	 * Credentials that the thread passes to the JMCH ping call.
	 */
	public static String adminUserName = "adminUser";
	public static String adminPassword = "adminPass";

	private static final String JMCH_PRODUCT_CODE = "JMCH";

	public PingServerFunction() {
	}

	public PingServerFunction(int diagSession, int requestId, EcuDataHandler requestData, ScratchPad serviceRegistry,
			ArrayList<Object> sharedObjects) {
		super(diagSession, requestId, requestData, serviceRegistry, sharedObjects);
	}

	@Override
	public EcuTask create(int diagSession, int requestId, EcuDataHandler requestData, ScratchPad serviceRegistry,
			ArrayList<Object> sharedObjects) {

		// This instance's scratch pad is replaced by element 1 of sharedObjects before the slot-75
		// lookup, so lookup and storage use that pad.
		this.scratchPad = (ScratchPad) sharedObjects.get(1);

		PingServerFunction task = (PingServerFunction) this.scratchPad.getState(75);

		if (task == null) {
			task = new PingServerFunction(diagSession, requestId, requestData, serviceRegistry, sharedObjects);

			this.scratchPad.addState(task, 75);
		}

		return task;
	}

	@Override
	public int execute(int requestNumber, int flowNumber, EcuDataHandler args, ScratchPad serviceProvider,
			ArrayList<Object> packet) {

		webApi = (WebInterfaceAPI) this.scratchPad.getState(70);
		if (webApi == null) {
			webApi = new WebInterfaceAPI(scratchPad, false);
		}
		kernelProduct = FileUtils.getProductName();
		if (kernelProduct == null) {
			kernelProduct = "";
		}
		// A null product name has already been turned into an empty string, so compareTo cannot
		// throw here.
		if (kernelProduct.compareTo(JMCH_PRODUCT_CODE) == 0) {
			jmchApi = (JMCHWebServiceAPI) this.scratchPad.getState(101);
			if (jmchApi == null) {
				jmchApi = new JMCHWebServiceAPI(scratchPad, false);
			}

		}

		// The thread reads checkFlags from this field when it runs, so the flags of the latest
		// call are the ones used.
		checkFlags = ((IntValue) ((ValueSet) args).values.get(0)).value;
		// While the thread has not finished, status 2 is returned at once, without starting
		// another ping.
		if (pingStatus == MODE_PENDING) {
			return pingStatus;
		}

		if (pingPending == true) {
			pingPending = false;
			return pingStatus;
		}

		long currentTime = System.currentTimeMillis();
		// Integer division truncates: a last start at 100000 ms and a current time of 125000 ms
		// give 25 and return the cached status, while 131000 ms gives 31 and starts a new ping.
		long deltaTime = (currentTime - lastPingTime) / 1000;
		if (deltaTime < 30) {
			return pingStatus;
		}

		lastPingTime = System.currentTimeMillis();
		pingThread = null;
		pingPending = true;
		// Status is set to pending before the thread starts, so a call that arrives while it runs
		// already sees 2.
		pingStatus = MODE_PENDING;

		// pingThread was just cleared, so a new thread is always built; a Java Thread object can
		// be started only once.
		if (pingThread == null) {
			pingThread = new PingServerThread(this, requestNumber, flowNumber);
		}

		pingThread.start();
		return MODE_PENDING;
	}

	/**
	 * Returns 0 for HTTP 200, any other response code unchanged (404 stays 404), and 2 when any
	 * exception occurs, such as a malformed address, a refused connection or a timeout.
	 */
	public static int pingUrl(final String address) {
		int l = MODE_OK;
		try {
			final URL url = new URL(address);
			final HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setRequestMethod("GET");
			// Connect and read timeouts are both set, so a server that accepts but never answers
			// cannot block the read.
			urlConn.setConnectTimeout(3000);
			urlConn.setReadTimeout(3000);
			urlConn.connect();
			l = urlConn.getResponseCode();
			if (l == 200) {

				l = MODE_OK;
			}
		} catch (Exception e) {
			l = MODE_PENDING;
		}
		System.out.println(address + "\t\tStatus:" + l);
		return l;
	}

	@Override
	public String getDescription() {
		return "PingServer";
	}

	@Override
	public boolean isComplete() {
		return true;
	}

	@Override
	public int getMode() {
		return 138;
	}

	@Override
	public String getName() {
		return getDescription();
	}
}
