/*
 * Reads a keyboard properties file from a configured directory and turns it into a list of layout
 * readers. The constructor runs loadFile, readHeader and readLayouts in that order and stops at
 * the first that returns nonzero, since the header reads the loaded properties and the layout loop
 * needs the header's layoutCount. The getters then index into those layouts and their rows and
 * keys.
 */
package com.Dalrarel.app.component;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.core.ScratchPad;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Loads a keyboard properties file and builds its layouts; any failure logs an error, sets loadStatus
 * to MODE_ONE and stops loading.
 */
public class KeyboardFile extends Frame2  {
	public String fileName;
	
	public String keyboardName;
	public String language;

	private ArrayList<KeyboardLayoutReader> layouts=new ArrayList<KeyboardLayoutReader>();
	/**
	 * Stays 0 after a full load; any failing step sets it to KeyboardOutput.MODE_ONE.
	 */
	public int loadStatus=0;
	public int layoutCount;

	private Properties properties=new Properties();

	public KeyboardFile(ScratchPad module, String sFileName) {
		super(module);
		this.fileName=sFileName;
		if (loadFile()!=0) return;
		if (readHeader()!=0) return;
		readLayouts();
	}

	private int loadFile() {
		
		try {
			// The file is found by appending fileName to the path the inherited pathNames gives
			// for directory 14.
			InputStream in=new FileInputStream(pathNames.getDirectoryPath(14)+fileName);
			properties.load(in);
			in.close();
		} catch (IOException e) {
			logger.logError(0, 0, "Error reading keyboard file: "+fileName);
			loadStatus=KeyboardOutput.MODE_ONE;
			return 1;
		}
		return 0;
	}

	private int readHeader() {
		keyboardName=properties.getProperty("sKeyboardName");
		if (keyboardName==null) {
			logger.logError(0, 0, "Error reading keyboard file: "+fileName+"; Missing: sKeyboardName");
			loadStatus=KeyboardOutput.MODE_ONE;;
			return 1;
		}
			
		language=properties.getProperty("sLanguage");
		if (language==null) {
			logger.logError(0, 0, "Error reading keyboard file: "+fileName+"; Missing: sLanguage");
			loadStatus=KeyboardOutput.MODE_ONE;;
			return 1;	
		}
		
		String layoutCountString=properties.getProperty("iLayoutCount");
		if (layoutCountString!=null) {
			try {
				layoutCount=Integer.valueOf(layoutCountString);
			} catch (NumberFormatException e) {
				layoutCount=0;
			}
		}
		// A missing, unparsable or zero count fails the header; this count is decimal, unlike the
		// hexadecimal key codes.
		if (layoutCount==0) 
		{
			logger.logError(0, 0, "Error reading keyboard file: "+fileName+"; Missing: Layout Count");
			loadStatus=KeyboardOutput.MODE_ONE;;
			return 1;
		}
		return 0;
		
	}

	private int readLayouts() {
		for (int ii=0; ii<layoutCount; ii++) {
			KeyboardLayoutReader rdr=new KeyboardLayoutReader(ii, properties, logger, fileName);
			// When a layout fails, readers already added stay in layouts, so layouts can hold
			// fewer than layoutCount entries.
			if(rdr.load()==0) {
				layouts.add(rdr);	
				continue;
			}
			logger.logError(0, 0, "Error reading keyboard file: "+fileName+"; Error Reading Layout "+ii);
			loadStatus=KeyboardOutput.MODE_ONE;;
			return 1;
		}
		return 0;
	}

	/**
	 * Each layout getter returns one field of the reader at index, under the field names shown; an
	 * index outside the loaded layouts makes ArrayList.get throw IndexOutOfBoundsException.
	 */
	public int getLayoutWidth(int index) {
		return layouts.get(index).xMargin;
	}

	public int getLayoutHeight(int index) {
		return layouts.get(index).xRowMargin;
	}

	public int getLayoutX(int index) {
		return layouts.get(index).yMargin;
	}

	public int getLayoutY(int index) {
		return layouts.get(index).yRowMargin;
	}

	public int getLayoutCustomWidth(int index) {
		return layouts.get(index).maxRowLength;
	}

	public int getLayoutCustomHeight(int index) {
		return layouts.get(index).maxRowWidth;
	}

	public int getLayoutOffsetX(int index) {
		return layouts.get(index).rowCount;
	}

	public int getLayoutOffsetY(int index) {
		return layouts.get(index).keyCount;
	}

	/**
	 * Row and key getters index layout, then row, then key the same way, so every index must lie
	 * within the loaded lists.
	 */
	public int getRowWidth(int layout, int row) {
		return layouts.get(layout).rows.get(row).keyCount;
	}

	public int getRowHeight(int layout, int row) {
		return layouts.get(layout).rows.get(row).totalWidth;
	}

	public int getKeyWidth(int layout, int row, int key) {
		return layouts.get(layout).rows.get(row).keys.get(key).width;
	}

	public KeyDefinition getKey(int layout, int row, int key) {
		return layouts.get(layout).rows.get(row).keys.get(key);
	}


	

}
