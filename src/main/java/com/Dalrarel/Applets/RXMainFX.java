/*
 * Starts the full JavaFX application. It reads the TechProMode launch parameter, applies the
 * undecorated style if configured, fills the primary screen's visual bounds, and builds a
 * MainController and its scene. It registers close and shutdown handlers before showing the stage,
 * and the title reflects the mode and, in mode 0, the data version read from the controller's
 * registry.
 */
package com.Dalrarel.Applets;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;

import javafx.application.Application;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class RXMainFX extends Application {
	MainController mainView;
	
	public static void main(String[] args) {
		launch(args);
	}
	
	@Override
	public void start(Stage primaryStage) {		
		//Setup Main Stage
		int techProMode = 0;
		
		Rectangle2D screenBounds = Screen.getPrimary().getVisualBounds();
		Parameters params = this.getParameters();
        // Named parameters come from --TechProMode=value on the command line; a missing or
        // non-numeric value leaves mode 0, so --TechProMode=x runs normally.
        String strTechProMode = params.getNamed().get("TechProMode");
        if (strTechProMode != null) {
	        try {
	            techProMode = Integer.valueOf(strTechProMode);
	        } catch (NumberFormatException ex) {
	            techProMode = 0;
	        }
        }
        
        // initStyle works only before a stage is first shown, so this call must come before show.
        configureStage(primaryStage);
        
        primaryStage.setX(screenBounds.getMinX());
        primaryStage.setY(screenBounds.getMinY());
		
		primaryStage.setWidth(screenBounds.getWidth());
		primaryStage.setHeight(screenBounds.getHeight());
		
		if (techProMode == 1) {
			primaryStage.setTitle("Debug Information Collection Mode for: DALRAREL TechPRO");
		} else {
			primaryStage.setTitle("DALRAREL TechPRO v1.30.45900");
		}
		
		mainView = new MainController(true, null, primaryStage, techProMode);
		Scene primaryScene = new Scene(mainView.getRootNode());
		primaryStage.setScene(primaryScene);
		mainView.setScene(primaryScene);
		if (mainView.minHeight > 0) primaryStage.setMinHeight(mainView.minHeight);
		if (mainView.minWidth > 0) primaryStage.setMinWidth(mainView.minWidth);
		mainView.setStageIcon();
		primaryStage.setOnCloseRequest(new FxCloseHandler(this));
		// The hook thread runs when the JVM shuts down, including exits that do not pass through
		// the close handler.
		Runtime.getRuntime().addShutdownHook(new IdleThread(this));
		
		String version = FileUtils.getDataVersion(mainView.primaryRegistry);
		
		// Only mode 0 gets the data version; mode 1 keeps the debug title, and any other mode,
		// such as 2, keeps the plain version title.
		if (techProMode == 0) {
			primaryStage.setTitle("DALRAREL TechPRO v1.30.45900" + "  (Data: " + version + ")");
		}
		
        primaryStage.show();
	}
	
	private void configureStage(Stage primaryStage) {
		ScratchPad elapsedDecoderContext = new ScratchPad(119);
		FilePathProvider dataStore = new FilePathProvider();
		elapsedDecoderContext.addState(dataStore, 6);
		ErrorLogger couchSpace = new ErrorLogger(dataStore, false);
		elapsedDecoderContext.addState(couchSpace,  4);
		IniSettings innerSandbox = new IniSettings(dataStore, couchSpace);
		elapsedDecoderContext.addState(innerSandbox, 21);
		ApplicationConfig ravenMap = new ApplicationConfig(innerSandbox, false);
		elapsedDecoderContext.addState(ravenMap, 7);
		boolean fullScreen = ravenMap.isConfigEnabled(58);
		if (fullScreen) {
			primaryStage.initStyle(StageStyle.UNDECORATED);
		}
	}


}
