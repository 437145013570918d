/*
 * Mutable pairing of a text with a count that starts at zero.
 */
package com.Dalrarel.core;

public class TextEntry {
	public String text = null;
	public int count = 0;

	public TextEntry() {
		super();
	}

	public TextEntry(String text) {
		super();
		this.text = text;
	}
}
