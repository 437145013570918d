package com.Dalrarel.Kernel.WebInterface;

/**
 * Sends the buffered values of StreamingAPI every pollInterval milliseconds while streaming is on.
 */
class PollingThread extends Thread {
	final StreamingAPI api;
	final int pollInterval;

	PollingThread(StreamingAPI api, int pollInterval) {
		this.api = api;
		this.pollInterval = pollInterval;
	}

	@Override
	public void run() {
		// The flag is checked before each send, so the first payload goes out at once.
		while (api.streaming) {
			api.sendPayload();
			try {
				Thread.sleep(pollInterval);
			} catch (InterruptedException e) {
				// An interrupt ends the thread even while streaming stays on.
				return;
			}
		}
	}
}
