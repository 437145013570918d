/*
 * Loads one key of a keyboard file from shared Properties, reading keys suffixed with its layout,
 * row and key index. The caller constructs it and then calls load, which fills the public fields
 * and returns 0, or logs and returns 1 when the key code property is absent.
 */
package com.Dalrarel.app.component;

import com.Dalrarel.settings.ErrorLogger;

import java.util.Properties;

public class KeyDefinition {
	public int layout;
	public int row;
	public int keyIndex;
	
	public String label;
	public String icon;
	public int flags;
	public int width;
	public int keyCode;
	public String maskValue;	
	
	public int customX;
	public int customY;
	public int customWidth;
	public int customHeight;
	
	private Properties properties;
	private ErrorLogger errorLog;
	public String sourceName;
	
	public KeyDefinition(int layout, int row, int keyIndex, Properties pProperties, ErrorLogger pErrorLog, String pSourceName) {
		this.layout=layout;
		this.row=row;
		this.keyIndex=keyIndex;
		this.properties=pProperties;		
		this.errorLog=pErrorLog;
		this.sourceName=pSourceName;
	}

	/**
	 * Maps null and whitespace-only strings to null so callers test a single case; other strings
	 * come back untrimmed.
	 */
	private String nullIfBlank(String value) {
		if (value==null) return null;
		if (value.trim().length()==0) return null;
		return value;
	}
	
	
	public int load() {
		String keyCodeString=properties.getProperty("iKeyCode_"+layout+"_"+row+"_"+keyIndex);
		if (keyCodeString==null) {
			errorLog.logError(0, 0, "Error reading keyboard file: "+sourceName+"Missing/null property: "+keyCodeString);
			return 1;
		}
		try {
			// The key code is hexadecimal, so "1B" gives 27; an unparsable value gives 0 instead
			// of failing the load.
			keyCode=Integer.valueOf(keyCodeString, 16);
		} catch (NumberFormatException e) {
			keyCode=0;
		}
	
		label=nullIfBlank(properties.getProperty("sLabel_"+layout+"_"+row+"_"+keyIndex));
		icon=nullIfBlank(properties.getProperty("sIcon_"+layout+"_"+row+"_"+keyIndex));
		maskValue=nullIfBlank(properties.getProperty("sMaskValue_"+layout+"_"+row+"_"+keyIndex));
	
		// Missing or unparsable integers read as 0, and the final argument 1 clamps negatives to
		// 0.
		flags=KeyboardUtils.readIntProperty("iFlags_"+layout+"_"+row+"_"+keyIndex, properties, 1);
		width=KeyboardUtils.readIntProperty("iWidth_"+layout+"_"+row+"_"+keyIndex, properties, 1);

		customX=KeyboardUtils.readIntProperty("iCustomX_"+layout+"_"+row+"_"+keyIndex, properties, 1);
		customY=KeyboardUtils.readIntProperty("iCustomY_"+layout+"_"+row+"_"+keyIndex, properties, 1);
		customWidth=KeyboardUtils.readIntProperty("iCustomWidth_"+layout+"_"+row+"_"+keyIndex, properties, 1);
		customHeight=KeyboardUtils.readIntProperty("iCustomHeight_"+layout+"_"+row+"_"+keyIndex, properties, 1);
	
		
		// Width 0, which includes a missing width, becomes 100, so a key never adds zero to its
		// row's total width.
		if (width==0) width=100;
	
		return 0;
		
	}

}
