package com.Dalrarel.Applets;

import java.applet.Applet;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Does an applet host's part for the applets here: creates the applet named by the first argument
 * (for example com.Dalrarel.Applets.UnitTestApplet), gives it a frame, calls init and start.
 */
public class AppletHost
{
	public static void main(String[] args) throws Exception
	{
		// The applet is built on the main thread, before the Swing thread runs; with no first
		// argument main ends in an exception.
		Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame(args[0]);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.add(applet);
			frame.setSize(800, 600);
			// init runs before the frame is shown, and start runs only after it.
			applet.init();
			frame.setVisible(true);
			applet.start();
		});
	}
}
