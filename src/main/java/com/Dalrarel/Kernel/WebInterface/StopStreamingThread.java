package com.Dalrarel.Kernel.WebInterface;

import com.Dalrarel.Kernel.FileUtils;

/**
 * Tells the streaming library to stop, then sets threadDone for the waiting stopStreaming.
 */
class StopStreamingThread extends Thread {
	final StreamingAPI api;
	final String alertType;

	StopStreamingThread(StreamingAPI api, String alertType) {
		this.api = api;
		this.alertType = alertType;
	}

	@Override
	public void run() {
		String url = api.serverSettings.getAcxpUrl();
		String password = FileUtils.getPassword(api.pad);
		api.fDLLStopStreaming(url.toCharArray(), url.length(), alertType.toCharArray(), alertType.length(), password.toCharArray(), password.length());
		// This is set only after the stop call returns, so stopStreaming knows the library was
		// told to stop. If the call throws, it is never set.
		api.threadDone = true;
	}
}
