/*
 * A Swing applet whose init hands its content pane to a new MainController, with no Stage and mode
 * 0, and prints any exception instead of failing the load.
 */
package com.Dalrarel.Applets;

import java.awt.BorderLayout;

import javax.swing.JApplet;

public class RTMainApplet extends JApplet {
	
	private static final long serialVersionUID = 1L;

	boolean useSystemProps = false;
	
	BorderLayout layout = new BorderLayout();

	/**
	 * Reads a system property in place of an applet parameter when useSystemProps is set; in
	 * either case a missing value yields def.
	 */
	public String getParameter(String key, String def) {
		return useSystemProps ? System.getProperty(key, def) : (getParameter(key) != null ? getParameter(key) : def);
	}
	
	@Override
	public void init() {
		try {
			buildContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void buildContent() {
		
		new MainController(true, this.getContentPane(), null, 0);
	}

}
