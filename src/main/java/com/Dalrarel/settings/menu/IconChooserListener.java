/*
 * Handles an IconOption's browse button. It opens the chooser in the directory pathNames gives for
 * 10, and on approval shows the chosen file's name in the text field and commits it as text,
 * storing only the name and not its folder.
 */
package com.Dalrarel.settings.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

class IconChooserListener implements ActionListener {
	final IconOption owner;
	
	IconChooserListener(IconOption owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.fileChooser.setCurrentDirectory(new File(owner.pathNames.getDirectoryPath(10)));
	    int status = owner.fileChooser.showDialog(new JPanel(), "Select Icon");
	    if (status == JFileChooser.APPROVE_OPTION) {
	      File selectedFile = owner.fileChooser.getSelectedFile();
	      owner.pathField.setText(selectedFile.getName());
	      owner.text = selectedFile.getName();
	      owner.commit();
	    }
	}
}
