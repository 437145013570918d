/*
 * Shows a text value in a JavaFX Label and keeps it current. getKind, called on each refresh,
 * takes the text from a string parameter, a formatted numeric parameter or a scratch-pad data
 * entry. When auto-size is flagged, it shrinks or regrows the font through tasks run later on the
 * FX thread. In touch mode it tracks press, move and release through small handler classes. It
 * raises a type-20 event for a tap that neither drifted too far nor came within 500 ms of the last
 * recorded time. onLayoutChange loads the parameters and refreshes the text before the base layout
 * runs.
 */
package com.Dalrarel.controls.widgets;

import com.Dalrarel.Kernel.decode.OptionNode;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.app.component.control.Updatable;
import com.Dalrarel.core.ScratchPad;

import java.awt.Color;
import java.awt.Toolkit;
import java.io.File;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.TouchEvent;
import javafx.scene.text.Font;
import javafx.scene.text.TextBoundsType;

public class TextLabel extends LayoutComponent implements Updatable {
	public static final int FLAG_TRANSPARENT = 1;
	public static final int FLAG_MULTI_LINE = 2;
	public static final int FLAG_AUTO_SIZE_FONT = 4;
	/**
	 * getSelectionCount returns 0 unless this bit is set.
	 */
	public static final int FLAG_ACTION_256 = 256;
	public static final int FLAG_ACTION_512 = 512;
	/**
	 * Gates the touch and swipe handlers in onLoad; together with bit 256 it makes 1280, the flag
	 * value PidSelectionList gives its rows.
	 */
	public static final int FLAG_TOUCH_GESTURES = 1024;
	public static final int FLAG_ACTION_2048 = 2048;

	protected static final String[] OPTION_NAMES = { "Transparent",
			"MultiLine", "Auto Size Font" };

	// text fields
	public static final int TEXT_INDEX = 0;
	public static final int ICON_INDEX = 1;
	public static final int PARAM_INDEX = 2;
	public static final int SECONDARY_TEXT_INDEX = 3;
	public static final int PRIMARY_TEXT_INDEX = 4;
	public static final int POSITION_INDEX = 5;
	public static final int SIZE_INDEX = 6;
	public static final int FORMAT_INDEX = 7;
	public static final int COLOR_INDEX = 8;
	public static final int FONT_INDEX = 9;
	public static final int BORDER_INDEX = 10;
	public static final int ALIGN_INDEX = 11;
	public static final int STYLE_INDEX = 12;

	private OptionNode dataSource = null;
	private SPDecoder dataSourceRef = null;

	public static final String[] DEFAULT_TEXTS = { null, null, null,
			"Not Specified", "Not Specified", null, null, null, null, null,
			null, null, null };
	/**
	 * Used as the initial intValues, so only the first slot starts with FLAG_TRANSPARENT set.
	 */
	public static final int[] DEFAULT_FLAGS = { FLAG_TRANSPARENT, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0 };

	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;
	public static final int ALIGN_JUSTIFY = 3;

	public static final double[] DEFAULT_NUMBERS = { 0, 0, 4, 0 };

	private int touchStartY;
	/**
	 * Package-private so SwipeDownHandler can clear it. It is true only between an accepted press
	 * and its release, or a cancelling move or swipe.
	 */
	boolean touchActive = false;
	/**
	 * Read once per instance from the AWT toolkit; it scales the move tolerance in onTouchMove.
	 */
	private int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
	/**
	 * Created on the first accepted release and reused for every later one.
	 */
	protected ComponentEvent2 pendingEvent = null;
	/**
	 * Last time passed to setTime, compared with identity's elapsed millis in onTouchPress; 0
	 * disables the debounce.
	 */
	private long lastTouchTime = 0;
	protected Label label = new Label();
	public boolean autoSizeEnabled = false;

	/**
	 * Shared with the shrink tasks, which lower it. originalFontSize is captured once from the
	 * first styled font and is the size restored when the label widens.
	 */
	double currentFontSize = 0;
	double originalFontSize = 0;

	/**
	 * Label width at the last shrink or reset, so that only a later, wider label triggers
	 * regrowing.
	 */
	double lastLabelWidth = 0;

