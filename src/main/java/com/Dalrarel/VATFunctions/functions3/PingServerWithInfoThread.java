/*
 * Runs one ping for PingServerWithInfoFunction and writes 0 or 1 into its pingStatus. With flag
 * bit 1 set, it only opens a socket to a public site on port 80. Otherwise it builds a table of
 * name/value items from the request, adds software and deliverable versions, and sends the table
 * through the web interface API's ping to the alternate server URL. It logs the items whether the
 * ping succeeds or fails.
 */
package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.ServerSettings;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Hashtable;

class PingServerWithInfoThread extends Thread {
	/**
	 * The ValueSet from the starting execute call; its element 1 holds the array of item pairs.
	 */
	final EcuDataHandler request;
	final ScratchPad serviceRegistry;
	final int requestNumber, flowNumber;

	final PingServerWithInfoFunction pingFunction;

	PingServerWithInfoThread(PingServerWithInfoFunction pingServerWithInfoFunction, 
			EcuDataHandler request,
			ScratchPad serviceRegistry, 
			int requestNumber,
			int flowNumber) 
	{
		pingFunction = pingServerWithInfoFunction;

		this.request = request;
		this.serviceRegistry = serviceRegistry;
		this.requestNumber = requestNumber;
		this.flowNumber = flowNumber;
	}

	@Override
	public void run() {
		// 2: ping running
		pingFunction.pingStatus = 2;
		// Settings created below stay on the function object only and are not stored in slot 76.
		pingFunction.serverConfig = (ServerSettings) pingFunction.scratchPad.getState(76);

		if (pingFunction.serverConfig == null) 
		{
			pingFunction.serverConfig = new ServerSettings(pingFunction.scratchPad);
		}

		String primaryURL = pingFunction.serverConfig.getAltUrl();

		if (primaryURL.contains("//")) {
			primaryURL = primaryURL.substring(primaryURL.indexOf("//") + 2); // skips //
			if (primaryURL.contains("/")) { // grab up to next /
				primaryURL = primaryURL.substring(0, primaryURL.indexOf("/"));
			}
		}

		Socket socket = null;

		String host = "www.google.com";

		if ((pingFunction.checkFlags & 1) > 0) {
			// check internet available.
			boolean connected = false;

			try {
				if ((pingFunction.checkFlags & 1) > 0) {
					socket = new Socket(host, 80);
				} else {
					socket = new Socket(primaryURL, 80);
				}

				// Reached only when the Socket constructor connected without throwing.
				connected = true;
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The socket is closed right away, since only the connect is tested.
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
					}
				}
			}

			if (connected == false) {
				pingFunction.pingStatus = 1;
			} else {
				pingFunction.pingStatus = 0;
			}

			socket = null;
		} else {
			String errors[] = new String[1];

			Hashtable<String, String> items = new Hashtable<String, String>();
			// Starts with a space and collects "name,value " pairs, used only for the log lines.
			String msg = " ";

			// Each array entry is a ValueSet whose elements 0 and 1 are parameter names; each is
			// resolved to the item's name and to its value.
			ArrayValue values = (ArrayValue) ((ValueSet) request).values.get(1);
			for (int i = 0; i < values.items.size(); i++) {
				ValueSet valueSet = (ValueSet) values.items.get(i);

				StringParameter itemName = StringParameter.findString(((StringValue) valueSet.values.get(0)).value,
						serviceRegistry, pingFunction.stringTable, pingFunction.scratchPad);

				// An unresolved name or value is logged and that pair is skipped, while the loop
				// goes on with the next pair.
				if (itemName == null) {
					pingFunction.logger.log(requestNumber, flowNumber, "Cannot find string parameter: "
							+ ((StringValue) valueSet.values.get(0)).value);
				} else {
					// Spaces become underscores in names and values, so "Serial No" is sent as
					// "Serial_No".
					String name = itemName.getCurrentValue().replace(" ", "_");

					StringParameter itemValue = StringParameter.findString(((StringValue) valueSet.values.get(1)).value,
							serviceRegistry, pingFunction.stringTable, pingFunction.scratchPad);

					if (itemValue == null) {
						pingFunction.logger.log(requestNumber, flowNumber, "Cannot find string parameter: "
								+ ((StringValue) valueSet.values.get(1)).value);
					} else {
						String value = itemValue.getCurrentValue().replace(" ", "_");
						// A repeated name overwrites the earlier value in the table, but msg keeps
						// both pairs.
						items.put(name, value);
						msg += name + "," + value + " ";
					}
				}
			}
			// The fixed software version is added after the request items, so it replaces any
			// request item with the same name.
			items.put("SoftwareVersion", "1.30.45900");
			msg += "SoftwareVersion,1.30.45900 ";
			
			items.put("DeliverableVersion", FileUtils.getDeliverableVersion(pingFunction.scratchPad));

			msg += "DeliverableVersion," + FileUtils.getDeliverableVersion(pingFunction.scratchPad);
			
			// Success and failure both log the URL and the items sent, and a failure also logs
			// errors[0].
			int rc = pingFunction.webApi.newPingServer(pingFunction.serverConfig.getAltUrl(), items, errors);
			if (rc == 0) {
				pingFunction.pingStatus = 0;
				pingFunction.logger.log(requestNumber, flowNumber, "Ping server successfully at URL: "
						+ pingFunction.serverConfig.getAltUrl() + " items: " + msg);
			} else {
				pingFunction.pingStatus = 1;
				pingFunction.logger.log(requestNumber, flowNumber,
						"Ping server failed at URL: " + pingFunction.serverConfig.getAltUrl() + " items: " + msg
								+ " Ping failed with error message: " + errors[0]);
			}
		}
	}
}
