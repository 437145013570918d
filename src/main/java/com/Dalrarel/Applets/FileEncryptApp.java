/*
 * Opens a 500 by 300 JavaFX window at screen position 500,500 that holds one button; the button
 * runs EncryptActionHandler with this window, so the file chooser opens over it.
 */
package com.Dalrarel.Applets;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

public class FileEncryptApp extends Application {
	
	Stage primaryStage;
	
	/**
	 * Starts the JavaFX runtime with this class as the application; the call returns only after
	 * the application exits.
	 */
	public static void launchApp(String[] args) {

        launch(args);
		
	}
	

	@Override
    public void start(Stage primaryStage) {
		primaryStage.setX(500);
		primaryStage.setY(500);
		
		primaryStage.setWidth(500);
		primaryStage.setHeight(300);
		
		primaryStage.setTitle("Choose File");
		
		BorderPane root = new BorderPane();
		Scene scene = new Scene(root);
		primaryStage.setScene(scene);
		
		primaryStage.show();
		
		Button selectButton = new Button();
		selectButton.setText("Select File To Encrypt");

		selectButton.setOnAction(new EncryptActionHandler(this, primaryStage));
		
		root.setCenter(selectButton);
	}
}
