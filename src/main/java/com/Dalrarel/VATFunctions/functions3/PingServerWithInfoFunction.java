/*
 * Follows the same polling pattern as PingServerFunction, but its thread also reports information
 * items. create keeps one instance in scratch pad slot 88. execute reads the flags, returns 2
 * while a ping runs and the result once after it ends, and otherwise returns 3 when the last start
 * is less than 30 minutes old. Only after that does it start a new PingServerWithInfoThread. The
 * request and service registry go to the thread, which reads its item list from them.
 */
package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.Kernel.WebInterface.WebInterfaceAPI;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.ServerSettings;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class PingServerWithInfoFunction extends BaseFunction implements EcuDataHandler, EcuTask {

	private static final int STATUS_IDLE = 0;

	private static final int STATUS_FAILED = 1;

	private static final int FLAG_NONE = 0;

	private static final int FLAG_CHECK_INTERNET = 1;

	private static final int FLAG_CHECK_HOST = 1;

	private static final int STATE_IDLE = 0;

	private static final int STATE_FAILED = 1;

	private static final int STATE_RUNNING = 2;

	private static final int STATE_DONE = 3;

	/**
	 * The thread stores 0 (ok), 1 (failed) or 2 (running); 3 is only ever returned by execute and
	 * never stored.
	 */
	int checkFlags, pingStatus;
	Thread pingThread = null;
	boolean pingPending = false;
	WebInterfaceAPI webApi;
	/**
	 * Starting at 0 makes the first execute call always start a ping.
	 */
	long lastPingTime = 0;
	ServerSettings serverConfig = null;

	public PingServerWithInfoFunction() {

	}

	public PingServerWithInfoFunction(int requestNumber, int diagSession, EcuDataHandler requestData,
			ScratchPad serviceRegistry, ArrayList<Object> sharedObjects) {
		super(requestNumber, diagSession, requestData, serviceRegistry, sharedObjects);
	}

	@Override
	public EcuTask create(int requestNumber, int diagSession, EcuDataHandler requestData, ScratchPad serviceRegistry,
			ArrayList<Object> sharedObjects) {
		// This instance's scratch pad becomes element 1 of sharedObjects, and the slot-88 lookup
		// and storage use it.
		scratchPad = (ScratchPad) sharedObjects.get(1);
		PingServerWithInfoFunction task = (PingServerWithInfoFunction) scratchPad.getState(88);
		if (task == null) {
			task = new PingServerWithInfoFunction(requestNumber, diagSession, requestData, serviceRegistry,
					sharedObjects);
			scratchPad.addState(task, 88);
		}
		return task;
	}

	@Override
	public int execute(int requestNumber, int flowNumber, EcuDataHandler args, ScratchPad services, ArrayList<Object> sharedData) {
		webApi = (WebInterfaceAPI) this.scratchPad.getState(70);
		if (webApi == null) {
			webApi = new WebInterfaceAPI(scratchPad, false);
		}

		checkFlags = ((IntValue) ((ValueSet) args).values.get(0)).value;

		if (pingStatus == STATE_RUNNING) {
			return pingStatus;
		}

		if (pingPending == true) {
			pingPending = false;

			return pingStatus;
		}

		long currentTime = System.currentTimeMillis();
		// Whole minutes, truncated: 1,799,999 ms since the last start gives 29 and returns 3,
		// while 1,800,000 ms gives 30 and starts a ping.
		long deltaTime = ((currentTime - lastPingTime) / 1000) / 60;
		// last ping is less than 30 minutes old: report done without pinging again
		if (deltaTime < 30) {
			return STATE_DONE;
		}

		lastPingTime = System.currentTimeMillis();
		pingThread = null;
		pingPending = true;
		// Status is set before the thread starts, so overlapping calls see 2 at once.
		pingStatus = STATE_RUNNING;

		if (pingThread == null) {
			// The thread gets this call's args, so its item list comes from the request that
			// started it, while flags are read later from the field.
			pingThread = new PingServerWithInfoThread(this, args, services, requestNumber, flowNumber);
		}

		pingThread.start();
		return STATE_RUNNING;
	}

	@Override
	public String getDescription() {
		return "PingServerWithInfo";
	}

	@Override
	public boolean isComplete() {
		return true;
	}

	@Override
	public int getMode() {

		return 154;
	}

	@Override
	public String getName() {
		return getDescription();
	}
}
