/*
 * Keeps one java.util.Properties per configuration file slot, loads every slot at construction and
 * rewrites a slot's whole file on each set call. FILE_RESOURCE_IDS maps slot indices to resource
 * ids, and the FilePathProvider turns those ids into paths, so getters, setters, loadFile and
 * saveFile take the slot index, not the resource id. Getters fall back to the caller's default
 * when a key is missing or, for doubles, unparsable, and can log through the ErrorLogger. Slot 12
 * also holds a most-recent-first list of screen files under keys RecentScreenFile1..N, where N is
 * ApplicationConfig setting 13.
 */
package com.Dalrarel.Kernel;

import com.Dalrarel.navlog.constants.ApiModule;
import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.tree.DefaultMutableTreeNode;

@SuppressWarnings("serial")
public class IniSettings extends DiagnosticNode implements ApiModule, EcuDataHandler {

	public static final int FILE_SLOT_0  = 0;
	public static final int FILE_SLOT_1  = 1;
	public static final int FILE_SLOT_2  = 2;
	public static final int FILE_SLOT_3  = 3;
	public static final int FILE_SLOT_4  = 4;
	public static final int FILE_SLOT_5  = 5;
	public static final int FILE_SLOT_6  = 6;
	public static final int FILE_SLOT_7  = 7;
	public static final int FILE_SLOT_8  = 8;
	public static final int FILE_SLOT_9  = 9;
	public static final int FILE_SLOT_10 =10;
	public static final int FILE_SLOT_11 =11;
	public static final int FILE_SLOT_12 =12;
	public static final int FILE_SLOT_13 =13;
	public static final int FILE_SLOT_14 =14;
	public static final int FILE_SLOT_15 =15;
	public static final int FILE_SLOT_16 =16;
	public static final int FILE_SLOT_17 =17;
	public static final int FILE_SLOT_18 =18;
	public static final int FILE_SLOT_19 =19;
	public static final int FILE_SLOT_20 =20;
	public static final int FILE_SLOT_21 =21;
	
	// File resource ids passed to the path provider, one per slot
	private int[] FILE_RESOURCE_IDS = {
		3,
		5,
		6,
		7,
		8,
		10,
		11,
		12,
		13,
		14,
		15,
		16,
		22,
		23,
		24,
		31,
		43,
		53,
		56,
		64,
		80};

	/**
	 * Sized from FILE_RESOURCE_IDS, which works only because that field is declared and
	 * initialized first; one Properties per entry.
	 */
	public Properties[] properties = new Properties[FILE_RESOURCE_IDS.length];
	public FilePathProvider pathProvider;
	public ErrorLogger logger;
	
	public IniSettings(FilePathProvider fp, ErrorLogger logger) {
		super();
		pathProvider = fp;
		this.logger = logger;
		// Each slot gets an empty Properties before loading, so a slot whose file cannot be
		// created or read still answers getters with defaults instead of throwing.
		for(int i=0; i<FILE_RESOURCE_IDS.length; ++i) {
			properties[i] = new Properties();
		}
		loadAll();
	}

	private void loadAll() {
		for(int i=0; i<FILE_RESOURCE_IDS.length; ++i) {
			loadFile(i);
		}
	}
	
	public double getDouble(int fileId, String key, double defVal) {
		return getDouble(false, fileId, key, defVal);
	}
	
	/**
	 * Rewrites the whole file at once; saveFile swallows write errors, so the value in memory can
	 * differ from the one on disk.
	 */
	public void setDouble(int fileId, String key, double value) {
		properties[fileId].setProperty(key, String.valueOf(value));
		saveFile(fileId);
	}
	
	public void setString(int fileId, String key, String value) {
		properties[fileId].setProperty(key, value);
		saveFile(fileId);
	}
	
	public boolean hasProperty(int fileId, String key) {
		return properties[fileId].getProperty(key) != null;
	}
	
	
	/**
	 * Parses with Double.valueOf, so "2.5" gives 2.5, while "abc" or a missing key gives defVal.
	 * debug controls only whether the miss is logged.
	 */
	public double getDouble(boolean debug, int fileId, String key, double defVal) {
		double retval = defVal;
		String value = properties[fileId].getProperty(key);

		if(value != null) {
			try {
				retval = Double.valueOf(value);
			} catch (NumberFormatException e) {
				if(debug)
					logger.logError(getName(), "Invalid format for property " + key + " in file " + pathProvider.getFileName(fileId));
				retval = defVal;
			}
		} else {
			if(debug)
				logger.logError(getName(), "Missing property " + key + " in file " + pathProvider.getFileName(fileId));
			retval = defVal;
		}
			
		return retval;
	}
	
	public String getString(int fileId, String key, String defVal) {
		return getString(false, fileId, key, defVal);
	}

	public String getString(boolean debug, int fileId, String key, String defVal) {
		String value = properties[fileId].getProperty(key);

		if(value == null) {
			if(debug)
				logger.logError(getName(), "Missing property " + key + " in file " + pathProvider.getFileName(fileId));
			value = defVal;
		}
	
		return value;
	}
	

