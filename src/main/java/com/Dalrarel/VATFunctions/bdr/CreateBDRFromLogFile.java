package com.Dalrarel.VATFunctions.bdr;

import java.io.File;

/**
 * Locates the build log written for a vehicle, from which the BDR data is read.
 */
public class CreateBDRFromLogFile
{
	/**
	 * Newest ".log" file in the folder (or its subfolders) whose name contains the VIN.
	 *
	 * @param folder folder searched
	 * @param vin vehicle identification number
	 * @return the file's full path, or null when none is found
	 */
	public static String findLogFile(String folder, String vin)
	{
		if (folder == null || vin == null || vin.length() == 0)
			return null;
		// The VIN is upper-cased once here and file names are upper-cased in findIn, so the match
		// ignores case.
		File found = findIn(new File(folder), vin.toUpperCase());
		return found == null ? null : found.getPath();
	}

	private static File findIn(File dir, String vin)
	{
		File[] files = dir.listFiles();
		File best = null;
		// listFiles returns null for a non-directory or an unreadable folder, which means no
		// match.
		if (files == null)
			return null;
		for (File f : files)
		{
			// A subfolder returns its own newest match, which then competes with this folder's
			// files on lastModified.
			File candidate = f.isDirectory() ? findIn(f, vin) : f;
			if (candidate == null || candidate.isDirectory())
				continue;
			String name = candidate.getName().toUpperCase();
			// Only a strictly newer file replaces best, so on equal times the first one found is
			// kept.
			if (name.endsWith(".LOG") && name.contains(vin) && (best == null || candidate.lastModified() > best.lastModified()))
				best = candidate;
		}
		return best;
	}
}
