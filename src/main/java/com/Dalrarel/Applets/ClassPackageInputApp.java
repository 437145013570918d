/*
 * Shows a small JavaFX form that collects a class name, a package name and a ScrType flag, and
 * attaches a CreateFileHandler holding those three controls to the Ok button. The stage is shown
 * first, and the controls are then added to the grid one per row, from row 0 to row 3.
 */
package com.Dalrarel.Applets;

import javafx.application.Application;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class ClassPackageInputApp extends Application {
	
	Stage primaryStage;
	
	/**
	 * Starts the JavaFX runtime with this class as the application; launch returns only after the
	 * application exits, and it can run only once per JVM.
	 */
	public static void launchApp(String[] args) {

        launch(args);
		
	}
	

	@Override
    public void start(Stage primaryStage) {
		this.primaryStage = primaryStage;
		
		primaryStage.setX(500);
		primaryStage.setY(500);
		
		primaryStage.setWidth(500);
		primaryStage.setHeight(300);
		
		primaryStage.setTitle("Enter class name and package");
		
		GridPane root = new GridPane();
		root.setPadding(new Insets(10, 10, 10, 10)); 
		root.setVgap(5);
        root.setHgap(5);

		Scene scene = new Scene(root);
		primaryStage.setScene(scene);
		primaryStage.show();
		
		final TextField nameField = new TextField();
		nameField.setPromptText("Class name:");
		nameField.setPrefWidth(500);
		
		nameField.getText(); 
		
		GridPane.setConstraints(nameField, 0, 0);
		
		root.getChildren().add(nameField);
		
		final TextField packageField = new TextField();
		packageField.setPromptText("Package name (starting after VATFunctions.):");
		
		packageField.getText();
		
		GridPane.setConstraints(packageField, 0, 1);
		
		root.getChildren().add(packageField);
		
		final CheckBox scrTypeCheck = new CheckBox();
		scrTypeCheck.setText("Is ScrType?");
		
		GridPane.setConstraints(scrTypeCheck, 0, 2);
		root.getChildren().add(scrTypeCheck);
		
		Button selectButton = new Button();
		selectButton.setText("Ok");
		

		// The handler receives the controls themselves rather than their text, so anything it
		// reads from them is their content at click time; the package field comes before the name
		// field in its arguments.
		selectButton.setOnAction(new CreateFileHandler(this, packageField, nameField, scrTypeCheck));
		
		GridPane.setConstraints(selectButton, 0, 3);
		
		root.getChildren().add(selectButton);
	}
}
