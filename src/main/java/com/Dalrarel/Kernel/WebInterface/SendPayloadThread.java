package com.Dalrarel.Kernel.WebInterface;

import com.Dalrarel.Kernel.FileUtils;

/**
 * Sends one payload built by StreamingAPI.sendPayload, then sets threadDone for the waiting caller.
 */
class SendPayloadThread extends Thread {
	final StreamingAPI api;
	final String[] keys;
	final String[] values;
	final String[] intKeys;
	final int[] intValues;
	final String[] doubleKeys;
	final double[] doubleValues;
	final String[] messages;
	final char[] strError;

	SendPayloadThread(StreamingAPI api, String[] keys, String[] values, String[] intKeys, int[] intValues,
			String[] doubleKeys, double[] doubleValues, String[] messages, char[] strError) {
		this.api = api;
		this.keys = keys;
		this.values = values;
		this.intKeys = intKeys;
		this.intValues = intValues;
		this.doubleKeys = doubleKeys;
		this.doubleValues = doubleValues;
		this.messages = messages;
		this.strError = strError;
	}

	@Override
	public void run() {
		String url = api.serverSettings.getAcxpUrl();
		String password = FileUtils.getPassword(api.pad);
		// Each string is passed with its char length, and an empty array with length 0 fills the
		// slot after the URL.
		api.fDLLSendStandardPayload(url.toCharArray(), url.length(), new char[0], 0, password.toCharArray(), password.length(),
				keys, values, intKeys, intValues, doubleKeys, doubleValues, messages, strError);
		// This is set only after the library call returns, so the caller waiting on it knows the
		// send has finished. If the call throws, it is never set.
		api.threadDone = true;
	}
}
