/*
 * main queues an RTMainLauncher on the Swing event thread. The constructor builds a MainWindow,
 * validates it, sizes and places it to fill the usable screen area, shows it and then runs
 * postInit.
 */
package com.Dalrarel.Applets;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.SwingUtilities;

public class RTMainExe {
	boolean packWindow = false;
	
	public RTMainExe() {
		MainWindow frame = new MainWindow();
		//Validate frames that have preset sizes
		//Pack frames that have useful preferred size info, e.g. from their layout
		
		if (packWindow) {
			frame.pack();
		} else {
			frame.validate();
		}
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// getMaximumWindowBounds leaves out areas such as taskbars, so the window fills the usable
		// desktop rather than the whole screen.
		Rectangle maxBounds = env.getMaximumWindowBounds();
		frame.setMaximizedBounds(maxBounds);
		Dimension mSize = maxBounds.getSize();
		
		frame.setSize(mSize);
		
		Dimension frameSize = frame.getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		
		frame.setLocation(maxBounds.x, maxBounds.y);
		
		frame.setVisible(true);
		
		try {
			// Exceptions from postInit are only printed, so the window that is already visible
			// stays up.
			postInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new RTMainLauncher());
	}
	
	private void postInit() {
	}
}
