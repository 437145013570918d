/*
 * Performs one reachability check for a PingServerFunction and stores the outcome in its
 * pingStatus (0 reachable, 1 failed). It loads server settings from scratch pad slot 76, creating
 * them when absent, and derives a host name from the alternate URL. The function's flags then pick
 * a socket to a public site or to that host, an HTTP GET against the license endpoint, or else a
 * ping through the JMCH or web interface API. The thread talks to execute only through the
 * function's shared fields.
 */
package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.core.ServerSettings;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Hashtable;

class PingServerThread extends Thread {
	/**
	 * Used only to tag log messages.
	 */
	final int requestNumber, flowNumber;
	final PingServerFunction pingFunction;

	PingServerThread(PingServerFunction pingServerFunction, int requestNumber, int flowNumber) {
		pingFunction = pingServerFunction;

		this.requestNumber = requestNumber;
		this.flowNumber = flowNumber;
	}

	@Override
	public void run() {
		// 2: ping pending
		pingFunction.pingStatus = 2;
		pingFunction.serverConfig = (ServerSettings) pingFunction.scratchPad.getState(76);

		// Settings created here are kept on the function object only; they are not added to slot
		// 76.
		if (pingFunction.serverConfig == null) {
			pingFunction.serverConfig = new ServerSettings(pingFunction.scratchPad);
		}

		String primaryURL = pingFunction.serverConfig.getAltUrl();

		if (primaryURL.contains("//")) {
			primaryURL = primaryURL.substring(primaryURL.indexOf("//") + 2); // skips //
			if (primaryURL.contains("/")) { // grab up to next /
				primaryURL = primaryURL.substring(0, primaryURL.indexOf("/"));
			}
		}

		String host = "www.google.com";

		// flags 1 (internet), 4 (host) and 8 (license) check reachability directly
		if ((pingFunction.checkFlags & 1) > 0
				|| (pingFunction.checkFlags & 4) > 0
				|| (pingFunction.checkFlags & 8) > 0) {

			Socket socket = null;
			boolean connected = false;

			try {
				// The full alternate URL, with scheme and path, is needed for the HTTP license
				// check.
				String serverAddr = pingFunction.serverConfig.getAltUrl();

				if ((pingFunction.checkFlags & 1) > 0) {
					socket = new Socket(host, 80);
				} else {
					if ((pingFunction.checkFlags & 4) > 0) {
						// The port is dropped ("name:port" becomes "name"), and the connection
						// always goes to port 80.
						String address = primaryURL.contains(":")
								? primaryURL.substring(0, primaryURL.indexOf(":"))
								: primaryURL;
						socket = new Socket(address, 80);
					} else if ((pingFunction.checkFlags & 8) > 0) {
						// pingUrl returns 0 only for HTTP 200, so any other response code or any
						// exception marks the check as failed.
						int pingRes = PingServerFunction.pingUrl(serverAddr + "/v1/techpro/license/purchase/skus");
						if (pingRes == 0) {
							connected = true;
						} else {
							pingFunction.logger.logError(requestNumber, flowNumber,
									"Couldn't reach server: " + serverAddr + " Tried the URL - "
											+ (serverAddr + "/v1/techpro/license/purchase/skus"));
							connected = false;
						}
					} else {
						socket = new Socket(primaryURL, 80);
					
					}
				}

				// A socket object exists only after a connect succeeded, because the constructor
				// throws otherwise; the license branch sets connected itself and leaves socket
				// null.
				if (socket != null) {
					connected = true;
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The socket is closed right away, since only the success of the connect is
				// tested.
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
					}
				}
			}

			// An exception leaves connected false, so the status becomes 1.
			if (connected == false) {
				pingFunction.pingStatus = 1;
			} else {
				pingFunction.pingStatus = 0;
			}

			socket = null;
		} else {
			String errors[] = new String[1];
			int rc;

			// Reached when none of bits 1, 4 and 8 is set.
			if (pingFunction.kernelProduct.compareTo("JMCH") == 0) {
				// flag 2 selects the server URL instead of the alternate one
				if ((pingFunction.checkFlags & 2) > 0) {
					rc = pingFunction.jmchApi.pingServer(pingFunction.serverConfig.getServerUrl(),
							PingServerFunction.adminUserName, PingServerFunction.adminPassword, errors);
				} else {
					rc = pingFunction.jmchApi.pingServer(pingFunction.serverConfig.getAltUrl(),
							PingServerFunction.adminUserName, PingServerFunction.adminPassword, errors);
				}
			} else {
				// Products other than JMCH ping the alternate URL through the web API with an
				// empty item table.
				rc = pingFunction.webApi.newPingServer(pingFunction.serverConfig.getAltUrl(), new Hashtable<String, String>(),
						errors);
			}

			// Only return code 0 counts as reachable; otherwise the error text from errors[0] is
			// logged.
			if (rc == 0) {
				pingFunction.pingStatus = 0;
			} else {
				pingFunction.pingStatus = 1;
				pingFunction.logger.log(requestNumber, flowNumber, "URL: " + pingFunction.serverConfig.getAltUrl()
						+ " Ping failed with error message: " + errors[0]);
			}
		}
	}
}
