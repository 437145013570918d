/*
 * Checks the connected interface's bootloader version against hex images in a local folder and
 * stages an image that differs. create keeps one task per scratch pad in slot 99. execute pings
 * the device, reads four version bytes from the reply and parses each hex file name into four
 * numbers. It copies the first file that differs to a fixed file path and sets bootloaderStaged.
 * Parse and copy failures end the scan with their own return codes.
 */
package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class CheckForBootloaderUpdate extends BaseFunction implements EcuDataHandler, EcuTask {

	/**
	 * Codes returned by execute; 2 (copy failure) and 4 (bad file name) are written as literals,
	 * and a failed ping returns the device's own nonzero code.
	 */
	private static final int RESULT_NONE = 0;
	private static final int RESULT_UPDATE_PENDING = 1;
	private static final int RESULT_SHORT_RESPONSE = 3;

	private BaseHardware device = null;
	/**
	 * Set once an image has been copied and never cleared here, so it stays true on the shared
	 * instance for later runs.
	 */
	public boolean bootloaderStaged = false;

	public CheckForBootloaderUpdate() {
	}

	public CheckForBootloaderUpdate(int functionNumber, int loggerSpace, EcuDataHandler ecuData, ScratchPad localScratch,
			ArrayList<Object> data) {
		super(functionNumber, loggerSpace, ecuData, localScratch, data);
	}

	@Override
	public int execute(int functionNumber, int loggerSpace, EcuDataHandler ecuData, ScratchPad localScratch,
			ArrayList<Object> data) {
		// The device comes from the scratch pad that create() stored in scratchPad, so execute assumes
		// create ran first on this instance.
		device = ((PowerManagedVci) scratchPad.getState(47)).getModule(HardwareFactory.selectMode(1, globalSettings));
		char[] ping = null;
		String newLocation = pathNames.getFilePath(78);

		int maxResp = 1000;
		char[] response = new char[maxResp];

		int res = device.exchange(0, 0, 0, ping, response); // 0 means ping
		if (res != 0) {
			logger.log(functionNumber, loggerSpace,
					"Error: cannot retreive comworks version from device. Return code from message: " + res);
			return res;
		} else {
			// The length is big-endian across the first two chars, e.g. response[0]=0 and
			// response[1]=34 gives 34; shorter replies are rejected before any version byte is
			// read.
			int pl = (response[0] << 8) + response[1];
			if (pl < 34) {
				logger.log(functionNumber, loggerSpace,
						"Did not get expected number of bytes back from comworks ping command . Expecting 34 bytes, got " + pl);
				return RESULT_SHORT_RESPONSE;
			} else {
				// get version numbers from reported version
				int vmaj = (response[6] & 0xFF);
				int vmin = (response[7] & 0xFF);
				int vrev = (response[8] & 0xFF);
				int vbld = (response[9] & 0xFF);
				String path = pathNames.getDirectoryPath(44);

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
							logger.log(functionNumber, loggerSpace,
									"Error parsing firmware file version: " + list.get(i));
							return 4;
						}

						// Any difference counts, older or newer; only the first differing file is
						// copied, and the loop stops, leaving later files unchecked.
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
					}
				}
				if (inNewPath) {
					bootloaderStaged = true;
					return RESULT_UPDATE_PENDING;
				} else
					return RESULT_NONE;
			}
		}
	}

	@Override
	public EcuTask create(int functionNumber, int loggerSpace, EcuDataHandler ecuData, ScratchPad localScratch,
			ArrayList<Object> data) {
		scratchPad = (ScratchPad) data.get(1);

		// Slot 99 holds one task per scratch pad, so later calls return that same instance along
		// with its bootloaderStaged value.
		CheckForBootloaderUpdate task = (CheckForBootloaderUpdate) scratchPad.getState(99);
		if (task == null) {
			task = new CheckForBootloaderUpdate(functionNumber, loggerSpace, ecuData, localScratch, data);
			scratchPad.addState(task, 99);
		}
		return task;
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public String getDescription() {
		return "CheckForBootloaderUpdate";
	}

	@Override
	public int getMode() {
		return 167;
	}

	@Override
	public String getName() {
		return "CheckForBootloaderUpdate";
	}
}
