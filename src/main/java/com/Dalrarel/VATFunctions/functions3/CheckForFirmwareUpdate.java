/*
 * Compares the interface firmware version with hex images in a local folder and copies a differing
 * image to a named file. The ValueSet parameters give a flag word and a file name, which is joined
 * to directory 31. The flag word picks an alternate version field and folder, or forces a copy.
 * Two configuration values skip the check entirely. On a ping failure or a short reply, a forced
 * copy still runs through copyFirmwareFile before the error code is returned. Otherwise each hex
 * name is parsed and compared field by field.
 */
package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class CheckForFirmwareUpdate extends BaseFunction implements EcuTask {
	private static final int RESULT_OK = 0;
	private static final int RESULT_UPDATED = 1;
	/**
	 * Bits of the first script value; e.g. 3 sets both, selecting the alternate version bytes and
	 * folder and also copying when versions match.
	 */
	public static final int FLAG_ALT_PATH = 1;
	public static final int FLAG_COPY_FIRMWARE = 1 << 1;

	private BaseHardware device = null;

	public CheckForFirmwareUpdate() {
	}

	public CheckForFirmwareUpdate(int functionNumber, int loggerSpace, EcuDataHandler ecuData, ScratchPad localScratch,
			ArrayList<Object> data) {
		super(functionNumber, loggerSpace, ecuData, localScratch, data);
	}

	@Override
	public int execute(int functionNumber, int loggerSpace, EcuDataHandler ecuData, ScratchPad localScratch,
			ArrayList<Object> data) {
		// The scratch pad is refreshed from data on every call, before the device lookup that
		// reads slot 47 from it.
		scratchPad= (ScratchPad)data.get(1);
		device = ((PowerManagedVci)scratchPad.getState(47))
				.getModule(HardwareFactory.selectMode(1, globalSettings));

		int flags = ((IntValue)((ValueSet)ecuData).values.get(0)).value;
		String newLocation = pathNames.getDirectoryPath(31)
				+ ((StringValue)((ValueSet)ecuData).values.get(1)).value;
		// Either configuration value being positive returns success without touching the device or
		// any file.
		if (globalSettings.getConfigValue(17) > 0)
			return RESULT_OK;
		
		if (globalSettings.getConfigValue(46) > 0)
			return RESULT_OK;

		char[] ping = null;

		int maxResp = 1000;
		char[] response = new char[maxResp];

		int res = device.exchange(0, 0, 0, ping, response); // 0 means ping
		if (res != 0) {
			logger.log(functionNumber, loggerSpace,
					"Error: cannot retreive comworks version from device. Return code from message: " + res);

			// With no version to compare, a forced copy still puts the first copyable hex image in
			// place; the ping error code is returned regardless.
			if ( (flags & FLAG_COPY_FIRMWARE) > 0 )
				copyFirmwareFile(newLocation, flags );
			
			return res;
		} else {
			int pl = (response[0] << 8) + response[1];
			if (pl < 34) {
				logger.log(functionNumber, loggerSpace,
						"Did not get expected number of bytes back from comworks ping command . Expecting 34 bytes, got " + pl);
				
				if ( (flags & FLAG_COPY_FIRMWARE) > 0 )
					copyFirmwareFile(newLocation, flags );
				
				return 3;
			} else {
				// get version numbers from reported version
				int vmaj = (int) response[2];
				int vmin = (int) response[3];
				int vrev = (int) response[4];
				int vbld = (int) response[5];
				String path = pathNames.getDirectoryPath(32);

				if ( ( flags & FLAG_ALT_PATH ) > 0 )
				{
					// The alternate version is four 16-bit little-endian fields in bytes 22 to 29,
					// e.g. response[22]=5 and response[23]=1 gives 1*256+5 = 261; the folder
					// switches to directory 40 as well.
					vmaj = ((response[23]<<8)&0xFF00) + response[22];
					vmin = ((response[25]<<8)&0xFF00) + response[24];
					vrev = ((response[27]<<8)&0xFF00) + response[26];
					vbld = ((response[29]<<8)&0xFF00) + response[28];
					path = pathNames.getDirectoryPath(40);
				}
				
				boolean inNewPath = false;
				ArrayList<String> list = FileUtils.listFiles(path, null);

				for (int i = 0; i < list.size(); i++) {
					// if file is hex
					if (list.get(i).contains(".hex")) {
						int currentMaj = 0; 
						int currentMin = 0;
						int currentRev = 0;
						int currentBld = 0;
						try {
							String fileName = list.get(i).split("\\s+")[0];
							String fileVersion = fileName.split("\\.")[0];
							String fileVersSfx = list.get(i).substring(list.get(i).indexOf("v.") + 2);
							if (fileVersion.split("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)").length > 1) {
								currentMaj = Integer.parseInt(fileVersion.split("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)")[1]);
								currentMin = Integer.parseInt(fileName.split("\\.")[1]);
								fileVersSfx = fileVersSfx.substring(fileVersSfx.indexOf(".") + 1);
								currentRev = Integer.parseInt(fileName.split("\\.")[2]);
								fileVersSfx.substring(fileVersSfx.indexOf(".") + 1);
								currentBld = Integer.parseInt(fileName.split("\\.")[3]);
							} else {
								currentMaj = Integer.parseInt(fileName.split("\\.")[1]);
								fileVersSfx = fileVersSfx.substring(fileVersSfx.indexOf(".") + 1);
								currentMin = Integer.parseInt(fileName.split("\\.")[2]);
								fileVersSfx = fileVersSfx.substring(fileVersSfx.indexOf(".") + 1);
								currentRev = Integer.parseInt(fileName.split("\\.")[3]);
								fileVersSfx.substring(fileVersSfx.indexOf(".") + 1);
								currentBld = Integer.parseInt(fileName.split("\\.")[4]);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							logger.log(functionNumber, loggerSpace, "Error parsing firmware file version: " + list.get(i));
							return 4;
						}

						// A mismatch copies that file, stops the scan and leads to RESULT_UPDATED;
						// the forced copy below is reached only for files whose version matches.
						if (currentMaj != vmaj || currentMin != vmin || currentRev != vrev || currentBld != vbld) {
							inNewPath = true;
							try {
								FileUtils.copyFile(new File(path + list.get(i)), new File(newLocation));
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								return 2;
							} catch (IOException e) {
								e.printStackTrace();
								return 2;
							}
							break;
						}

						// With the copy flag, a matching image is also copied and the scan
						// continues, so a later differing file may still be copied to the same
						// target.
						if ((flags & FLAG_COPY_FIRMWARE) > 0) {
							try {
								FileUtils.copyFile(new File(path + list.get(i)), new File(newLocation));
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								return 2;
							} catch (IOException e) {
								e.printStackTrace();
								return 2;
							}
						}
					}
				}
				if (inNewPath) {
					return RESULT_UPDATED;
				} else
					return RESULT_OK;
			}
		}
	}

	/**
	 * Tries hex files in listing order and returns after the first successful copy. A failing copy
	 * is printed and the next file is tried. If none succeeds, nothing is copied and no error
	 * reaches the caller.
	 */
	private void copyFirmwareFile(String newLocation, int flags) {
		String path = pathNames.getDirectoryPath(32);
		if (( flags & FLAG_ALT_PATH ) > 0) {
			path = pathNames.getDirectoryPath(40);
		}
		ArrayList<String> list = FileUtils.listFiles(path, null);

		for (int i=0; i < list.size(); ++i) {
			if (list.get(i).contains(".hex")) {
				// found a hex file, copy it to the new location
				try {
					FileUtils.copyFile(new File(path+list.get(i)), new File(newLocation));
					return;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public EcuTask create(int functionNumber, int loggerSpace, EcuDataHandler ecuData, ScratchPad localScratch,
			ArrayList<Object> data) {
		// Builds a fresh task on each call, so no field value carries over between runs.
		return new CheckForFirmwareUpdate(functionNumber, loggerSpace, ecuData, localScratch, data);
	}

	@Override
	public String getDescription() {
		return "CheckForFirmwareUpdate";
	}

}
