/*
 * Runs on the JavaFX thread and makes one blink step, flipping the blue flag and painting the
 * circle blue or transparent to match.
 */
package com.Dalrarel.chart2;

class BlueBlinkTask implements Runnable {

	final StatusIndicator owner;

	BlueBlinkTask(StatusIndicator owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.blueVisible = !owner.blueVisible;

		if (owner.blueVisible)
			owner.indicator.setStyle("-fx-fill: blue;");
		else
			owner.indicator.setStyle("-fx-fill: transparent;");
	}

}
