/*
 * Builds a form that collects a positive number, an optional short description and three check box
 * choices, and on agree creates a session folder, sets logging options, copies setup files into it
 * and starts navigation. The two text fields and the logging check box have listeners that forward
 * their events to the on...Event methods here, which update fogBugzNumber and fileDescription or
 * write the logging flag at once. The other two check boxes have no listener and are read only
 * when agree is pressed. applyCrashMode derives the agree button state from fogBugzNumber, so it
 * runs after every number change and once at the end of the constructor.
 */
package com.Dalrarel.actionselect;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.DalrarelUtilityWrapper;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.app.component.LayoutPanelBase;
import com.Dalrarel.app.component.ModelProvider;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.app.component.control.ButtonComponent;
import com.Dalrarel.app.component.control.CheckBoxComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.ValueEvent;
import com.Dalrarel.chart2.MessageDialog;
import com.Dalrarel.core.ScratchPad;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javafx.application.Platform;

public class BugReportScreen extends LayoutPanelBase implements ModelProvider, ScreenConstants {
	public static final String SCREEN_ID = "BUG_REPORT_SCREEN_SAKX47239";	

	private LayoutComponent agreeButton;
	private LayoutComponent cancelButton;
	/**
	 * Package-private so that FocusRequester can move keyboard focus to this field after
	 * construction.
	 */
	LayoutComponent fogBugzField;
	private LayoutComponent fileDescriptionField;	
	private LayoutComponent rapidRateCheck;
	private LayoutComponent gpfCheck;
	private LayoutComponent cwLoggingCheck;
	private LayoutPanel screenInfo; 	
	/**
	 * Stays null until createDebugFolders reads it from scratch pad state 2; it then owns basePath
	 * and starts navigation.
	 */
	public ActionSelectNavigator debugSession;
	/**
	 * Zero means no usable number, so applyCrashMode keeps the agree button in its second state
	 * until a positive value parses.
	 */
	private int fogBugzNumber = 0;
	/**
	 * An empty description leaves out the underscore part of the folder name in
	 * createDebugFolders.
	 */
	private String fileDescription = "";
	/**
	 * Created on first use in createDebugFolders and reused after that.
	 */
	private SimpleDateFormat timestampFormat = null;

	@Override
	public LayoutPanel getLayoutPanel()  {		
		return screenInfo;
	}

	/**
	 * Writes mode through setRegKeyDword under the key path joined with each of the five port
	 * names, always using the value name iMessageLogEnabled, so every port gets the same flag.
	 */
	private void setComWorksLogging(int mode) {

		String[] ports = new String[] {"Bluetooth", "Bluetooth Polling", "Bluetooth Serial", "Serial", "USB FTDII"};
		String keyValueNameOrDefaultOne = "iMessageLogEnabled";
		String keyName = "SOFTWARE\\MAHLE Test Systems\\Hardware\\FWIF\\ComWorks\\";
		
		for (int i=0; i<ports.length; i++) {
			DalrarelUtilityWrapper.setRegKeyDword(2, keyName+ports[i], keyValueNameOrDefaultOne, mode);
		}		
			
	}
	
