/*
 * Shows a JavaFX window with four cascading combo boxes and a result label, all backed by a kernel
 * lookup. The components are built once as static fields, then registered into a ScratchPad that
 * backs the KernelLookup. The first combo is filled at start, each later combo is filled by the
 * listener of the combo above it, and the fourth shows a single result in the label.
 */
package com.Dalrarel.Applets;

import com.Dalrarel.Kernel.ElapsedTimer;
import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.Kernel.VATFunctionRegistry;
import com.Dalrarel.b.fileformat.BinaryDataProvider;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;

import javafx.application.Application;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class SelectionApp extends Application{
	
	Stage primaryStage;
	/**
	 * These are built in declaration order when the class loads, each from the ones above it, and
	 * are shared by every call to start.
	 */
	private static ElapsedTimer kernelContext = new ElapsedTimer();
	private static FilePathProvider dataStore = new FilePathProvider();
	private static ErrorLogger keyStore = new ErrorLogger(dataStore, true);
	private static IniSettings cipherKey = new IniSettings(dataStore, keyStore);
	private static ApplicationConfig unlockFlags = new ApplicationConfig(cipherKey, true);
	private static Catalog sessionKey = new BinaryDataProvider(dataStore, unlockFlags, cipherKey, false);
	private static VATFunctionRegistry kernelTask = new VATFunctionRegistry(sessionKey);
	
	public static void launchApp(String[] args) {
        launch(args);
	}
	
	@Override
    public void start(Stage primaryStage) {
		ScratchPad elapsedDecoderContext = new ScratchPad(119);
		// Uses the same slot numbers that NanoKernelBinaryCreation uses for these components.
		elapsedDecoderContext.addState(kernelContext, 8);
		elapsedDecoderContext.addState(dataStore, 6);
		elapsedDecoderContext.addState(keyStore, 4);
		elapsedDecoderContext.addState(cipherKey, 21);
		elapsedDecoderContext.addState(unlockFlags, 7);
		elapsedDecoderContext.addState((BinaryDataProvider) sessionKey, 1);
		elapsedDecoderContext.addState(kernelTask, 5);
		
		final KernelLookup model = new KernelLookup(elapsedDecoderContext);
		
		this.primaryStage = primaryStage;
		
		primaryStage.setX(500);
		primaryStage.setY(500);
		
		primaryStage.setWidth(500);
		primaryStage.setHeight(600);
		
		primaryStage.setTitle("Select something");
		
		GridPane root = new GridPane();
		root.setPadding(new Insets(10, 10, 10, 10)); 
		root.setVgap(5);
        root.setHgap(5);

		Scene scene = new Scene(root);
		primaryStage.setScene(scene);
		primaryStage.show();
		
		final ObservableList<String> fItems = FXCollections.observableArrayList();
		final ComboBox<String> firstCombo = new ComboBox<String>(fItems);
		firstCombo.setPrefWidth(500);
		GridPane.setConstraints(firstCombo, 0, 0);
		
		root.getChildren().add(firstCombo);
		
		//ScrType:
		String scrType = null;
		// One array is shared by all four listeners and the first lookup, so a change to
		// filters[0] would apply to every later lookup; here it holds null.
		final String[] filters = new String[1];
		filters[0] = scrType;
		
		// No level has been chosen yet, so all four arguments are null.
		fItems.addAll(model.lookupVehicles(null, null, null, null, filters));
        
		ObservableList<String> sItems = FXCollections.observableArrayList();
		ComboBox<String> secondCombo = new ComboBox<String>(sItems);
		secondCombo.setPrefWidth(500);
		GridPane.setConstraints(secondCombo, 0, 1);
		
		root.getChildren().add(secondCombo);
		
		ObservableList<String> tItems = FXCollections.observableArrayList();
		ComboBox<String> thirdCombo = new ComboBox<String>(tItems);
		thirdCombo.setPrefWidth(500);
		GridPane.setConstraints(thirdCombo, 0, 2);
		
		root.getChildren().add(thirdCombo);
		
		ObservableList<String> foItems = FXCollections.observableArrayList();
		ComboBox<String> fourthCombo = new ComboBox<String>(foItems);
		fourthCombo.setPrefWidth(500);
		GridPane.setConstraints(fourthCombo, 0, 3);
		
		root.getChildren().add(fourthCombo);
		
		Label resultLabel = new Label();
	    GridPane.setConstraints(resultLabel, 0, 4); 
	    
	    root.getChildren().add(resultLabel); 
		
		// Each listener clears the lists below its own combo before refilling the next one, so
		// changing a higher choice drops stale lower choices.
		firstCombo.setOnAction(new FirstComboListener(this, foItems, tItems, sItems, model, firstCombo, filters));
		// Arguments are taken by position: this listener stores foItems as its tItems and tItems
		// as its foItems, and then refills the latter, which is the third combo's list.
		secondCombo.setOnAction(new SecondComboListener(this, foItems, tItems, model, firstCombo, secondCombo, filters));
		thirdCombo.setOnAction(new ThirdComboListener(this, foItems, model, firstCombo, secondCombo, thirdCombo, filters));
		fourthCombo.setOnAction(new FourthComboListener(this, resultLabel, model, firstCombo, secondCombo, thirdCombo, fourthCombo, filters));
	}
}
