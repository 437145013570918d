/*
 * Runs later on the JavaFX thread once a TextLabel has widened. It re-fits the label's text
 * starting from the size getKind restored, lowers the shared currentFontSize one pixel at a time
 * and writes the result as the label's inline font-size style.
 */
package com.Dalrarel.controls.widgets;

import javafx.scene.text.Font;
import javafx.scene.text.TextBoundsType;

class FontShrinkTask2 implements Runnable {
	final TextLabel label;
	final String fontName;

	FontShrinkTask2(TextLabel label, String fontName) {
		this.label = label;
		this.fontName = fontName;
	}

	@Override
	public void run() {

		String fitString = TextFit.fit(label.currentFont, label.label.getText(),
				label.label.getWidth(), label.label.getHeight(),
				label.label.getTextOverrun(), label.label.getEllipsisString(),
				TextBoundsType.LOGICAL);

		Font.font(fontName, label.currentFontSize);

		// Stops at the first size where the fitted text equals the full text, or at 5. For
		// example, starting from 14, a first fit at 11 ends at 11px.
		while (label.label.getText().equals(fitString) == false
				&& label.currentFontSize > 5) {

			label.currentFontSize -= 1;

			fitString = TextFit.fit(Font.font(fontName, label.currentFontSize),
					label.label.getText(), label.label.getWidth(),
					label.label.getHeight(), label.label.getTextOverrun(),
					label.label.getEllipsisString(), TextBoundsType.LOGICAL);
		}

		label.label.setStyle("-fx-font-size: " + label.currentFontSize + "px");

	}

}