	Font currentFont = null;

	public TextLabel() {
	}

	public TextLabel(ComponentDescriptor aDescriptor, ScratchPad aSPad) {
		super(aDescriptor, aSPad);
		defaultValues = DEFAULT_NUMBERS;
		defaultTextValues = DEFAULT_TEXTS;
		intValues = DEFAULT_FLAGS;
		// The decoder from scratch-pad state 19 resolves the data-source key in textValues[8]
		// inside getKind; if null, that source is skipped.
		this.dataSourceRef = (SPDecoder) aSPad.getState(19);
	}

	@Override
	public void setColor(Color c) {

		// setStyle replaces the whole inline style, so this style and the font-size style written
		// by FontShrinkTask2 overwrite each other.
		label.setStyle(styleResolver.toRgbString(c));

	}

	@Override
	public void setString(int index, String aValue) {
		// Every index is stored; only TEXT_INDEX and ICON_INDEX change the label directly.
		textValues[index] = aValue;

		switch (index) {

		case TEXT_INDEX:

			if (aValue != null) {

				// Auto-size discards the prefix and suffix fields themselves, so they stay cleared
				// until applyStringConfig sets them again.
				if (autoSizeEnabled) {
					styleName = null;
					styleKey = null;
				}

				// A prefix takes precedence: with both set, only the prefix is used, so prefix "["
				// and suffix "]" on "A" show "[A".
				if (styleName != null) {
					label.setText(styleName + aValue);
				} else if (styleKey != null) {
					label.setText(aValue + styleKey);
				} else {
					label.setText(aValue);
				}

			} else {

				// A null text clears the label instead of showing the prefix or suffix alone.
				label.setText("");
				break;
			}

			break;

		case ICON_INDEX:

			setIcon(aValue);

			break;

		}
	}

	@Override
	public void setNumber(int n, double v) {
		values[n] = v;
		switch (n) {
		// Slot 3 drives the transparent bit of mode: any positive value sets it, and zero or
		// negative clears it. Other slots are only stored.
		case 3:

			if (v > 0) {
				mode |= FLAG_TRANSPARENT;
			} else {
				mode &= ~FLAG_TRANSPARENT;
			}

			break;
		}
	}

	@Override
	public void applyStringConfig(String aPrefix, String aSuffix) {

		styleName = aPrefix;
		styleKey = aSuffix;

		// Re-applies the stored text so the new prefix or suffix shows at once.
		setString(0, textValues[0]);

	}

	@Override
	protected void onLoad() {

		clearHandlers();
		label.setWrapText(true);
		// Touch mode wires JavaFX input handlers directly; otherwise listeners are added through
		// addFxListeners with no target node.
		if (componentFactory.touchMode) {
			label.setOnMousePressed(new LabelMousePressHandler(this));
			// Without FLAG_TOUCH_GESTURES none of onTouchPress, onTouchMove or onTouchRelease is
			// reached, so no tap event is raised.
			if ((state.flags & FLAG_TOUCH_GESTURES) != 0) {
				label.setOnTouchPressed(new TouchPressHandler(this));
				label.setOnTouchMoved(new TouchMoveHandler(this));
				label.setOnTouchReleased(new TouchReleaseHandler(this));
				label.setOnSwipeDown(new SwipeDownHandler(this));
				label.setOnSwipeUp(new SwipeResetHandlerOne(this));
				label.setOnSwipeLeft(new SwipeResetHandlerTwo(this));
				label.setOnSwipeRight(new SwipeResetHandlerThree(this));
			}
		} else {
			addFxListeners((Node) null);
		}
		setNumber(0, values[0]);
		setNumber(2, values[2]);
		setString(3, textValues[3]);
		setString(4, textValues[4]);
	}

	protected void onTouchRelease(TouchEvent event) {
		// Fires only when a press was accepted and not cancelled by a long move or a downward
		// swipe. Clearing the flag first gives at most one event per press.
		if (!touchActive) {
			return;
		}
		touchActive = false;
		if (eventHandler != null) {
			// The event is built once, with type 20 and this component as source; PidSelectionList
			// accepts type 20 when global setting 26 is positive.
			if (pendingEvent == null) {
				pendingEvent = new ComponentEvent2(20);
				pendingEvent.source = this;
			}
			eventHandler.onEvent(pendingEvent);
		}

	}

