/*
 * Wraps native functions that fetch files or a license file from a server and that check a server
 * login. The constructor registers under 101 unless testing is set. It prepares the library
 * directory from directory path 0, loads the library at file path 76, and takes ServerSettings
 * from pad state 76 or builds new settings from the pad. The license and download methods get
 * their URL from serverSettings.getAltUrl(), while pingServer uses the URL the caller passes. Each
 * method returns the native code and, when that code is nonzero, stores the trimmed error buffer
 * in maxStatus[0].
 */
package com.Dalrarel.Kernel.WebInterface;

import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.ServerSettings;
import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.navlog.constants.ApiModule;
import com.Dalrarel.settings.FilePathProvider;

public class JMCHWebServiceAPI extends DiagnosticNode implements ApiModule, EcuDataHandler {

	private native int fDLLGetFileList(String cUrl, String cModel, String cSerialNumber,String cVersion, int[] nFiles, String[] arrFileList, char[] strError);
	private native int fDLLDownloadFileByType(char[] cUrl, int nUrlLength, char[] cFileName,int nFileNameLength, char[] cDefaultPath, int nDefaultPathLength, char[] cFileType,int nFileTypeLength, char[] cModel, int nModelLength, char[] cDateCodes, int nDateCodesLength, int[] checksum, char[] strError);
	private native int fDLLPingServer(char[] cUrl, int nUrlLength, char[] cUserName, int nUserNameLength, char[] cRawPassword, int nRawPasswordLength,char[] strError);
	private native int fDLLGetLicenseFile(String server, String model, String filePath,String destFileName, String inputFile, char[] status);
	boolean loaded = false;
	ServerSettings serverSettings;


	public JMCHWebServiceAPI(ScratchPad pad, boolean testing){

		// With testing true the instance is kept out of the pad, but the library is still loaded
		// and the settings are still read from the pad.
		if(!testing){
			pad.addState(this, 101);
		}
		
		if (!loaded)
		{
			// state 6 holds the file path provider
			FilePathProvider fpp = (FilePathProvider) pad.getState(6); 
			// The directory step runs before the library path is resolved and loaded.
			com.Dalrarel.Kernel.FileUtils.prepareLibraryDirectory(fpp.getDirectoryPath(0));
			String dllPath = fpp.getFilePath(76);
			System.load(dllPath);
			loaded = true;
		}
		// New ServerSettings are built only when state 76 is empty, and they are kept on this
		// object only, not stored back in the pad here.
		serverSettings = (ServerSettings)(pad.getState(76));
		if(serverSettings == null){
			serverSettings = new ServerSettings(pad);
		}
	}
	
	@Override
	public int getMode() {
		return 169;
	}

	@Override
	public String getName() {
		return "JMCHWebServiceAPI";
	}

	public int getLicenseFile(String model, String filePath,String destFileName,String inputFile,String []maxStatus){ 
		
		String cServer = this.serverSettings.getAltUrl();
		char[]strError = new char[4000];
		
		// Strings go to this native call as Java Strings, while the error text comes back in a
		// 4000-char buffer.
		int retCode = this.fDLLGetLicenseFile(cServer,model,filePath,destFileName,inputFile, strError);		
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();
		
		return retCode;
		
	}
	
	public int downloadFileByType(String cFileName, String cDefaultPath, String cFileType,String cModel, String cDateCodes,String []maxStatus){ 
		
		String cUrl = this.serverSettings.getAltUrl();
		int[] checksum = new int[1];
		char[] strError = new char [4000]; 

		// Each string is passed as a char array plus its length, so a null argument throws
		// NullPointerException at toCharArray before native code runs. The one-slot checksum array
		// is an output slot for the native side.
		int retCode = this.fDLLDownloadFileByType(cUrl.toCharArray(),cUrl.length(),cFileName.toCharArray(),cFileName.length(),cDefaultPath.toCharArray(),cDefaultPath.length(),cFileType.toCharArray(),cFileType.length(),cModel.toCharArray(),cModel.length(),cDateCodes.toCharArray(),cDateCodes.length(),checksum, strError);
		if (retCode!=0) {
			maxStatus[0] = new String(strError).trim();
			return retCode;
		}
		
		return retCode;
		
	}
	

	private native int fDLLDownloadFile(String cUrl, String cUserName, String cRawPassword, String cFileName, String cRemoteDir, String cDestPath, char[] strError);

	/** Downloads one file from the remote directory of the JMCH download service into cDestPath. */
	public int downloadFile(String cUserName, String cRawPassword, String cFileName, String cRemoteDir, String cDestPath, String []maxStatus){
		char[] strError = new char[4000];
		// The URL is read from serverSettings on every call, so a change to the settings applies
		// to the next download.
		int retCode = this.fDLLDownloadFile(this.serverSettings.getAltUrl(), cUserName, cRawPassword, cFileName, cRemoteDir, cDestPath, strError);
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();
		return retCode;
	}

	/**
	 * Uses the caller's URL rather than serverSettings, and the largest error buffer in this
	 * class, 9000 chars.
	 */
	public int pingServer(String cUrl, String cUserName, String cRawPassword, String []maxStatus){

		char strError[] = new char [9000];
		int retCode = this.fDLLPingServer(cUrl.toCharArray(),cUrl.length(),cUserName.toCharArray(),cUserName.length(),cRawPassword.toCharArray(),cRawPassword.length(),strError);
		
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();
		
		return retCode;
		
	}
	
}
