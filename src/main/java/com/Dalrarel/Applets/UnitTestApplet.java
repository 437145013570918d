/*
 * A Swing applet with one absolutely placed button. Through UnitTestButtonListener, a click calls
 * onRunClicked, which runs all unit tests by creating a new UnitTestRunner and calling runAll.
 */
package com.Dalrarel.Applets;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JApplet;
import javax.swing.JButton;

public class UnitTestApplet extends JApplet {
	private static final long serialVersionUID = 1L;

	boolean useSystemProps = false;

	JButton runButton = new JButton();

	public String getParameterOrDefault(String key, String def) {
		return useSystemProps ? System.getProperty(key, def) : (getParameter(key) != null ? getParameter(key) : def);
	}

	@Override
	public void init() {
		try {
			buildUi();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void buildUi() {
		// A null layout leaves placement entirely to the explicit bounds set on the button.
		this.getContentPane().setLayout(null);
		runButton.setBounds(new Rectangle(23, 19, 117, 53));
		runButton.setText("Run Unit Testing");
		runButton.addActionListener(new UnitTestButtonListener(this));
		this.getContentPane().add(runButton);
	}

	//Get Applet information
	@Override
	public String getAppletInfo() {
		return "Applet Information";
	}

	@Override
	public String[][] getParameterInfo() {
		// Null tells the applet host that no parameters are described.
		return null;
	}

	public void onRunClicked(ActionEvent e) {
		//Run unit Tests:
		com.Dalrarel.test.UnitTestRunner runner = new com.Dalrarel.test.UnitTestRunner();
		runner.runAll();
	}


}