	public BugReportScreen(ScratchPad model) {
        super(model);
        
        // The panel must exist first because every child below attaches to its display panel.
        screenInfo  = layoutInfo.getOrCreateLayout(SCREEN_ID, 16777217, 0, null);
				
		cancelButton = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 15), model);
		
		cancelButton.state.x = 10.0;
		// 78+10+2 gives 90, which puts both buttons below the last check box row, which starts at
		// 84 and is 5 high.
		cancelButton.state.y = 78+10+2;
		cancelButton.state.width = 30.0;
		cancelButton.state.height = 10.0;
		cancelButton.state.style = 2;
		cancelButton.attachTo(screenInfo.getDisplayPanel());
		// The cancel button ends the process without touching any settings or folders.
		cancelButton.eventHandler = new ExitClickListener(this);	
		
		cancelButton.setString(0,"Cancel");		
			

		agreeButton = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 15), model);
		
		agreeButton.state.x = 60.0;
		agreeButton.state.y = 78+10+2;
		agreeButton.state.width = 30.0;
		agreeButton.state.height = 10.0;
		agreeButton.state.style = 2;
		agreeButton.attachTo(screenInfo.getDisplayPanel());
		agreeButton.setNumber(0,820.0);		
		agreeButton.eventHandler = new AgreeClickListener(this);				
		agreeButton.setString(0,"Agree (Continue)");
		
		
		LayoutComponent instruction = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 0), model);
		instruction.state.x = 0.0;
		instruction.state.y = 0.0;
		instruction.state.width = 100.0;
		instruction.state.height = 5.0;
		instruction.attachTo(screenInfo.getDisplayPanel());
		instruction.setString(0,"Short instructions before you begin:");
		instruction.getFxNode().setStyle("-fx-alignment: center;-fx-font-size: 24px;-fx-font-weight: bold;");
		
		LayoutComponent instruction1 = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 0), model);
		instruction1.state.x = 0.0;
		instruction1.state.y = 6.0;
		instruction1.state.width = 100.0;
		instruction1.state.height = 55.0;
		instruction1.attachTo(screenInfo.getDisplayPanel());
		instruction1.setString(0, 
				  "     1. Please make sure you are running the latest build available. If not, fogbugz will be assigned back to.\r\n"
				+ "     2. Valid FogBugz number is required to continue. Create FogBugz first and assign it yourself, so you have a FogBugz number.\r\n\r\n"				
				+ "     3. This is NOT substitute for the human intellect to report information for FogBugz, this is just merely a helper to collect some standard information automatically.\r\n"
				+ "        Detailed issue description, all other relevant information (like module specifications, screenshots, file highlights, error analyze information) is still required.\r\n"				
				+ "     4. At any point you can press Zoom down button on the status bar to include screenshot at this moment.\r\n"				
				+ "     5. You can put a very short description to be included into file name (use ONLY letters,digits,spaces,undescore).\r\n\r\n"
				+ "     6. After Continue just navigate to the test which is not working properly, Run it, go to the main menu and exit.\r\n"
				+ "     7. NOTICE you do not have to modify any settings in your property files (all required logs will be turned ON by default for you in background\r\n"
				+ "        and NO changes will be done for your property files).\r\n"				
				+ "     8. New 'DiagToolDebug' folder will be created on the desktop.\r\n"
				+ "     9. New sub folder will be created under 'DiagToolDebug' folder with name consists of FogBugz number, Short Description and current time.\r\n"
				+ "     10. Zip up this sub folder up and attached to the FogBug. Assign fogbugz to Sam Turner, so he can reassign to the proper developer.\r\n"				
				+ "\r\n"		  		
		  		+ "\r\n                           I understand the requirements and wish to continue.");
		
		
		instruction1.getFxNode().setStyle("-fx-alignment: top-left;-fx-font-size: 18px;");
		
		
		LayoutComponent caption = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 0), model);
		caption.state.x = 0.0;
		// The form rows sit at 60, 66, 72, 78 and 84, a step of 6 with height 5, which leaves a
		// gap of 1 between rows.
		caption.state.y = 100-40;
		caption.state.width = 40.0;
		caption.state.height = 5.0;
		caption.attachTo(screenInfo.getDisplayPanel());
		caption.setString(0,"      FogBugz Number (required):");
		caption.getFxNode().setStyle("-fx-alignment: center-left;-fx-font-size: 24px;-fx-font-weight: bold;");

		fogBugzField = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 17), model);		
		fogBugzField.state.x = 40.0;
		fogBugzField.state.y = 100-40;
		fogBugzField.state.width = 30.0;
		fogBugzField.state.height = 5.0;
		fogBugzField.attachTo(screenInfo.getDisplayPanel());
		// Each change in this field reaches onFogBugzEvent, which reparses the number and updates
		// the agree button.
		fogBugzField.eventHandler = new FogBugzInputListener(this);	
		
		
		
		LayoutComponent fileLabel = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 0), model);
		fileLabel.state.x = 0.0;
		fileLabel.state.y = 100-34;
		fileLabel.state.width = 40.0;
		fileLabel.state.height = 5.0;
		fileLabel.attachTo(screenInfo.getDisplayPanel());
		fileLabel.setString(0,"      File short description (optional):");
		fileLabel.getFxNode().setStyle("-fx-alignment: center-left;-fx-font-size: 24px;-fx-font-weight: bold;");

		fileDescriptionField = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 17), model);		
		fileDescriptionField.state.x = 40.0;
		fileDescriptionField.state.y = 100-34;
		fileDescriptionField.state.width = 30.0;
		fileDescriptionField.state.height = 5.0;
		fileDescriptionField.attachTo(screenInfo.getDisplayPanel());
		fileDescriptionField.eventHandler = new FileDescriptionInputListener(this);	
		
		
		// This check box and gpfCheck have no handler; their state is read only in
		// createDebugFolders.
		rapidRateCheck = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 63), model);
		rapidRateCheck.state.x = 5.0;
		rapidRateCheck.state.y = 100-28;
		rapidRateCheck.state.width = 40.0;
		rapidRateCheck.state.height = 5.0;
		rapidRateCheck.attachTo(screenInfo.getDisplayPanel());		
		rapidRateCheck.setString(0," Check if issue is related to rapid rate data streaming?");
		rapidRateCheck.getFxNode().setStyle("-fx-alignment: center-left;-fx-font-size: 24px;-fx-font-weight: bold;");
		

		gpfCheck = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 63), model);
		gpfCheck.state.x = 5.0;
		gpfCheck.state.y = 100-22;
		gpfCheck.state.width = 40.0;
		gpfCheck.state.height = 5.0;
		gpfCheck.attachTo(screenInfo.getDisplayPanel());		
		gpfCheck.setString(0," Check if GPF happened?");
		gpfCheck.getFxNode().setStyle("-fx-alignment: center-left;-fx-font-size: 24px;-fx-font-weight: bold;");		
		
		
		cwLoggingCheck = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 63), model);
		cwLoggingCheck.state.x = 5.0;
		cwLoggingCheck.state.y = 100-16;
		cwLoggingCheck.state.width = 50.0;
		cwLoggingCheck.state.height = 5.0;
		cwLoggingCheck.attachTo(screenInfo.getDisplayPanel());		
		cwLoggingCheck.setString(0," Check to enable CW FWIF logging");
		cwLoggingCheck.getFxNode().setStyle("-fx-alignment: center-left;-fx-font-size: 24px;-fx-font-weight: bold;");
		// Toggling this check box writes the logging flag at once through onTestEvent, before
		// agree is pressed.
		cwLoggingCheck.eventHandler = new DebugCheckListener(this);
		
		// Starts all five ports with the flag at 0, so only a later check box event turns logging
		// on.
		setComWorksLogging(0);
				
		// Focus must be requested on the JavaFX application thread; runLater queues FocusRequester
		// to run there after the current work finishes.
		Platform.runLater(new FocusRequester(this));
		
		
		// Sets the starting button state; with fogBugzNumber still 0 the agree button begins in
		// the second state.
		applyCrashMode();
	}


	// the agree button is enabled only once a FogBugz number has been entered
	private void applyCrashMode() {
		((ButtonComponent)agreeButton).setState(  (fogBugzNumber > 0 ? 196608 : 131072) );	
	}

	
	
	/**
	 * Only type 0 events are acted on: a value above 0.0 writes 1 to every port, and anything else
	 * writes 0.
	 */
	protected void onTestEvent(ComponentEvent2 e) {		
		if (e.type == 0) {
			setComWorksLogging(e.value > 0.0 ? 1 : 0);				
		}
	}
	
	public void onDescriptionEvent(ComponentEvent2 e) {
		if (e.type == 15) {
			// Trimming turns a whitespace-only entry into an empty string, which drops the
			// description from the folder name; other characters are not filtered.
			fileDescription = ((ValueEvent)e).labels[0].trim();
		}		
	}
	
	
	public void onFogBugzEvent(ComponentEvent2 e) {
		if (e.type == 15) {
			try {
				// For example, "1234" gives 1234 and enables agree, while "12a" throws and falls
				// back to 0; a negative number parses but still fails the positive check.
				fogBugzNumber = Integer.valueOf(((ValueEvent)e).values[0]);
			} catch (NumberFormatException ex) {fogBugzNumber = 0;}
			// Runs whether or not parsing succeeded, so a bad entry switches the agree button back
			// off.
			applyCrashMode();
		}
	}

	/**
	 * Only type 0 starts folder creation; other event types from the agree button are ignored.
	 */
	public void onAgreeEvent(ComponentEvent2 e) {
		if (e.type == 0) {
			this.createDebugFolders();
		}
	}
	

	/**
	 * The steps must run in order: the base folder, then the session folder, then its setup
	 * subfolder, then settings and file copies, and only then startNavigation, so navigation sees
	 * the final settings and paths.
	 */
	private void createDebugFolders() {
		
		if (timestampFormat == null)
			timestampFormat = new SimpleDateFormat("_yyyyMMdd_hhmmss");
		
		// The parent directory is created first so that the session folder can be created inside
		// it.
		FileUtils.createFolder(pathNames.getDirectoryPath(28));
		
		
		debugSession = (ActionSelectNavigator)scratchPad.getState(2);
					
		// For example, number 1234 with description "crash" gives the directory path followed by
		// FB1234_crash and then the timestamp suffix; with an empty description the name is FB1234
		// followed by the timestamp.
		debugSession.basePath = pathNames.getDirectoryPath(28) + "FB"+String.valueOf(fogBugzNumber) + (fileDescription.length() > 0 ? "_"+fileDescription : "") + timestampFormat.format(new Date());
							
		FileUtils.createFolder(debugSession.basePath);
				
		// Existence is checked after the create call, so any failure to produce the folder shows a
		// dialog and ends the process with status 1.
		if (!(new File(debugSession.basePath)).exists()) {
			new MessageDialog("Error 01", "File create Error. Application will close.", 1, layoutInfo);
			System.exit(1);
		}
		
		// Backslashes are written into the path directly, so both separators are part of setupDir
		// and the file name is simply appended to it.
		String setupDir = debugSession.basePath + "\\sSetupInfoDir\\";

		FileUtils.createFolder(setupDir);
		
		if (!(new File(setupDir)).exists()) {
			new MessageDialog("Error 02", "File create Error. Application will close.", 1, layoutInfo);
			System.exit(1);
		}
		
		
		
		// These four settings are forced to 1 on every session, whatever the user chose.
		globalSettings.setConfigValue(2, 			1);
		globalSettings.setConfigValue(5, 			1);
		globalSettings.setConfigValue(8, 				1);
		globalSettings.setConfigValue(49, 		1);		
		// The logic is inverted: a checked rapid rate box writes 0, which the next log line
		// reports as Force Single Read Mode.
		globalSettings.setConfigValue(27,  ((CheckBoxComponent)rapidRateCheck).isSelected() ? 0 : 1);

		logger.log("","Force Single Read Mode: "+String.valueOf(globalSettings.getConfigValue(27)));			
				
		globalSettings.setConfigValue(50, ((CheckBoxComponent)gpfCheck).isSelected() ? 1 : 0);
		globalSettings.setConfigValue(52, ((CheckBoxComponent)cwLoggingCheck).isSelected() ? 1 : 0);

		logger.log("","Crash Mode: "+String.valueOf(globalSettings.getConfigValue(50)));				
		
		// A failed copy is ignored here, so the remaining copies and navigation still go ahead.
		try { FileUtils.copyFile(new File(pathNames.getFilePath(0)), new File(debugSession.basePath+"\\"+pathNames.getFileName(0))); } catch (IOException e) {}
		try { FileUtils.copyFile(new File(pathNames.getFilePath(2)), new File(setupDir+pathNames.getFileName(2))); } catch (IOException e) {}
		FileUtils.copyFiles(pathNames.getDirectoryPath(13), "properties",debugSession.basePath+"\\Configuration\\");
		FileUtils.copyFiles(pathNames.getDirectoryPath(20), "css",debugSession.basePath+"\\StyleSheets\\");
		// Moving the folder away empties its original location, so it is created again straight
		// after.
		FileUtils.moveFolder(pathNames.getDirectoryPath(12),debugSession.basePath+"\\Startup Errors\\");		
		FileUtils.createFolder(pathNames.getDirectoryPath(12));
		
		
		// Called last, after every setting and copy is in place.
		debugSession.startNavigation();		
		
	}
	
}
