/*
 * Wraps a native device scanning, pairing and selection library in instance methods that turn Java
 * strings into char arrays with explicit lengths and return the native int status unchanged. The
 * constructor registers the object in the ScratchPad and looks up the library path. It then blocks
 * until NativeLibLoader has loaded the library on the JavaFX thread, so the native calls made
 * afterwards find their implementations. Results come back through caller-supplied arrays and
 * lists, which are filled only when the status is 0.
 */
package com.Dalrarel.Kernel;

import com.Dalrarel.navlog.constants.ApiModule;
import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.FilePathProvider;

import java.util.ArrayList;

import javafx.application.Platform;

public class BTUtility extends DiagnosticNode implements ApiModule, EcuDataHandler {
	native private int fDLLGetRadios(int Length, char[] Radio);
	native private int fDLLStartDeviceScan(boolean Read2710, int ms_timeout);
	native private int fDLLStopDeviceScan();
	native private int fDLLScanStatus();
	native private int fDLLGetDeviceCount(boolean Read2710, int Length, char[] Radio, int Index, int MaxDevices, int MaxNameLength, char[][] FriendlyName, char[][] BDAddress, int[] NumDevices);
	native private int fDLLPairDevice(int Length, char[] BDAddress);
	native private int fDLLSelectDevice(int Channel, int Length, char[] BDAddress);
	native private int fDLLIsDevicePaired(int Length, char[] BDAddress);
	native private int fDLLLatencyTest(int Length, char[] BDAddress, int[] Latency);
	native private int fDLLReselectDevice(int Index, int Length, char[] BDAddress);
	native private int fDLLUnloadBTLib();

	static public final int ERR_FAILED  = -1;
	static public final int ERR_TIMEOUT = -2;
	static public final int ERR_NOT_LOADED = -3;

	public static final int STATE_SCANNING = 1;
	public static final int STATE_DONE = 2;
	public static final int FLAG_SET = 1;
	public static final int OK  = 0;
	public static final int FLAG_ONE = 1;

	/**
	 * Absolute path that NativeLibLoader hands to System.load; it is set before the loader is
	 * posted.
	 */
	String libraryPath;

	/**
	 * Set to true by NativeLibLoader once System.load returns; the constructor polls it.
	 */
	boolean loaded = false;

	
	public BTUtility(ScratchPad s) {
		// Registers this instance under state 72 first, then reads the path provider stored under
		// state 6.
		s.addState(this, 72);
		FilePathProvider pathProvider = (FilePathProvider)s.getState(6);
		
		libraryPath = pathProvider.getFilePath(42);
		loaded = false;
		
		// Load the native library on the FX thread and wait until it is done
		Platform.runLater(new NativeLibLoader(this));
		// Polls every 10 ms; an interrupt only prints its trace, and the wait goes on until the
		// flag is set.
		while (!loaded) {
			try { Thread.sleep(10); } catch (InterruptedException e) {e.printStackTrace();}
		}
	}
	
	@Override
	public int getMode() {
		return 135;
	}
	
	@Override
	public String getName() {
		return "BTUtility";
	}


	/**
	 * Reads into a 55-char buffer and stores in strName[0] the text up to the first NUL; on a
	 * nonzero status strName is left untouched and the status is returned.
	 */
	public int getRadioName(String strName[]) {
		char charArray[] = new char[55];
		int status;
		
		status = this.fDLLGetRadios(55, charArray);
		
		if (0 == status) {
			strName[0] = new String(charArray).split("\0")[0];
		}
		
		return status;
	}

	public int startDeviceScan(boolean SPP_Supported, int ms_timeout){
	    return fDLLStartDeviceScan(SPP_Supported, ms_timeout);
	}
	
	public int stopDeviceScan() {
	    return fDLLStopDeviceScan();
	}
	
	public int getScanStatus() {
	    return fDLLScanStatus();
	}
	
	/**
	 * Requests up to 25 devices, each name and address in a 255-char row, and appends them to the
	 * caller's lists without clearing those lists first. On a non-OK status that status is
	 * returned and nothing is added. strSearchFriendlyName is sent with its length, so it must not
	 * be null.
	 */
	public int getDeviceList(boolean SPP_Supported, String strSearchFriendlyName, int Index, ArrayList<String> DeviceFriendlyName, ArrayList<String> DeviceBDAddr) {
		int cb;
		int MaxNameLength = 255;
		int MaxDevices = 25;
		char[][] FriendlyName;
		char[][] BDAddr;
		int[] DeviceCount = new int[1];
		int status;
	    

	    cb = MaxNameLength;
	    
	    FriendlyName = new char[MaxDevices][MaxNameLength];
	    BDAddr       = new char[MaxDevices][MaxNameLength];
	    
	    status = this.fDLLGetDeviceCount(SPP_Supported, strSearchFriendlyName.length(), strSearchFriendlyName.toCharArray(), Index, MaxDevices, cb, FriendlyName, BDAddr, DeviceCount);
	    
	    if (OK != status) {
	    	return status;
	    }
	    
	    for (int i = 0; i < DeviceCount[0]; i++) {
	        // The limit -1 keeps trailing empty pieces, so index 0 always exists; a row that is
	        // all NULs yields an empty string.
	        DeviceFriendlyName.add(new String(FriendlyName[i]).split("\0", -1)[0]);
	        DeviceBDAddr.add(new String(BDAddr[i]).split("\0", -1)[0]);
	    }
	    
	    return OK;
	}
	
	public int pairDevice(String strBDAddress) {
		int nReturn;

		nReturn = fDLLPairDevice(strBDAddress.length(), strBDAddress.toCharArray());

		return nReturn;
	}
	
	public int selectDevice(int Channel, String strBDAddress) {
	    return fDLLSelectDevice(Channel, strBDAddress.length(), strBDAddress.toCharArray());
	}
	
	public int isDevicePaired(String strBDAddress) {
		int nReturn;

		nReturn = fDLLIsDevicePaired(strBDAddress.length(), strBDAddress.toCharArray());

		return nReturn;
	}
	
	/**
	 * Latency is passed straight to the native side as its output array, and the status comes back
	 * unchanged.
	 */
	public int measureLatency(String strBDAddress, int[] Latency) {
		return fDLLLatencyTest(strBDAddress.length(), strBDAddress.toCharArray(), Latency);
	}
	
	public int reselectDevice(int nIndex, String strBDAddress) {
		int nReturn;

		nReturn = fDLLReselectDevice(nIndex, strBDAddress.length(), strBDAddress.toCharArray());

		return nReturn;
	}

	public int unloadLibrary() {
		return fDLLUnloadBTLib();
	}

}
