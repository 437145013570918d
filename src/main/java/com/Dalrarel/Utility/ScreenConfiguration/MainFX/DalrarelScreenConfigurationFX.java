package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import javafx.application.Application;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.stage.Screen;
import javafx.stage.Stage;

/**
 * Main Class for the ScreenConfiguration Utility.
 */

public class DalrarelScreenConfigurationFX extends Application
{	
	/**
	 *  user working dir path
	 */
	String userDir = System.getProperty("user.dir");
	
	/**
	 * main application panel
	 */
	ScreenConfigurationWindow mainFrame;
	
	/**
	 * entry point - starts the application
	 * 
	 * @param args					- {@link String}[] - command line args
	 */
	
	public static void main(String [] args) 
	{
		launch(args);
	}
	/**
	 * launches application
	 * 
	 * @param primaryStage
	 */
	public void start(Stage primaryStage)
	{
		// Each call reopens the log file in append mode, so messages from earlier runs stay until
		// the size limit below is crossed.
		fWriteLogFileSU("Creating Scene..");
		// The visual bounds leave out taskbars and docks, so the stage fills the usable area of
		// the primary screen.
		Rectangle2D db = Screen.getPrimary().getVisualBounds();
		primaryStage.setX(db.getMinX());
		primaryStage.setY(db.getMinY());
		primaryStage.setWidth(db.getWidth());
		primaryStage.setHeight(db.getHeight());
		fWriteLogFileSU("Creating new MainFrame");
		mainFrame = new ScreenConfigurationWindow(primaryStage);
		Scene mainScene = new Scene(mainFrame);
		mainFrame.setScene(mainScene);
		fWriteLogFileSU("Adding event handler (onkeypress)");
		// The key handler is on the scene, so it sees key presses whichever node has focus.
		mainScene.setOnKeyPressed(new AppKeyHandler(this));
		mainFrame.applyStyleSheet();

		primaryStage.setScene(mainScene);
		primaryStage.show();
		
		fWriteLogFileSU("Showing Stage");
	}
	
	/**
	 * This method will write to the logFile (ScreenUtilityLog.txt).
	 * The file is deleted first once it is larger than 15000 bytes.
	 * 
	 * @param msg
	 */
	public void fWriteLogFileSU(String msg)
	{
	    
		// The file is resolved against the working directory captured when this object was
		// created.
		File logFile = new File(userDir+"\\ScreenUtilityLog.txt");
		
	    try 
	    {
	    	if(logFile.exists())
	    	{
	    		try 
	    		{
	    			Long filesize = logFile.length();
	    			// The size is checked before writing. The file can end up one message past
	    			// 15000 bytes, and the next call then starts a new file.
	    			if(filesize > 15000)
	    			{
	    				logFile.delete();
	    			}
	    		}
	    		catch (Exception ex) 
	    		{
	    			System.out.println("Couldn't delete the logFile (ScreenUtilityLog.txt"); 
	    		}
	    	}
			// The second argument true appends to the file instead of truncating it.
			PrintWriter out = new PrintWriter(new FileOutputStream(new File(logFile.toString()), true)); 
	    	out.println(msg);
	    	out.close();
	    }
	    catch (FileNotFoundException e) 
	    {
	    	e.printStackTrace();
	    }
	}
}
