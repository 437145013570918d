/*
 * Holds one row of a session list as ten string columns and can fill them from a trace file's name
 * and header. loadFromFile() first takes values from the underscore-separated file name. When the
 * header of the matching ".bin" file reads successfully, it then overwrites the site, station,
 * date and language columns from that header.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;

public class SessionRow {
	public static final int COL_ID = 0;
	public static final int COL_SUFFIX = 1;
	public static final int COL_DATE = 2;
	public static final int COL_SITE = 3;
	public static final int COL_STATION = 4;
	public static final int COL_FILE_NAME = 5;
	public static final int COL_TIME = 6;
	public static final int COL_LANGUAGE = 7;
	public static final int COL_FOLDER = 8;
	public static final int COL_LAST = 9;
	
	public static final int COL_COUNT = COL_LAST + 1;

	public String values[] = new String[COL_COUNT];
	
	/**
	 * Two rows count as the same file when their COL_FILE_NAME columns are equal; all other
	 * columns are ignored.
	 */
	public boolean isSameFile(SessionRow entry) {
		boolean same = false;
		
		if (entry.values[COL_FILE_NAME].compareTo(this.values[COL_FILE_NAME]) == 0) {
			same = true;
		}
		
		return same;
	}
	
	public void loadFromFile(String containingFolder, String fileName, int verificationCode, int fileSize, BinaryFileWriter binaryFileWriter) {
		for (int loopIndex = 0; loopIndex < values.length; loopIndex++) {
			values[loopIndex] = "";
		}
		
		values[COL_FOLDER] = containingFolder;
		
		// fileSize is treated as a count of seconds and split into hours, minutes and seconds. For
		// example, 3725 gives 1, 2 and 5, formatted as "01:02:05".
		int seconds[] = new int[3];
		seconds[0] = fileSize / 3600;
		seconds[1] = (fileSize / 60) - (seconds[0] * 60);
		seconds[2] = fileSize - (seconds[1] * 60) - (seconds[0] * 60 * 60);
		
		values[COL_TIME] = String.format("%02d:%02d:%02d", seconds[0], seconds[1], seconds[2]);
		
		values[COL_FILE_NAME] = fileName;
		
		int index = fileName.lastIndexOf('\\');
		String value = fileName.substring(index + 1, fileName.lastIndexOf("."));
		// Underscore-separated parts of the base name fill the columns in order from COL_ID. With
		// fewer than five parts, the third part moves to COL_STATION and site and date are
		// cleared, so "A_B_C.zip" gives ID A, suffix B and station C before the header is read.
		String split[] = value.split("_");
		for (int j = 0; j < split.length; j++) {
			if (j < values.length) { 
				values[j] = split[j];
			}
		}
		
		if (split.length < 5) {
			values[COL_STATION] = values[COL_DATE];
			values[COL_SITE] = ""; 
			values[COL_DATE] = "";
		}
		
		String meta[] = new String[9];
		int version[] = new int[1];
		
		String temp = containingFolder + "\\" + values[COL_FILE_NAME].replace(".zip", ".bin");
		int results = binaryFileWriter.readHeaderInfo(temp, temp.length(), meta, 500, version);
		if (results != 0) {
		} else {
			// When the header's version equals verificationCode, meta[1] to meta[3] are used and
			// meta[0] supplies the language. Otherwise meta[4] to meta[6] are used and the
			// language is set to ENGLISH. A failed header read keeps the name-based values and
			// leaves the language empty.
			if (verificationCode == version[0]) {
				values[COL_SITE] = FileUtils.toText(meta[1]);
				values[COL_STATION] = FileUtils.toText(meta[2]);
				values[COL_DATE] = FileUtils.toText(meta[3]);
			} else {
				values[COL_SITE] = FileUtils.toText(meta[4]);
				values[COL_STATION] = FileUtils.toText(meta[5]);
				values[COL_DATE] = FileUtils.toText(meta[6]);
			}
		}
		
		values[COL_SITE].trim();
		
		values[COL_LANGUAGE] = "";
		
		if (results != 0) {
		} else {
			if (verificationCode == version[0]) {
				values[COL_LANGUAGE] = FileUtils.toText(meta[0]);
			}
			else {
				values[COL_LANGUAGE] = "ENGLISH";
			}
		}
	}
}
