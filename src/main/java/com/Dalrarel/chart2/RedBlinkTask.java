/*
 * Runs on the JavaFX thread and makes one blink step, flipping the red flag and painting the
 * circle red or transparent to match.
 */
package com.Dalrarel.chart2;

class RedBlinkTask implements Runnable {

	final StatusIndicator owner;

	RedBlinkTask(StatusIndicator owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.redVisible = !owner.redVisible;

		if (owner.redVisible)
			owner.indicator.setStyle("-fx-fill: red;");
		else
			owner.indicator.setStyle("-fx-fill: transparent;");
	}

}