	/**
	 * A missing file is created empty first; if creation fails, the slot is cleared and nothing is
	 * read. Properties.load adds to what the slot already holds, so a reload keeps keys that have
	 * since been removed from the file. Read errors go to the logger, or to standard output when
	 * logger is null.
	 */
	public void loadFile(int fileId) {
		String filePath = pathProvider.getFilePath(FILE_RESOURCE_IDS[fileId]);
		File F = new File(filePath);
		
		InputStream in;
		try {
			if (!F.exists()){ 
				F.createNewFile();
			}
		} catch (IOException e1) {
			properties[fileId].clear();
			return;
		}
		
		// A read-only file is made writable so that later saveFile calls can overwrite it.
		if (!F.canWrite()){
			F.setWritable(true);
		}
		
		try {
			in = new FileInputStream(pathProvider.getFilePath(FILE_RESOURCE_IDS[fileId]));
			properties[fileId].load(in);
			in.close();
		} catch (IOException e) {
			if(logger == null) {
				System.out.println("Error reading " + pathProvider.getFilePath(FILE_RESOURCE_IDS[fileId]));
			} else {				
				logger.logError(getName(), "Error reading " + pathProvider.getFilePath(FILE_RESOURCE_IDS[fileId]));
			}
		}
	}
	
	public void dumpProperties(int fileId) {
		// Rejects indices past the end, for example fileId 21 when there are 21 slots.
		if(fileId + 1 > properties.length){
			logger.logError(getName(), "No Properties" + fileId);
			return;
		}
		Properties p = properties[fileId];
		
		@SuppressWarnings("unchecked")
		Enumeration<String> keys = (Enumeration<String>) p.propertyNames();
		
		logger.logInfo(0,0, "[TYPE" + fileId + "] Properties:");
		while(keys.hasMoreElements()) {
			String key = keys.nextElement();
			if(null == key){
				logger.logError(getName(),"INI Key <null>");
			} else {
				logger.logInfo(0,0,key + " = " + p.getProperty(key));
			}
		}
	}
	
	public void saveFile(int fileId) {
		OutputStream out;
		try {
			out = new FileOutputStream(pathProvider.getFilePath(FILE_RESOURCE_IDS[fileId]));
			// store writes a comment header and every key of the slot, replacing the file's
			// earlier contents.
			properties[fileId].store(out, "");
			out.close();
		} catch (IOException e) {
			// write failures are ignored
		}
	}
	
	/**
	 * Overwrites four keys of slot 0 in memory and writes that file with its own header comment;
	 * other keys already in slot 0 are kept and written too.
	 */
	public void writeMainDefaults() {
		properties[0].setProperty("DECODE_MANUFACTURER", "FORD");
		properties[0].setProperty("DECODE_YEAR", "2007");
		properties[0].setProperty("SCREEN_HEIGHT", "400");
		properties[0].setProperty("SCREEN_WIDTH", "800");
		
		OutputStream out;
		try {
			out = new FileOutputStream(pathProvider.getFilePath(FILE_RESOURCE_IDS[0]));
			properties[0].store(out, "JRTK Main properties");
			out.close();
		} catch (IOException e) {
			// write failures are ignored
		}
	}

	@Override
	public int getMode() {
		return 45;
	}

	@Override
	public void addToTree(DefaultMutableTreeNode dataTree, int mode, int localView) {
		//Don't show anything in data tree
		
	}

	@Override
	public String getName() {
		return "SPReadINI";
	}


	/**
	 * @param appCfg
	 * @return list of recent files, or null if none exist.
	 */
	public ArrayList<String> getRecentFiles(ApplicationConfig appCfg) {
		String recentFile;
		ArrayList<String> retval = null;

		for(int i = 0; i < appCfg.getSettingValue(13); i++) {
			recentFile = properties[12].getProperty("RecentScreenFile"+String.valueOf(i+1));
			if(recentFile != null && recentFile.length() != 0) {
				if(retval == null) {
					retval = new ArrayList<String>();
				}
				retval.add(recentFile);
			}
		}
		
		
		return retval;
	}
	
	/**
	 * Add a file name to the list of recent files.
	 * 
	 * We maintain the list in recency order, most recent first.
	 * 
	 * @param filePath
	 */
	public void addRecentFile(ApplicationConfig appCfg, String filePath) {
		String recentFile;
		ArrayList<String> oldList = new ArrayList<String>();
		ArrayList<String> newList;
		int i;
		
		if(filePath == null || filePath.length() == 0) {
			return; // Nothing to add
		}
		
		// Assemble a list of recent files
		for(i = 0; i < appCfg.getSettingValue(13); i++) {
			recentFile = properties[12].getProperty("RecentScreenFile"+String.valueOf(i+1));
			if(recentFile != null && recentFile.length() != 0) {
				oldList.add(recentFile);
			}
		}
		
		// Add the recent file to the head of the list
		newList = new ArrayList<String>();
		newList.add(filePath);
		
		// Add the remaining recent files to the new list
		for(i = 0; i < oldList.size() && i < (appCfg.getSettingValue(13)-1); i++) {
			if(filePath.compareTo(oldList.get(i)) != 0){
				newList.add(oldList.get(i));
			}
		}
		
		// Store the list in the properties
		for(i = 0; i < appCfg.getSettingValue(13); i++) {
			if(i < newList.size()) {
				properties[12].setProperty("RecentScreenFile"+String.valueOf(i+1), newList.get(i));
			} else {
				properties[12].setProperty("RecentScreenFile"+String.valueOf(i+1), "");
			}
		}
		
		// Save the properties file
		saveFile(12);
	}
}
