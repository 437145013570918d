/*
 * Connects the machine to a Wi-Fi network by running netsh wlan commands through cmd.exe and
 * reading their text output. execute reads the SSID and security type from the shared SsidData and
 * the password from a named string parameter. For WPA2-Personal it writes both into a profile XML
 * file, registers that file with netsh, and then blanks the password in the file again. It then
 * issues a connect command and polls the interface listing until it reports a final state. The
 * helpers return 0 on success, 2 while still connecting, or a 500-range code on failure, and
 * execute passes that code back unchanged.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.core.SsidData;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Connect to a Wi-Fi network through netsh.
 */
public class InstConnectWifiNetwork extends com.Dalrarel.VATFunctions.BaseFunction implements EcuTask{

	/**
	 * Public result codes; the helpers in this class return the private CODE_ values instead.
	 */
	public static final int RESULT_OK = 0;
	
	public static final int RESULT_ALT = 1;
	
	/**
	 * Marker substrings looked for in netsh output; matching uses String.contains, so each marker
	 * only has to appear somewhere in a line.
	 */
	private static final String CONNECT_SUCCESS_MSG = "Connection request was completed successfully";
	
	private static final String INTERFACE_ADDED_MSG = "is added on interface";
	
	private static final String SSID_LABEL = "SSID";
	
	private static final String STATE_LABEL = "State";
	
	private static final String CONNECTED_VALUE = "connected";
	
	private static final String DISCONNECTED_VALUE = "disconnected";
	
	private static final String SHOW_INTERFACES_CMD = "SHOW INTERFACES";
	
	private static final String WPA2_PERSONAL = "WPA2-Personal";
	
	/**
	 * Codes returned by the helpers: 0 for success, 2 while still connecting (this drives the
	 * polling loop in execute), 500 for any I/O or XML exception, 501 when the password parameter
	 * is not found, 502 when the profile was not added, and 503 when not connected or the name is
	 * refused.
	 */
	private static final int CODE_OK = 0;
	
	private static final int CODE_ALT = 1;
	
	private static final int CODE_RETRY = 2;
	
	private static final int CODE_ERROR = 500;
	
	private static final int CODE_PROFILE_MISSING = 501;
	
	private static final int CODE_NOT_ADDED = 502;
	
	private static final int CODE_NOT_CONNECTED = 503;
	
	/**
	 * Shared Wi-Fi settings taken from pad slot 98; execute reads the SSID and security type from
	 * them on every run.
	 */
	private SsidData wifiSettings;
	
	int mode;
	
	/**
	 * Filled in by execute on each run and read by the helper methods, which take no arguments, so
	 * execute must set them before any helper runs; ssidPassword is set to an empty string once
	 * addWifiProfile finishes its try block.
	 */
	private String ssidName;
	
	private String securityType;
	
	private String ssidParam;
	
	private String ssidPassword;
	
	/**
	 * Create the function block.
	 */
	public InstConnectWifiNetwork() {
		super();
	}

	/**
	 * Create an instance of the function.
	 * @param nPosX run time position in X
	 * @param nPosY run time position in Y
	 * @param nextRef handle to the next data statement, data return value
	 * @param pad handle to the local memory
	 * @param parent handles to given parameters
	 */
	public InstConnectWifiNetwork(int nPosX, int nPosY, EcuDataHandler nextRef, ScratchPad pad,
			ArrayList<Object> parent) {
		super(nPosX, nPosY, nextRef, pad, parent);

		// Reuses the settings stored in slot 98 of the pad, or builds a new SsidData from the pad
		// when that slot is empty.
		wifiSettings = (SsidData)this.scratchPad.getState(98);
		if( null == wifiSettings ){
			wifiSettings = new SsidData(this.scratchPad);
		}

	}

