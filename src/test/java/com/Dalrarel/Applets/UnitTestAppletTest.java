package com.Dalrarel.Applets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The applet's button runs the program's unit tests (test.UnitTestRunner) and reports in a message box. */
class UnitTestAppletTest
{
	@Test
	void runButtonRunsTheTestsAndReportsAllPassed() throws Exception
	{
		UnitTestApplet applet = new UnitTestApplet();
		// init builds the components on the event thread. It must finish before runButton exists
		// to be clicked.
		SwingUtilities.invokeAndWait(applet::init);
		// invokeLater, not invokeAndWait: the click opens a modal message box that blocks the
		// event-thread call until it closes, so this thread must stay free to close it.
		SwingUtilities.invokeLater(applet.runButton::doClick);
		assertEquals("All tests are completed OK!", closeMessage());
	}

	/** Waits for the runner's modal message box, closes it and gives its text. */
	private static Object closeMessage() throws Exception
	{
		// Polls 300 times at 100 ms, about 30 seconds. If no box shows, it returns null and the
		// assertion fails.
		for (int tries = 0; tries < 300; tries++)
		{
			for (Window w : Window.getWindows())
			{
				JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(((JDialog) w).getContentPane()) : null;
				if (pane != null)
				{
					SwingUtilities.invokeLater(w::dispose);
					return pane.getMessage();
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	private static JOptionPane find(Container c)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof JOptionPane)
				return (JOptionPane) child;
			if (child instanceof Container && find((Container) child) != null)
				return find((Container) child);
		}
		return null;
	}
}
