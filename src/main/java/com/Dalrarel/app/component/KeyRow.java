/*
 * Loads one row of a keyboard layout: it reads the row's key count, then builds and loads a
 * KeyDefinition for each index in order, keeping the loaded keys and the sum of their widths.
 */
package com.Dalrarel.app.component;

import com.Dalrarel.settings.ErrorLogger;

import java.util.ArrayList;
import java.util.Properties;

class KeyRow {
	public ArrayList<KeyDefinition> keys=new ArrayList<KeyDefinition>();
	public int layout;
	public int row;
	
	private Properties properties;
	private ErrorLogger errorLog;
	private String sourceName;
	public int keyCount;
	public int totalWidth;
	
	public KeyRow(int layout, int row, Properties pProperties, ErrorLogger pErrorLog, String pSourceName) {
		this.totalWidth=0;
		this.layout=layout;
		this.row=row;
		this.properties=pProperties;		
		this.errorLog=pErrorLog;
		this.sourceName=pSourceName;
	}
	
	public int loadKeys() {
		String keyCountString=properties.getProperty("iKeyCount_"+layout+"_"+row);
		if (keyCountString!=null) {
			try {
				keyCount=Integer.valueOf(keyCountString);
			} catch (NumberFormatException e) {
				keyCount=0;
			}
		}
		// A missing, unparsable or zero count logs an error and returns 1 before any key is read.
		if (keyCount==0) {
			errorLog.logError(0, 0, "Error reading keyboard file: "+sourceName+"Missing/null property: "+keyCountString);
			return 1;
		}
		
		for (int ii=0; ii<keyCount; ii++) {
			KeyDefinition key=new KeyDefinition(layout, row, ii, properties, errorLog, sourceName);
			if (key.load()==0) {
				keys.add(key);
				totalWidth+=key.width;
				continue;
			}
			errorLog.logError(0,0,"Error reading keyboard file: "+sourceName+"; Error Reading Layout "+layout+"; Error Reading Row: "+row);
			// The first key that fails stops the row with 1; keys loaded before it stay in keys
			// and in totalWidth.
			return 1;
		}
		return 0;
	}
}
