/*
 * Shows a 500 by 300 window at screen position 500,500 with one centred button that loads a
 * deliverable through LoadDeliverableHandler.
 */
package com.Dalrarel.Applets;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

/**
 * Deliverable Chooser application
 * 
 * Lets the user pick a deliverable file and load it
 *
 */

public class DeliverableChooser extends Application
{
	/**
	 * Set in start and read by LoadDeliverableHandler to own its file dialog.
	 */
	Stage stage;
	
	public static void startApp(String[] args)
	{
		launch(args);
	}
	
	@Override
	public void start(Stage primaryStage)
	{	
		stage = primaryStage;
		primaryStage.setX(500);
        primaryStage.setY(500);
        primaryStage.setWidth(500);
        primaryStage.setHeight(300);
        
		primaryStage.setTitle("Choose Deliverable");

		BorderPane root = new BorderPane();
        Scene scene = new Scene(root);

        primaryStage.setScene(scene);
        primaryStage.show();
        Button btnPkg = new Button("Load Deliverable");
		// The handler gets this application so it can reach the stage.
		btnPkg.setOnAction(new LoadDeliverableHandler(this));			
		root.setCenter(btnPkg);
	}
	

}
