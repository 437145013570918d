/*
 * Installs the update components named by a manifest in staging directory 35.
 * CheckForUpdate.parseManifest fills four slots that this code uses as deliverable, runtime, Java
 * and launcher paths, indexes 0 to 3. Each path is dropped if its version matches what is already
 * installed. The rest run in a fixed order: the deliverable through
 * PackageInstaller.installPackage, then the launcher through msiexec, then the runtime installer
 * with an optional Java installer. The command at file path 20 is launched after the deliverable
 * or the launcher when nothing else follows.
 */
package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Installs the update components listed in the manifest of the staging directory.
 */
public class UpdateInstaller extends BaseFunction implements EcuTask {
	public static final int STATUS_OK = 0;
	public static final int STATUS_NOT_FOUND = 1;
	public static final int STATUS_FAILED = 2;

    public UpdateInstaller(){
		super();
    }
    
    public UpdateInstaller(
    		int ecuId, 
    		int elemId, 
    		EcuDataHandler dataHandler, 
    		ScratchPad scratchPad, 
    		ArrayList<Object> params) {
        super(ecuId, elemId, dataHandler, scratchPad, params);
    }
    
    @Override
    public int execute(int ecuId, int elemId, EcuDataHandler dataHandler,ScratchPad scratchPad, ArrayList<Object> params) {
    	// check staging directory
    	ArrayList pendingItems = FileUtils.listFiles(pathNames.getDirectoryPath(35),null);
    	if (pendingItems.size() == 0){
    		return STATUS_NOT_FOUND;
    	}
    	BinaryFileWriter commInterface = (BinaryFileWriter)this.scratchPad.getState(53);
		if (commInterface == null){
			commInterface = new BinaryFileWriter(this.scratchPad);
		}
    	
    	String[] downloadResult = new String[4];

    	// identify manifest and read the component installers it lists
    	for (int i=0; i<pendingItems.size();i++){
    		String filePath = (String) pendingItems.get(i);
    		// Only the first file whose lower-cased name contains "manifest" is parsed; a failed
    		// parse, or an empty deliverable slot afterwards, ends with STATUS_NOT_FOUND.
    		if (filePath.toLowerCase().contains("manifest")){
    			if (!CheckForUpdate.parseManifest(pathNames.getDirectoryPath(35) + filePath, pathNames.getDirectoryPath(35), downloadResult)){
    				return STATUS_NOT_FOUND;
    			}
    			break;
    		}
    	}
    	if (downloadResult[0] == null){
    		return STATUS_NOT_FOUND;
    	}
    	
    	// get the install file names from the manifest; skip those matching what we have already
    	String runtimePath= downloadResult[1];
    	// The temp paths are built before any version check, so they exist even for items later
    	// set to null. Slots 1 and 2 are read directly, so the manifest must fill them.
    	String tempRuntimePath = FileUtils.getTempDirectory()+downloadResult[1].substring(downloadResult[1].lastIndexOf("\\")+1);
    	// The version keeps the file name after the first underscore and before the last dot; for
    	// example, D:\stage\Setup_3.1.2.exe gives 3.1.2, which is compared with the fixed runtime
    	// version.
    	String versionStr = runtimePath.substring(runtimePath.lastIndexOf("\\")+1);
    	versionStr = versionStr.substring(versionStr.indexOf("_")+1);
    	versionStr = versionStr.substring(0,versionStr.lastIndexOf("."));
    	if (versionStr.compareTo("1.30.45900") == 0){
    		runtimePath= null;
    	}
    	
    	String deliverablePath= downloadResult[0];
    	String tempDeliverablePath = FileUtils.getTempDirectory()+downloadResult[0].substring(downloadResult[0].lastIndexOf("\\")+1);
    	versionStr = deliverablePath.substring(deliverablePath.lastIndexOf("\\")+1);
    	versionStr = versionStr.substring(versionStr.indexOf("_")+1);
    	versionStr = versionStr.substring(0,versionStr.lastIndexOf("."));
    	if (versionStr.compareTo(FileUtils.getDeliverableVersion(this.scratchPad)) == 0){
    		// we already have this version
    		deliverablePath= null;
    	}
    	
    	String javaPath= downloadResult[2];
    	String tempJavaPath = FileUtils.getTempDirectory()+downloadResult[2].substring(downloadResult[2].lastIndexOf("\\")+1);
    	versionStr = javaPath.substring(javaPath.lastIndexOf("\\")+1);
    	versionStr = versionStr.substring(versionStr.indexOf("_")+1);
    	versionStr = versionStr.substring(0,versionStr.lastIndexOf("."));
    	if (versionStr.compareTo(FileUtils.getJavaVersion()) == 0){
    		javaPath= null;
    	}
    	
    	String launcherPath= downloadResult[3];
    	// A null launcher slot is allowed and simply means no launcher install.
    	if (launcherPath != null){
    		versionStr = launcherPath.substring(launcherPath.lastIndexOf("\\")+1);
    		versionStr = versionStr.substring(versionStr.indexOf("_")+1);
    		versionStr = versionStr.substring(0,versionStr.lastIndexOf("."));
    		if (versionStr.compareTo(FileUtils.getLauncherVersion(this.scratchPad)) == 0){
    			launcherPath= null;
    		}
    	}
    	
    	if (deliverablePath != null){
    		// copy file to temp directory
    		try {
    			File dest = new File (tempDeliverablePath);
    			// Deletion is retried until the old temp copy is gone, with a garbage-collection
    			// request between attempts. The install then reads this temp copy, not the staged
    			// file.
    			while (dest.exists()){
    				dest.delete();
    				System.gc();
    			}
				FileUtils.copyFile(new File(deliverablePath),dest);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				logger.logError(ecuId, elemId, "Error copying deliverable file " + deliverablePath + " to temp dir " + tempDeliverablePath + " for install");
				return STATUS_FAILED;
			} catch (IOException e) {
				logger.logError(ecuId, elemId, "Error copying deliverable file " + deliverablePath + " to temp dir " + tempDeliverablePath + " for install");
				e.printStackTrace();
				return STATUS_FAILED;
			}
    		int returnCode = PackageInstaller.installPackage(tempDeliverablePath, pathNames, commInterface,logger);
			if (returnCode != 0){
				logger.logError(ecuId, elemId, "Error installing package: " + tempDeliverablePath);
				return STATUS_FAILED;
			}
			// The command at file path 20 runs here only when neither a launcher nor a runtime
			// install remains.
			if ((runtimePath== null) && (launcherPath== null)){ // no other installs to work on, restart
			    String cmdLine = pathNames.getFilePath(20);
    			try {
					Runtime.getRuntime().exec(cmdLine);
				} catch (IOException e) {
					e.printStackTrace();
					logger.logError(ecuId, elemId, "Error restarting after installing package: " + tempDeliverablePath);
					return STATUS_FAILED;
				}
			}
    	}
    	
    	if (launcherPath != null){
    		String[] args = new String[3];
    		args[0] = "msiexec";
    		args[1] = "/i";
    		// The path is quoted for msiexec. Failures to start and interruptions while waiting
    		// are only printed, and the flow goes on as if the launcher ran.
    		args[2] = "\""+launcherPath+"\"";
    		Process launcherProcess = null; 
  	    	
    			try {
    				launcherProcess =Runtime.getRuntime().exec(args);
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		
  	    	try {
  	    		if (launcherProcess != null){
  	    			launcherProcess.waitFor();
  	    		}
  			} catch (InterruptedException e) {
  				e.printStackTrace();
  			}
    		
  			// restart unless a runtime install follows
			if (runtimePath== null){
				String cmdLine = pathNames.getFilePath(20);
    			try {
					Runtime.getRuntime().exec(cmdLine);
				} catch (IOException e) {
					e.printStackTrace();
					logger.logError(ecuId, elemId, "Error restarting after installing launcher: " + launcherPath);
					return STATUS_FAILED;
				}
			}
    	}
    	
    	if (runtimePath!= null){
    		// copy install files to temp first
    		try {
    			File dest = new File (tempRuntimePath);
    			while (dest.exists()){
    				dest.delete();
    				System.gc();
    			}
				FileUtils.copyFile(new File(runtimePath),dest);
			} catch (FileNotFoundException e) {
				logger.logError(ecuId, elemId, "Error copying runtime file " + runtimePath + " to temp dir " + tempRuntimePath + " for install");
				e.printStackTrace();
				return STATUS_FAILED;
			} catch (IOException e) {
				logger.logError(ecuId, elemId, "Error copying runtime file " + runtimePath + " to temp dir " + tempRuntimePath + " for install");
				e.printStackTrace();
				return STATUS_FAILED;
			}
    		
    		// The Java installer is copied only when a runtime install is pending; on its own it
    		// is never copied or run.
    		if (javaPath != null){
	    		try {
	    			File dest = new File (tempJavaPath);
	    			while (dest.exists()){
	    				dest.delete();
	    				System.gc();
	    			}
					FileUtils.copyFile(new File(javaPath),dest);
				} catch (FileNotFoundException e) {
					logger.logError(ecuId, elemId, "Error copying runtime file " + javaPath + " to temp dir " + tempJavaPath + " for install");
					e.printStackTrace();
					return STATUS_FAILED;
				} catch (IOException e) {
					logger.logError(ecuId, elemId, "Error copying runtime file " + javaPath + " to temp dir " + tempJavaPath + " for install");
					e.printStackTrace();
					return STATUS_FAILED;
				}
    		}
    		// Both installers start from their temp copies. The runtime installer receives "1", or
    		// "1," plus the Java temp path, and exec returns without waiting.
    		String[] args = new String[2];
    		try {
    			args[0] = tempRuntimePath;
    			if (javaPath != null){
    				args[1] = "1,"+tempJavaPath;
    			}
    			else{
    				args[1] = "1";
    			}
				Runtime.getRuntime().exec(args);
			} catch (IOException e) {
				e.printStackTrace();
				logger.logError(ecuId, elemId, "Error launching software install files: " + args[0] + ","+args[1]);
				return STATUS_FAILED;
			}
    	}
    	
    	return STATUS_OK;
    } 
    
    @Override
    public EcuTask create(
    		int ecuId, 
    		int elemId, 
    		EcuDataHandler dataHandler, 
    		ScratchPad scratchPad, 
    		ArrayList<Object> params) {
        return new UpdateInstaller(ecuId, elemId, dataHandler, scratchPad, params);
    }
    
    @Override
    public boolean isComplete() {
        return false;
    }

    @Override
    public String getDescription() {
        return "InstallUpdate";
    }
}
