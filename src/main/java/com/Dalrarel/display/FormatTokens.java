package com.Dalrarel.display;

import java.awt.event.KeyEvent;

/**
 * Keys the on-screen keyboard presses: DIGIT_KEYS[n] is the numeric keypad key of digit n, used to
 * type a character code as Alt plus keypad digits.
 */
public interface FormatTokens
{
	/**
	 * Indexed by digit value, so the keys must stay in order 0 to 9 for a typed code to come out
	 * right.
	 */
	public static final int[] DIGIT_KEYS = {
		KeyEvent.VK_NUMPAD0, KeyEvent.VK_NUMPAD1, KeyEvent.VK_NUMPAD2, KeyEvent.VK_NUMPAD3, KeyEvent.VK_NUMPAD4,
		KeyEvent.VK_NUMPAD5, KeyEvent.VK_NUMPAD6, KeyEvent.VK_NUMPAD7, KeyEvent.VK_NUMPAD8, KeyEvent.VK_NUMPAD9 };
}
