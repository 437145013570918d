/*
 * Lets the user pick a .txt file and shifts every character except carriage returns and line feeds
 * by doubling it and adding 15. It writes the result as UTF-8 to a file in the same folder whose
 * name is prefixed with Enc_. handle only forwards to onAction, which does all the work on the
 * JavaFX event thread.
 */
package com.Dalrarel.Applets;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Stage;

import javax.swing.JOptionPane;

class EncryptActionHandler implements EventHandler<ActionEvent> {
	final Stage window;
	final FileEncryptApp owner;
	
	EncryptActionHandler(FileEncryptApp pOwner, Stage pWindow) {
		owner = pOwner;
		window = pWindow;
	}
	
	public void onAction(ActionEvent t) {
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle("Choose File");
		ExtensionFilter extFilter = new ExtensionFilter("TXT", "*.txt");
		fileChooser.getExtensionFilters().add(extFilter);
		File file = fileChooser.showOpenDialog(window);
		if (file != null) {
			String fullPath = file.getAbsolutePath();
			// Splitting at the last separator keeps the directory, so /data/a.txt becomes
			// /data/Enc_a.txt.
			String inputName = fullPath.substring(fullPath.lastIndexOf(File.separator) + 1);
			String outputName = "Enc_" + inputName;
			String outputPath = fullPath.substring(0, fullPath.lastIndexOf(File.separator) + 1) + outputName;
			BufferedReader reader = null;
			try {
				// FileReader decodes with the default charset while the output is written as
				// UTF-8; a missing file ends the action without any message.
				reader = new BufferedReader(new FileReader(fullPath));
			} catch (FileNotFoundException e1) {
				//File not found.
				return;
			}
			
			String xInput = "";
			Charset utf8 = Charset.forName("UTF-8");
			try {
				int nextByte = 0;
				while ((nextByte = reader.read()) != -1) {
					if (nextByte != '\n' && nextByte != '\r') { //Letters and other stuff								
						char nextChar = (char) nextByte;
						
						// Char arithmetic wraps at 65536: 'A' (65) becomes 145, while 40000
						// doubles to 80000, wraps to 14464 and ends as 14479.
						nextChar *= 2;
						nextChar += 15;
						
						if (xInput.equals("")) {
							xInput = String.valueOf(nextChar);
						} else {
							xInput += nextChar;
						}
					} else { //New Line
						// Line breaks are copied unchanged, so the output keeps the input's line
						// structure.
						xInput += (char)nextByte;
					}
				}
				
				File oFile = new File(outputPath);
				OutputStreamWriter oWriter = new OutputStreamWriter(new FileOutputStream(oFile), utf8);
				PrintWriter oStream = new PrintWriter(oWriter);
				// println adds one line separator after the last converted character.
				oStream.println(xInput);
				oStream.close();
				JOptionPane.showMessageDialog(null,"Encryption complete: \n" + outputPath);  
				reader.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void handle(ActionEvent t) {
		onAction(t);
	}
}
