/*
 * Handles the chooser button by letting the user pick a file and installing it as a package.
 * Cancelling the dialog changes nothing. The installer gets the absolute path, a new
 * FilePathProvider, a BinaryFileWriter built on that same provider, and null for its last
 * argument. The window stays open after either alert.
 */
package com.Dalrarel.Applets;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.VATFunctions.functions3.PackageInstaller;
import com.Dalrarel.settings.FilePathProvider;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.stage.FileChooser;

class LoadDeliverableHandler implements EventHandler<ActionEvent> {
	
	final DeliverableChooser owner;
	
	LoadDeliverableHandler(DeliverableChooser owner)
	{
		this.owner = owner;
	}
	
	public void loadDeliverable(ActionEvent event)
	{
		FileChooser fc = new FileChooser();
		fc.setTitle("Choose Deliverable");
		
		
		// showOpenDialog blocks until the dialog closes and returns null on cancel.
		File file = fc.showOpenDialog(owner.stage);

		
		if(file != null)
		{
			String path = file.getAbsolutePath();
			FilePathProvider fpp = new FilePathProvider();
			// A return of zero counts as success; any other value shows the error alert.
			if(PackageInstaller.installPackage(path, fpp, new BinaryFileWriter(fpp), null) != 0)
			{	
				Alert alert = new Alert(AlertType.INFORMATION);
				alert.setTitle("Information Dialog");
				alert.setHeaderText("Error loading deliverable");
				alert.setContentText("Error loading deliverable");
				
				alert.showAndWait();
			}
			else
			{
				Alert alert = new Alert(AlertType.INFORMATION);
				alert.setTitle("Information Dialog");
				alert.setHeaderText("Deliverable loading successful");
				alert.setContentText("Deliverable loading successful");
				
				alert.showAndWait();
			}
		}
	}
	
	@Override
	public void handle(ActionEvent event)
	{
		loadDeliverable(event);
	}

}