	protected void onTouchMove(TouchEvent event) {

		// The tolerance is screenHeight × 0.005 × setting 29 / 100 pixels. For a 1080-pixel screen
		// and a setting of 100 that is 5.4, so a vertical drift of 6 pixels or more from the press
		// cancels the tap. Only Y is checked.
		if (Math
				.abs((int) event.getTouchPoint().getY() - touchStartY) > (screenHeight
				* 0.005 * globalSettings.getSettingValue(29)) / 100) {
			touchActive = false;
		}

	}

	protected void onTouchPress(TouchEvent event) {

		// With lastTouchTime 10000, a press at 10300 is ignored and one at 10600 is accepted. A
		// clock reading at or below the recorded time is also accepted.
		long l = identity.getElapsedMillis();

		// ignore presses shortly after the last recorded touch
		if (lastTouchTime > 0 && l > lastTouchTime && (l - lastTouchTime) < 500) {
			return;
		}
		touchActive = true;
		// Stored as an int, matching the int cast used in onTouchMove.
		touchStartY = (int) event.getTouchPoint().getY();
	}

	private void clearHandlers() {
	}

	@Override
	public void onReset3() {

		clearHandlers();

	}

	@Override
	public int getSelectionCount(boolean activation) {

		// The activation value is handed to toggleSelectedStyle, and 1 is returned after it;
		// without bit 256 nothing is styled.
		if ((state.flags & 256) == 0) {
			return 0;
		}

		toggleSelectedStyle(activation);
		return 1;
	}

	@Override
	public Node getFxNode() {
		return label;
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor aDescriptor,
			ScratchPad aSPad) {

		return new TextLabel(aDescriptor, aSPad);
	}

	protected void setIcon(String aValue) {

		if (aValue == null) {
			label.setGraphic(null);
		} else {

			// Icons are resolved against the directory in pathNames slot 10. A missing file clears
			// any previous graphic and is logged only when config 30 is enabled.
			String path = pathNames.getDirectoryPath(10) + aValue;
			File file = new File(path);
			if (file.exists()) {
				Image image = new Image(file.toURI().toString());
				label.setGraphic(new ImageView(image));

			} else {
				label.setGraphic(null);
				if (globalSettings.isConfigEnabled(30)) {
					logger.logInfo(0, 0, "file does not exists: " + path);
				}
			}
		}

	}

	@Override
	public int getKind() {

		// Sources are tried in order: string parameter, numeric parameter, then data-source key.
		// The first two return 1 at once and skip the auto-size pass.
		if (stringParam != null)
		{
			label.setText(stringParam.getCurrentValue());
			return 1;
		}

		if (parameter != null) {

			// textValues[11] formats the raw double and textValues[12] the value cast to long,
			// which truncates: with 3.9, "%.1f" gives 3.9 and "%d" gives 3. Without either, "%f"
			// gives six decimals.
			if (textValues[11] != null && textValues[11].length() > 0) {
				label.setText(String.format(textValues[11], parameter
						.getValue()));
			} else if (textValues[12] != null && textValues[12].length() > 0) {
				label.setText(String.format(textValues[12], (long) parameter
						.getValue()));
			} else {
				label.setText(String.format("%f", parameter.getValue()));
			}
			return 1;
		}

		if (textValues[8] != null) {

			// Without a decoder the key cannot resolve, so the method returns 0 without the
			// auto-size pass.
			if (dataSourceRef == null) {
				return 0;
			}

			// Resolved once and cached: a null result is retried on each call, but a found entry
			// is never looked up again.
			if (dataSource == null) {
				dataSource = dataSourceRef.getActiveEntry(textValues[8]);
			}

			// No entry, or an entry with dataPresent of 0 or less, shows an empty string. 1 is
			// returned only when the shown text changes; otherwise the auto-size check still runs.
			String t = dataSource != null && dataSource.dataPresent > 0 ? dataSource.descriptionDisplay
					: "";

			if (t.compareTo(label.getText()) != 0) {
				label.setText(t);
				return 1;
			}

		}

		if ((state.flags & FLAG_AUTO_SIZE_FONT) > 0) {

			// Applies CSS first so getFont reflects stylesheet and inline font-size rules before
			// any size is read.
			label.applyCss();

			if (originalFontSize == 0) {
				originalFontSize = label.getFont().getSize();
			}

			currentFontSize = label.getFont().getSize();
			String fontName = label.getFont().getName();
			currentFont = Font.font(fontName, currentFontSize);

			String fitString = TextFit.fit(currentFont, label.getText(),
					label.getWidth(), label.getHeight(),
					label.getTextOverrun(), label.getEllipsisString(),
					TextBoundsType.LOGICAL);

			// An empty fit result counts as fitting, like an exact match, so no shrink is
			// scheduled.
			if (!(fitString.isEmpty() || label.getText().equals(fitString))) {

				// text does not fit: shrink the font
				lastLabelWidth = label.getWidth();
				Platform.runLater(new FontShrinkTask(this, fontName));

			} else if (originalFontSize > currentFontSize
					&& label.getWidth() > lastLabelWidth) {

				// label grew: restart from the original size
				currentFontSize = originalFontSize;
				currentFont = Font.font(fontName, currentFontSize);
				lastLabelWidth = label.getWidth();
				// With an original size of 14 shrunk to 10 at width 200, a width of 300 resets the
				// size to 14. FontShrinkTask2 then steps down from there and may stay at 14.
				Platform.runLater(new FontShrinkTask2(this, fontName));

			}

		}

		// Font changes happen later on the FX thread, so this path reports 0 even when a resize is
		// queued.
		return 0;
	}

