/*
 * About box with an icon on the left, four stacked text labels beside it and an OK button below.
 * The constructor builds the whole layout once, and the caller positions, packs and shows the
 * dialog.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDialog extends JDialog implements ActionListener {


    private static final long serialVersionUID = 1L;
	JPanel rootPanel = new JPanel();
	
	JPanel centerPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	JPanel iconPanel = new JPanel();
	JPanel textPanel = new JPanel();
	
	JButton okButton = new JButton();
	
	JLabel iconLabel = new JLabel();
	JLabel titleLabel = new JLabel();
	JLabel versionLabel = new JLabel();
	JLabel copyrightLabel = new JLabel();
	JLabel extraLabel = new JLabel();
	
	ImageIcon icon = new ImageIcon();
	
	BorderLayout rootLayout = new BorderLayout();
	BorderLayout centerLayout = new BorderLayout();
	FlowLayout buttonLayout = new FlowLayout();
	GridLayout gridLayout = new GridLayout();
	
	String titleText = "";
	String versionText = "1.0";
	String copyrightText = "Copyright (c) 2007";
	String extraText = "";
	
	public AboutDialog() { 
		this(null);
	}
	
	/**
	 * Any exception raised while building, for example while loading the image, is printed and not
	 * rethrown, so a dialog is still returned, possibly only partly filled.
	 */
	public AboutDialog(Frame parent) {
		super(parent);
		try {
			// Closing the window disposes the dialog, which is the same thing the OK button does.
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			buildLayout();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private void buildLayout() {
		// The name is resolved relative to ScreenConfigFrame's package, so the image must sit
		// beside that class among the resources.
		icon = new ImageIcon(ScreenConfigFrame.class.getResource("about.png"));
		
		iconLabel.setIcon(icon);
		setTitle("About");
		
		rootPanel.setLayout(rootLayout);
		centerPanel.setLayout(centerLayout);
		buttonPanel.setLayout(buttonLayout);
		iconPanel.setLayout(buttonLayout);
		iconPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		gridLayout.setRows(4);
		gridLayout.setColumns(1);
		titleLabel.setText(titleText);
		versionLabel.setText(versionText);
		copyrightLabel.setText(copyrightText);
		extraLabel.setText(extraText);
		textPanel.setLayout(gridLayout);
		// The 60-pixel left inset separates the text column from the icon.
		textPanel.setBorder(BorderFactory.createEmptyBorder(10,60,10,10));
		okButton.setText("OK");
		okButton.addActionListener(this);
		iconPanel.add( iconLabel, null);
		centerPanel.add(iconPanel, BorderLayout.WEST);
		getContentPane().add(rootPanel, null);
		textPanel.add( titleLabel, null);
		textPanel.add( versionLabel, null);
		textPanel.add( copyrightLabel, null);
		textPanel.add( extraLabel, null);
		centerPanel.add( textPanel, BorderLayout.CENTER);
		buttonPanel.add( okButton, null);
		rootPanel.add( buttonPanel, BorderLayout.SOUTH);
		rootPanel.add( centerPanel, BorderLayout.NORTH);
		
		setResizable(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// This listener is registered only on the OK button, and the source check keeps any other
		// source from closing the dialog.
		if (e.getSource() == okButton) {
			dispose();							
		}
	}
}
