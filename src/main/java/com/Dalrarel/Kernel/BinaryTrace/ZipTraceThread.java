/*
 * Background job started by DebugBinaryWriter.compressAsync. It writes the binary file of one
 * handle through the owner's writer, zips it beside the original, deletes the original once the
 * zip has been made, and then releases the handle. The name and path arrays are cloned in the
 * constructor, so the caller can reuse its own arrays.
 */
package com.Dalrarel.Kernel.BinaryTrace;

import com.Dalrarel.Kernel.FileUtils;

import java.io.File;

class ZipTraceThread extends Thread {
	int id;

	int binFileLength;

	char[] fileName;

	int vatbinPathLength;

	char[] vatbinPath;

	DebugBinaryWriter owner;

	public ZipTraceThread(int id, DebugBinaryWriter owner, int binFileLength, char[] binFile, int vatbinPathLength, char[] vatbinPath) {
		this.id = id;
		this.owner = owner;
		this.binFileLength = binFileLength;
		this.vatbinPathLength = vatbinPathLength;
		this.fileName = binFile.clone();
		this.vatbinPath = vatbinPath.clone();
	}

	@Override
	public void run() {
		String f = new String(fileName);
		if (owner.writer.writeFile(id, binFileLength, fileName, vatbinPathLength, vatbinPath) == 0) {
			// valid binary file created
			String zipFile = f.substring(0, f.length() - ".bin".length()).concat(".zip");
			String[] fileGroup = new String[1];
			fileGroup[0] = f;
			if (FileUtils.createZip(zipFile, fileGroup) == 0) {
				FileUtils.finishZip(zipFile, fileGroup);

				// delete original
				File fi = new File(f);
				fi.delete();
			}
		}
		// Runs on every path, including a failed write, so the handle becomes free for reuse.
		owner.release(id);
		clearReferences();
	}

	/**
	 * Drops the arrays and the owner, so the finished thread object no longer keeps them
	 * reachable.
	 */
	public void clearReferences() {
		this.fileName = null;
		this.vatbinPath = null;
		this.owner = null;
	}
}
