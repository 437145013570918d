/*
 * Declares bounds that are set as x, y, width and height and read back as one java.awt.Rectangle.
 */
package com.Dalrarel.app.component.control;

import java.awt.Rectangle;

public interface ComponentHolder {
	public void setBounds(int x, int y, int width, int height);
	public Rectangle getBounds();
}
