/*
 * Reads one keyboard layout, selected by layoutIndex, from a properties set: first the row count,
 * then each row through KeyRow, then four margin values. While rows load, it adds up the total key
 * count and tracks the longest row by key count and the widest row by width. Callers must call
 * load and check its result before using rows. On failure it logs the file name and stops, which
 * can leave rows partly filled.
 */
package com.Dalrarel.app.component;

import com.Dalrarel.settings.ErrorLogger;

import java.util.ArrayList;
import java.util.Properties;

// Load a key layout from the properties collection

class KeyboardLayoutReader
{
	public int layoutIndex;
	public int keyCount = 0;
	public int rowCount;
	private Properties properties;
	private ErrorLogger logger;
	private String fileName;
	public ArrayList<KeyRow> rows = new ArrayList<KeyRow>();
	 
	public int yMargin = 0;
	public int xMargin = 0;
	public int yRowMargin = 0;
	public int xRowMargin = 0;
	public int maxRowLength = 0;
	public int maxRowWidth = 0;
	
	public KeyboardLayoutReader(int layoutIndex, Properties properties, ErrorLogger logger, String fileName)
	{
		this.layoutIndex = layoutIndex;
		this.properties = properties;
		this.logger = logger;
		this.fileName = fileName;
	}
	
	// Return : 0 - success, 1 - failure
	public int load()
	{
		// Property keys carry the layout index as a suffix, so layout 2 reads iRowCount_2.
		String property = properties.getProperty("iRowCount_" + layoutIndex);
		if(property != null)
		{
			try
			{
				// A value that cannot be parsed counts as zero rows.
				rowCount = Integer.valueOf(property).intValue();
			} catch(NumberFormatException e){rowCount = 0;}
		}
		
		// A missing, non-numeric or zero count all end here, and a missing property is logged as
		// null. A negative count passes this check, loads no rows and returns success.
		if(rowCount == 0)
		{
			// Error logger
			logger.logError(0, 0, "Error reading keyboard file: " + fileName + "Missing/null property: " + property);
			return 1;
		}
		
		// Create rows
		for(int i = 0; i < rowCount; ++i)
		{
			KeyRow newRow = new KeyRow(layoutIndex, i, properties, logger, fileName);
			
			if(newRow.loadKeys() != 0)
			{
				logger.logError(0, 0, "Error reading keyboard file: " + fileName + "; Error Reading Layout " + layoutIndex + "; Error Reading Row: " + i);
				return 1;
			}
			
			rows.add(newRow);
			
			// maxRowLength counts keys while maxRowWidth uses the row's totalWidth, so the longest
			// row and the widest row can differ.
			if(newRow.keys.size() > maxRowLength)
				maxRowLength = newRow.keys.size();
			
			if(newRow.totalWidth > maxRowWidth)
				maxRowWidth = newRow.totalWidth;
			
			keyCount += newRow.keyCount;
		}
		
		// The margins are read only after every row has loaded, so a row failure leaves all four
		// at 0.
		yMargin = KeyboardUtils.readIntProperty("iYMargin_" + layoutIndex, properties, 1);
		xMargin = KeyboardUtils.readIntProperty("iXMargin_" + layoutIndex, properties, 1);
		yRowMargin = KeyboardUtils.readIntProperty("iYRowMargin_" + layoutIndex, properties, 1);
		xRowMargin = KeyboardUtils.readIntProperty("iXRowMargin_" + layoutIndex, properties, 1);

		return 0;
	}
}