	@Override
	public int execute(int nPosX, int nPosY, EcuDataHandler nextRef, ScratchPad pad,
			ArrayList<Object> parent) {

		// Argument 0 is kept as mode, and argument 1 names the string parameter that holds the
		// password rather than holding the password itself.
		mode = ((IntValue)((ValueSet)nextRef).values.get(0)).value;
		ssidName = wifiSettings.ssid;
		securityType = wifiSettings.bssid;
		ssidParam = ((StringValue)((ValueSet)nextRef).values.get(1)).value;
		// If the parameter cannot be resolved, no command is run and 501 is returned.
		StringParameter param = StringParameter.findString(ssidParam, pad, stringTable, this.scratchPad);
		if(null == param){
			logger.log(nPosX, nPosY, "Cannot find string parameter: "+ssidParam);
			return CODE_PROFILE_MISSING;
		}
		ssidPassword = param.getCurrentValue();
		
		logger.log(nPosX, nPosY, "InstConnectWifiNetwork fExecuteFunction ssidName: " + ssidName);
		// The log only shows whether a password is present, as **** or null, so the value itself
		// is never written to the log.
		logger.log(nPosX, nPosY, "InstConnectWifiNetwork fExecuteFunction ssidPassword: " + (ssidPassword == null ? "null" : "****"));
		
		int returnCode = 0;
		// Only WPA2-Personal networks get a profile written and added first; any other security
		// type goes straight to the connect command. A failed add stops execute with 500 or 502.
		if (securityType.compareTo(WPA2_PERSONAL) == 0) {
			returnCode = addWifiProfile();
			logger.log(nPosX, nPosY, "InstConnectWifiNetwork fExecuteFunction addWifiProfile returnCode: " + returnCode);
			if (returnCode != 0) {
				return returnCode;
			}
		}
		
		returnCode = connectWifi();
		logger.log(nPosX, nPosY, "InstConnectWifiNetwork fExecuteFunction connectWifiNetwork returnCode: " + returnCode);
		
		// Polling starts only after a successful connect request; a 503 or 500 from connectWifi is
		// returned as it is.
		if (returnCode == 0) {
			// The connectWifi call was successful
			// Keep polling checkConnectionStatus while the interface is still connecting
			do {
				logger.log(nPosX, nPosY, "InstConnectWifiNetwork fExecuteFunction checkConnectionStatus Called");
				returnCode = checkConnectionStatus();
				logger.log(nPosX, nPosY, "InstConnectWifiNetwork fExecuteFunction checkConnectionStatus returnCode: " + returnCode);
				if (returnCode != 2) {
					// Return code 2 means the interface is still connecting
					// Other return codes mean that we should stop trying to connect
					break;
				}
			} while (true);
			// Return with the returnCode given by checkConnectionStatus
		}
		return returnCode;
	}

	@SuppressWarnings("unused")
	private int profileExists() {
		BufferedReader reader = null;
		String line = null;

		String commandString = "netsh wlan show profiles";
		
		try {
			ProcessBuilder processBuilder = new ProcessBuilder("cmd.exe", "/c", commandString);
			processBuilder.redirectErrorStream(true);
			Process process = null;
			process = processBuilder.start();
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			line = reader.readLine();
			while (line != null) {
				if (line.contains(ssidName)) {
					return CODE_OK;
				}
				line = reader.readLine();
			}
			return CODE_ALT;
		} catch (IOException e) {
			e.printStackTrace();
			logger.log(posX, posY, "Exception while executing checkIfWifiProfileExists Function");
			return CODE_ERROR;
		}
		finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Rewrites the profile XML with the current SSID and password and passes it to netsh wlan add
	 * profile. Returns 0 only if some output line contains the interface-added marker, 502 if the
	 * output ends without that marker, or 500 on an I/O error.
	 */
	private int addWifiProfile() {
		BufferedReader reader = null;
		String line = null;

		// The profile file at path slot 74 is rewritten with the SSID and password before netsh
		// reads it, and the password is cleared from it afterwards.
		String commandString = "netsh wlan add profile filename=\"" + pathNames.getFilePath(74)  + "\" user=all";
		
		// This early return comes before the try, so the finally cleanup below does not run when
		// the XML rewrite fails.
		int returnCode = modifyProfileXml();
		logger.log(posX, posY, "InstConnectWifiNetwork addWifiProfile modifyXMLFile result: " + returnCode);
		if (returnCode != 0)
		{
			return returnCode;
		}

		try {
			ProcessBuilder processBuilder = new ProcessBuilder("cmd.exe", "/c", commandString);
			// Merging stderr into stdout means any error text from cmd.exe or netsh is scanned by
			// the same loop and drained through a single reader.
			processBuilder.redirectErrorStream(true);
			Process process = null;
			process = processBuilder.start();
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			line = reader.readLine();
			while (line != null) {
				if (line.contains(INTERFACE_ADDED_MSG)) {
					return CODE_OK;
				}
				line = reader.readLine();
			}
			
			return CODE_NOT_ADDED;

		} catch (IOException e) {
			e.printStackTrace();
			logger.log(posX, posY, "Exception while executing addWifiProfile Function");
			return CODE_ERROR;
		}
		finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Runs after every return from the try, whether it succeeded or not: the password
			// field is emptied and the file rewritten so keyMaterial no longer holds it; the
			// result of this second rewrite is ignored.
			ssidPassword = "";
			modifyProfileXml();
		}
	}
	