	@Override
	public String toString() {

		return label.getText();
	}

	@Override
	public void onLayoutChange() {

		// Loads slots 6 and 10, which buildProperties offers as String Parameter and Numeric
		// Parameter, before getKind refreshes the text.
		loadTextParam(SIZE_INDEX);
		loadParameter(10);
		getKind();

		if ((state.flags & FLAG_ACTION_512) > 0) {
			onPreLayout();
		}
		// Clearing the recorded time drops any press debounce after each layout change.
		lastTouchTime = 0;
		
		super.onLayoutChange();
	}

	protected void addTypeProperties(OptionMenu apage) {
	}

	@Override
	public OptionMenu buildProperties(ScratchPad apad, int aState) {
		OptionMenu page = new OptionMenu(apad, "LABEL", aState);
		page.label = "Standard";
		addTypeProperties(page);
		page.addChoice(STYLE_INDEX, OPTION_NAMES);
		page.addItem(new OptionItem(TEXT_INDEX, 10, 0, "Text", 0));
		page.addItem(new OptionItem(ICON_INDEX, 10, 0, "Icon", 8));
		page.addItem(new OptionItem(6, 10, 0,
				"String Parameter", 0));
		page.addItem(new OptionItem(10, 10, 0, "Numeric Parameter", 0));
		page.addItem(new OptionItem(11, 10, 0, "Float number format", 0));
		page.addItem(new OptionItem(12, 10, 0, "Numeric number format", 0));
		page.addZoomOption(3);
		return page;
	}

	@Override
	public void populateProperties(final OptionMenu page) {

		// Exposes only the Text item, unlike the full page built by buildProperties.
		page.addItem(new OptionItem(TEXT_INDEX, 10, 0, "Text", 0));

	}

	@Override
	public void onNamedEvent(String aKeyString, String aValueString) {

		// The key goes to slot 4 and the value to slot 3; setString only stores these slots, so
		// the shown text is unchanged.
		setString(PRIMARY_TEXT_INDEX, aKeyString);
		setString(SECONDARY_TEXT_INDEX, aValueString);

	}
	
	
	@Override
	public void onPreLayout() {
	}

	@Override
	public void onLayoutModeChanged(int loadFlag) {
		// The mode value goes to slot 0, which setNumber only stores.
		setNumber(0, loadFlag);
	}

	@Override
	public void setTime(long atime) {
		// Called by PidSelectionList with the value of each type-21 event; it starts the 500 ms
		// press debounce checked in onTouchPress.
		lastTouchTime = atime;
	}

}
