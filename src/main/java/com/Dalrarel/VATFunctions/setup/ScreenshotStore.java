package com.Dalrarel.VATFunctions.setup;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StateMachine;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.Kernel.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.WritableImage;

import javax.imageio.ImageIO;

/**
 * <h1>Class name ScreenshotStore</h1>
 * 
 * This command will take a picture of the screen and store it
 */
public class ScreenshotStore extends FxFunction implements EcuDataHandler, EcuTask {

	/** Store for the configuration value */
	private static final int FLAG_FX = 1;

	/** Store for the configuration value */
	private static final int FLAG_NONE = 0;
	
	/** Store for the configuration value */
	private static final int FLAG_BIT = 1;

	/** The array of the screenshort strings */
	public ArrayList<String> screenshotPaths = null;
	
	/** The hashtable of the screenshort strings */
	public Hashtable<String, Integer> indexByName = new Hashtable<String, Integer>();	

	/** The next path to write to */
	String nextPath;
	
	/** The next name to write */
	String screenName;
	
	/** 
	 * Constructor for ScreenshotStore which calls the base functions constructor 
	 */
	public ScreenshotStore() {
	}

	/** 
	 * Constructor for ScreenshotStore which calls the base functions constructor 
	 * @param session The current session
	 * @param fileId The file id number
	 * @param caller The data handler which called for the function
	 * @param scratchPad The scratch pad that is allocated for this function
	 * @param params Parameters that should be specified within the function call, as per JGL file
	 */
	public ScreenshotStore(int session, int fileId, EcuDataHandler caller, ScratchPad scratchPad, ArrayList<Object> params) {
		super(session, fileId, caller, scratchPad, params);
	}

	/** Override the "callback" method for the console function interface */
	@Override
	public int execute(int session, int fileId, EcuDataHandler caller, ScratchPad scratchPad, ArrayList<Object> params) {
		// mode 1 is the FX graphics mode
		if (dataSession.mode != 1) {
			logger.log(session, fileId, "Not running FX graphics mode");
			return 2;
		}
		// start reading screenshot list to screenshotPaths
		if (screenshotPaths == null) {
			this.loadScreenshots();
		}
		// get flags
		int flags = ((IntValue)((ValueSet)caller).values.get(0)).value;
		screenName = ((StringValue)((ValueSet)caller).values.get(1)).value;
		// if flag is set, we use the state machine name
		if ((flags & FLAG_BIT) > 0) {
			StateMachine sm = (StateMachine)scratchPad.getState(0);
			screenName = sm.machineName;
		}
		// generate the next screeshot path
		SimpleDateFormat df = new SimpleDateFormat("_yyyyMMdd_hhmmss");
		nextPath = pathNames.getDirectoryPath(21)
			+ screenName + df.format(new Date()) + ".png";
		// check if there is a active layout before we take a picture
		if (dataSession.getActiveLayout() == null) {
			logger.log(session, fileId, "No current layout for screenshot");
			return 1;
		} else {
			// run next runnable on FX thread to prevent any issues with screenshot capability
			Platform.runLater(new ScreenshotTask(this));
			return 0;
		}
	}

	/**
	 * This method makes the screenshot; it is package-private so that
	 * ScreenshotTask can run it on the FX thread
	 * 
	 */
	final void takeScreenshot() {
		// take screenshot
		WritableImage wi = dataSession.getActiveLayout().getMainPanel().getFxNode().snapshot(new SnapshotParameters(), null);
		File file = new File(nextPath);  
		try {  
		    ImageIO.write(SwingFXUtils.fromFXImage(wi, null), "png", file);
		    int index = screenshotPaths.size();
		    screenshotPaths.add(nextPath);
		    indexByName.put(screenName, new Integer(index));
		} catch (IOException e) {  
		    logger.log(id, line, "IO exception saving screenshot");
		    e.printStackTrace();
		}
	}	

/**
 * This method loads the available screenshots from the path
 */
	private void loadScreenshots() {
		// prepare storage area
		screenshotPaths = new ArrayList<String>();
		indexByName.clear();
		// get names
		ArrayList<String> names = FileUtils.listFiles(pathNames.getDirectoryPath(21), "*.png");
		// store them
		int tally = names.size();
		for (int n = 0; n < tally; n++) {
			String filename = names.get(n);
			// strip off date to get the name entry
			String screenName = filename.substring(0, filename.indexOf("_"));
			int index = screenshotPaths.size();
			screenshotPaths.add(filename);
			indexByName.put(screenName, new Integer(index));
		}
	}

/**
 * This method returns the address of the screenshot by name
 * 
 * @param name The name of the location
 * @return If it is valid it returns the address or null if it is invalid
 */
	public String getPathByName(String name) {
		if (screenshotPaths == null) {
			return null;
		}
		Integer index = indexByName.get(name);
		if (index == null) {
			return null;
		}
		if (index < screenshotPaths.size()) {
			return screenshotPaths.get(index);
		} else {
			return null;
		}
	}
	
/**
 * This method returns the address of the screenshot by an integer index
 * 
 * @param index Searches the screenshots for a specified index
 * @return If it is valid it returns the address or null if it is invalid
 */
	public String resolveModuleAt(int index) {
		if (screenshotPaths == null) {
			return null;
		}
		if (index < screenshotPaths.size()) {
			return screenshotPaths.get(index);
		} else {
			return null;
		}
	}

/**
 * This method gives the latest screenshot path
 * 
 * @return string path, or null if there is none
 */
	public String getLatestPath() {
		if (screenshotPaths == null || screenshotPaths.isEmpty()) {
			return null;
		} else {
			return screenshotPaths.get(screenshotPaths.size() - 1);
		}
	}

	/** 
	 * Override the "construct" method: returns the instance kept in the root pad,
	 * creating and storing it when there is none yet
	 */
	@Override
	public EcuTask create(int session, int fileId, EcuDataHandler caller, ScratchPad scratchPad, ArrayList<Object> params) {
		this.scratchPad = (ScratchPad)params.get(1);
		ScreenshotStore ss = (ScreenshotStore)this.scratchPad.getState(69);
		if (ss == null) {
			ss = new ScreenshotStore(session, fileId, caller, scratchPad, params);
			this.scratchPad.addState(ss, 69);
		}
		return ss;
	}


	/** Override the get name method to define the call signature */
	@Override
	public String getName() {
		return "StoreScreenshot";
	}


	/** Override to get the state specific code */
	@Override
	public int getMode() {
		return 131;
	}


	/** Override to get the name */
	@Override
	public String getDescription() {
		return getName();
	}	
}