	private int connectWifi()
	{
		BufferedReader reader = null;
		String line = null;

		// Refuse names that could break out of the quoted shell argument
		if (ssidName != null && (ssidName.indexOf('"') >= 0 || ssidName.indexOf('%') >= 0
				|| ssidName.indexOf('\r') >= 0 || ssidName.indexOf('\n') >= 0)) {
			return CODE_NOT_CONNECTED;
		}

		// The name is wrapped in double quotes so an SSID with spaces stays one argument; for
		// example, My Net becomes name="My Net".
		String commandString = "netsh wlan connect name=\"" + ssidName + "\"";
		
		try {
			ProcessBuilder processBuilder = new ProcessBuilder("cmd.exe", "/c", commandString);
			processBuilder.redirectErrorStream(true);
			Process process = null;
			process = processBuilder.start();
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			line = reader.readLine();
			while(line != null)
			{
				// Success depends only on the success message appearing in the output; if the
				// stream ends without it, the result is 503.
				if(line.contains(CONNECT_SUCCESS_MSG))
				{
					return CODE_OK;
				}			
				line = reader.readLine();
			}
			
			return CODE_NOT_CONNECTED;

		} catch (IOException e) {
			e.printStackTrace();
			logger.log(posX, posY, "Exception while executing connectWifiNetwork Function");
			return CODE_ERROR;
		}
		finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private int checkConnectionStatus() {
		BufferedReader reader = null;
		String line = null;

		// The whole command is quoted for cmd /c, and chcp 65001 first switches the console code
		// page to UTF-8 so the reader below can decode netsh output as UTF-8.
		String commandString = "\"chcp 65001 & netsh wlan show interfaces\"";
		
		try {
			ProcessBuilder processBuilder = new ProcessBuilder("cmd.exe", "/c", commandString);
			processBuilder.redirectErrorStream(true);
			Process process = null;
			process = processBuilder.start();
			reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
			line = reader.readLine();
			while (line != null) {
				logger.log(posX, posY, "checkConnectionStatus line 1: " + line);
				// A State line decides the result. If it contains connected, the next line is read
				// and must hold both the SSID label and ssidName to return 0; otherwise scanning
				// goes on to later lines. A State line without connected returns 2 so that execute
				// polls again.
				if (line.contains(STATE_LABEL)) {
					// State
					if (line.contains(CONNECTED_VALUE)) {
						// connected
						line = reader.readLine();
						logger.log(posX, posY, "checkConnectionStatus line 2: " + line);
						if (line.contains(SSID_LABEL) && line.contains(ssidName)) {
							return CODE_OK;
						}
					} else if (line.contains(DISCONNECTED_VALUE))
					{
						// disconnected
						return CODE_NOT_CONNECTED;
					}
					else
					{
						// Not connected yet, the caller polls again
						return CODE_RETRY;
					}
				}
				line = reader.readLine();
			}
			// Reaching the end of the output without a deciding State line gives 503.
			return CODE_NOT_CONNECTED;
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("Exception checkConnectionStatus Function: " + e.toString());
			logger.log(posX, posY, "Exception while executing checkConnectionStatus Function");
			return CODE_ERROR;
		}
		finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Parses the file at path slot 74, sets the text of every element named name to ssidName and
	 * every keyMaterial element to ssidPassword, then writes the tree back to the same file. Each
	 * exception type is logged and mapped to 500; 0 means the file was rewritten.
	 */
	private int modifyProfileXml(){
		String filePath = pathNames.getFilePath(74);
		logger.log(posX, posY, "InstConnectWifiNetwork modifyXMLFile filePath: " + filePath);
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Profile files need no DOCTYPE; refusing it blocks external entities
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(filePath);
			// The wildcard returns all elements in document order, so every element named name
			// anywhere in the profile is overwritten, not only the first one.
			NodeList nodeList = doc.getElementsByTagName("*");
			for (int i=0; i<nodeList.getLength(); i++) {
				Node tempNode = nodeList.item(i);
				String nodeName = tempNode.getNodeName();
				if (nodeName.compareTo("name") == 0){
					nodeList.item(i).setTextContent(ssidName);
				}
				if (nodeName.compareTo("keyMaterial") == 0){
					nodeList.item(i).setTextContent(ssidPassword);
				}
			}
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			// The file is rewritten in place.
			StreamResult result = new StreamResult(new File(filePath));
			transformer.transform(source, result);
			logger.log(posX, posY, "InstConnectWifiNetwork modifyXMLFile updated successfully");
			}
		catch (TransformerConfigurationException | TransformerFactoryConfigurationError e) {
			logger.log(posX, posY, "InstConnectWifiNetwork modifyXMLFile exception1 : " + e.toString());
			e.printStackTrace();
			return CODE_ERROR;
			}
		catch(TransformerException e) {
			logger.log(posX, posY, "InstConnectWifiNetwork modifyXMLFile exception 2: " + e.toString());
			e.printStackTrace();
			return CODE_ERROR;
			}
		catch(ParserConfigurationException e) {
			logger.log(posX, posY, "InstConnectWifiNetwork modifyXMLFile exception 3: " + e.toString());
			e.printStackTrace();
			return CODE_ERROR;
			}
		catch(SAXException e) {
			logger.log(posX, posY, "InstConnectWifiNetwork modifyXMLFile exception 4: " + e.toString());
			e.printStackTrace();
			return CODE_ERROR;
			}
		catch(IOException e) {
			logger.log(posX, posY, "InstConnectWifiNetwork modifyXMLFile exception 5: " + e.toString());
			e.printStackTrace();
			return CODE_ERROR;
			}
		return CODE_OK;
	}
	
	@Override
	public EcuTask create(int nPosX, int nPosY, EcuDataHandler nextRef, ScratchPad pad,
			ArrayList<Object> parent) {
		// Each call builds a fresh instance, while the settings still come from the shared slot
		// 98.
		return new InstConnectWifiNetwork(nPosX, nPosY, nextRef, pad, parent);
	}

	/**
	 * Return a test label.
	 */
	@Override
	public String getDescription() {
		return "InstConnectWifiNetwork";
	}
	
}
