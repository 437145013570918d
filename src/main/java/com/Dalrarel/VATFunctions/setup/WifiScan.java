package com.Dalrarel.VATFunctions.setup;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SsidDataModule;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * <h1>Class name WifiScan</h1>
 * 
 * This command will get the list of Wifi networks available, and their
 * signal qualities and their supported authentication network types
 */
public class WifiScan extends BaseFunction implements EcuTask {

	/** Code for successful result of command */
	public static final int RESULT_OK = 0;

	/** Store for the authentication mode */
	public static final String AUTH_KEY = "Authentication";
	
	/** Store for the signal key */
	public static final String SIGNAL_KEY = "Signal";
	
	/** Store the bssid name prefix */
	public static final String SSID_PREFIX = "SSID ";
	
	/** Store for the show bssid header */
	public static final String SHOW_BSSID_HEADER = "SHOW NETWORKS MODE=BSSID";
	
	/** Store for the open authentication mode */
	private static final String OPEN_AUTH = "Open";
	
	/** Store for the success result */
	private static final int SUCCESS_CODE = 0;
	
	/** Store for the error result */
	private static final int ERROR_CODE = 500;
	
	
	int mode;
	
	/** 
	 * Constructor for WifiScan which calls the base functions constructor 
	 */
	public WifiScan(){  
	}

	/** 
	 * Constructor for WifiScan which calls the base functions constructor 
	 * @param session The current session
	 * @param fileId The file id number
	 * @param caller The data handler which called for the function
	 * @param scratchPad The scratch pad that is allocated for this function
	 * @param params Parameters that should be specified within the function call, as per JGL file
	 */
	public WifiScan(int session, int fileId, EcuDataHandler caller, ScratchPad scratchPad, ArrayList<Object> params){
    	// The network store is taken from state 97, or a new one is built. A new store is not
    	// added to state 97 here.
    	super(session, fileId, caller, scratchPad, params);  
		// get a networkStore
		networkStore = (SsidDataModule) this.scratchPad.getState(97); // look it up
		if (networkStore == null) { // create it if necessary
			networkStore = new SsidDataModule(this.scratchPad);
		}
		
	}
	
	/** Override the 'run' method for this console function */ 
	@Override
	public int execute(int session, int fileId, EcuDataHandler caller, ScratchPad scratchPad, ArrayList<Object> params) {
		// get the params
		ValueSet vs = (ValueSet)caller;
		// Index 0 must be an IntValue. Its value is kept in mode, and scanNetworks() does not read
		// it.
		mode = ((IntValue)vs.values.get(0)).value;
		return scanNetworks();
	}
	
