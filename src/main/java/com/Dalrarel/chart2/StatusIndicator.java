/*
 * Shows a status as a circle: setState selects steady blue, blinking blue, blinking red or
 * transparent, and setConnectionType swaps the pane's style class. Swing timers fire on the event
 * dispatch thread, so each tick goes through Platform.runLater into a task that changes the circle
 * on the JavaFX thread. updateCircleLayout places and sizes the circle from percentages of the
 * pane's size.
 */
package com.Dalrarel.chart2;

import javafx.application.Platform;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Circle;

import javax.swing.Action;
import javax.swing.Timer;

public class StatusIndicator extends Pane {
	// State
	private static final int STATE_UNSET = -2;
	/**
	 * Off does not leave the circle dark: setState paints it red and starts it blinking.
	 */
	private static final int STATE_OFF = 0;
	private static final int STATE_ON = 1;
	private static final int STATE_BLINKING = 2;

	private static final int CONNECTION_NONE = 0;
	private static final int CONNECTION_USB = 1;

	// Display look
	private String currentStyleClass = null;

	// Content
	public Circle indicator = new Circle();
	public double centerXPercent = 30.0;
	public double centerYPercent = 30.0;
	public double radiusWidthPercent = 0.0;
	public double radiusHeightPercent = 0.0;

	// Internal
	private int state = STATE_UNSET;
	/**
	 * Starts at -1, which matches no type, so the first setConnectionType call always applies a
	 * class, even for 0.
	 */
	private int connectionType = -1;
	boolean blueVisible = true;
	boolean redVisible = true;

	private Action blueBlinkAction = new BlueBlinkAction(this);
	/**
	 * Repeats every 250 ms until stopped, so one full blue on-off cycle takes 500 ms.
	 */
	private Timer blueTimer = new Timer(250, blueBlinkAction);

	final void queueBlueToggle() {
		Platform.runLater(new BlueBlinkTask(this));
	}

	private Action redBlinkAction = new RedBlinkAction(this);
	private Timer redTimer = new Timer(500, redBlinkAction);

	final void queueRedToggle() {
		Platform.runLater(new RedBlinkTask(this));
	}

	public StatusIndicator() {
		this.getChildren().addAll(indicator);

		widthProperty().addListener(new ChartRangeListener(this));
		heightProperty().addListener(new ChartScaleListener(this));
	}

	public void setConnectionType(int type) {
		if (connectionType == type)
			return;
		
		connectionType = type;

		// Any value other than 0 or 1 gets the Bluetooth class.
		if (connectionType == CONNECTION_NONE)
			currentStyleClass = "StatusBarVCI_NotConnected";
		else if (connectionType == CONNECTION_USB)
			currentStyleClass = "StatusBarVCI_USB";
		else
			currentStyleClass = "StatusBarVCI_Bluetooth";

		// Clearing first leaves exactly one class on the pane.
		getStyleClass().clear();
		getStyleClass().add(currentStyleClass);
	}

	public void setState(int target) {
		// Repeating the current state returns early, so a blink already running is not restarted.
		if (state == target)
			return;

		if (state == STATE_BLINKING)
			blueTimer.stop();

		if (state == STATE_OFF) {
		}

		// Stopped on every change, so only the new state can start a timer again.
		redTimer.stop();

		state = target;
		if (state == STATE_ON) {
			indicator.setStyle("-fx-fill: blue;");
		} else if (state == STATE_BLINKING) {
			indicator.setStyle("-fx-fill: blue;");
			blueVisible = true;

			blueTimer.start();
		} else if (state == STATE_OFF) {
			indicator.setStyle("-fx-fill: red;");
			redVisible = true;

			redTimer.start();
		} else {
			indicator.setStyle("-fx-fill: transparent;");
		}
	}

	public void updateCircleLayout() {
		double r, h = getHeight(), w = getWidth();

		/* Size is not known yet, skip it */
		if ((w == 0) || (h == 0))
			return;

		double cx = w * centerXPercent / 100.0;
		double cy = h * centerYPercent / 100.0;

		indicator.setCenterX(cx);
		indicator.setCenterY(cy);

		// Example: w=200, h=100 with both radius percents at 0 gives centre (60, 30) and radius
		// h/2=50.
		if (radiusWidthPercent > 0)
			r = w * radiusWidthPercent / 100.0;
		else if (radiusHeightPercent > 0)
			r = h * radiusHeightPercent / 100.0;
		else if (w > h)
			r = h / 2;
		else
			r = w / 2;

		indicator.setRadius(r);
	}
}
