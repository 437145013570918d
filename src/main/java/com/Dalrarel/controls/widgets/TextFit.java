package com.Dalrarel.controls.widgets;

import com.sun.javafx.scene.control.skin.Utils;

import javafx.scene.control.OverrunStyle;
import javafx.scene.text.Font;
import javafx.scene.text.TextBoundsType;

/**
 * The text of a label as JavaFX would clip it into the given box (no extra line spacing); equal
 * to the text when it fits whole.
 */
final class TextFit
{
	static String fit(Font font, String text, double width, double height, OverrunStyle overrun,
			String ellipsis, TextBoundsType boundsType)
	{
		// The 0 passed is the extra line spacing, so lines are measured at the font's own height.
		return Utils.computeClippedWrappedText(font, text, width, height, 0, overrun, ellipsis, boundsType);
	}
}