	/**
	 * This function will get list of available Wifi networks and store in network store
	 * 
	 * @return integer value 0 if successful OR integer value 500 if error
	 */
	private int scanNetworks() {
		ProcessBuilder processBuilder;
		// store the command we want to launch
		String testCmd = "netsh wlan show all";
		BufferedReader reader = null;
		String text;
		Process process;
		// this flag indicates if we are reading the "BSSID" part (true) or the "non-BSSID" part (false) of the command result
		boolean bssidPart = false;
		// this is counter for the number of SSIDs detected
		int networkIndex = 1;
		ArrayList<Object> networkName = new ArrayList<Object>(); // Preparing an array list of network name
		ArrayList<String> auth = new ArrayList<String>(); // Preparing an array list for the authentication
		ArrayList<Integer> sig = new ArrayList<Integer>(); // Preparing an array list of network signals
		String check1;
		int begIndex;
		int endIndex;
		String check2;
		int returnValue = SUCCESS_CODE;
		try {
			// "chcp 65001" switches the console to UTF-8 before netsh runs, so the UTF-8 reader
			// below decodes names correctly. The two commands are quoted together for cmd /c.
			processBuilder = new ProcessBuilder("cmd.exe", "/c", "\"chcp 65001 & " + testCmd + "\""); // Creating a process builder
			// object for execution of the command
			processBuilder.redirectErrorStream(true);
			reader = null;
			// The store is cleared only after the process starts. A start failure leaves the old
			// entries in place.
			process = processBuilder.start(); // Starting the process defined above
			// empty the networkStore
			networkStore.clearEntries();
			
			// read the output as UTF-8, matching code page 65001 set above
		    reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
			
			// Preparing loop for parsing the output of the wifi log command
			for (text = reader.readLine(); text != null; text = reader.readLine()) {
				// When we get to the correct point encountering this line we set the Boolean and start
				// getting SSID, Signal Level and security protocol
				if (text.contains(SHOW_BSSID_HEADER)) {
					// Once the header is seen, the flag stays set for the rest of the output.
					bssidPart = true;
				}
				if (bssidPart) {
					// Getting the SSID Name & adding it key array list
					check1 = SSID_PREFIX + networkIndex;
					// Networks must appear numbered from 1 in order, and only the next expected
					// number is matched.
					if (text.startsWith(check1)) {
						begIndex = text.indexOf(":");
						// begIndex + 2 skips the colon and one space, so "SSID 1 : Home" gives
						// "Home".
						check2 = text.substring(begIndex + 2);
						networkName.add(check2);
						networkIndex++;
					}
					// Getting the Signal Strength & adding it to array list
					if (text.contains(SIGNAL_KEY)) {
						begIndex = text.indexOf(":"); // Assigning beginning index after the colon
						endIndex = text.indexOf("%"); // Assigning ending index of Signal Strength value
						// only the first signal value of each network is kept
						if (sig.size() == networkIndex-2) {
							// "Signal : 85%" gives 85.
							sig.add(Integer.parseInt(text.substring(begIndex + 2, endIndex))); // Adding values to the list
						}
					}
					// Getting the authentication information
					if (text.contains(AUTH_KEY)) {
						begIndex = text.indexOf(":");
						check2 = text.substring(begIndex + 2);
						// Every Authentication line is appended. The lists stay aligned only when
						// each network has exactly one such line.
						auth.add(check2);
					}
				}
			}
			// catch the edge case when we don't see ANY networks
			if (networkIndex > 1) {
				// The count is networkIndex - 1, because numbering starts at 1.
				logger.log(id, line, "Number of Available Wireless Networks: " + (networkIndex-1));
			} else {
				logger.log(id, line, "No Wireless Network Found");
			}
			for (int iterate = 0; iterate < networkName.size(); iterate++) {
				// store this network in our array only when it is not open
				if (((auth.get(iterate)).compareTo(OPEN_AUTH) != 0)) {		
					// The signal and authentication lists are indexed by network position, one
					// entry each per name.
					networkStore.addEntry((String)networkName.get(iterate), sig.get(iterate).intValue(), auth.get(iterate));
				}
				// Display the found SSID along with its signal strength and supported Network
				logger.log(id, line, 
						""+"SSID name = " + (String)networkName.get(iterate) + "   and its signal = " + sig.get(iterate)
							+ "   and its Authentication = " + auth.get(iterate));
			}
		} catch (IOException e) {
			e.printStackTrace();
			logger.log(id, line, "Exception while executing getWifiNetworks Function");
			// Any IOException while starting or reading gives 500. Entries stored before the
			// failure stay.
			returnValue = ERROR_CODE;
		} finally {
			try {
				if (reader != null) { // the reader is not created when the process fails to start
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return returnValue;
	}
	
	/** Override the "construct" method to create a new instance of this function */
	@Override
	public EcuTask create(int session, int fileId, EcuDataHandler caller, ScratchPad scratchPad, ArrayList<Object> params) {
		return new WifiScan(session, fileId, caller, scratchPad, params);
	}

	/** Override the get name method to define the call signature */
	@Override
	public String getDescription() {
		return "InitWifiNetworks";
	}	

	/** A store for the persistent scratch pad to get the network store    */
	private SsidDataModule networkStore;
}
