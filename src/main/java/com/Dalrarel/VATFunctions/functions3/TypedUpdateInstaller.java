/*
 * Installs pending update components from a staging directory chosen by a package type that is
 * read from the data handler. It scans the staged file names for runtime, deliverable and Java
 * installers whose versions differ from what is present. A deliverable is installed through
 * PackageInstaller.installPackage. A runtime installer is launched as a separate process, with the
 * Java installer path passed along when one is pending.
 */
package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Installs the update components found in the staging directory for the given package type.
 */
public class TypedUpdateInstaller extends BaseFunction implements EcuTask {
	public static final int STATUS_OK = 0;
	public static final int STATUS_NOT_FOUND = 1;
	public static final int STATUS_FAILED = 2;

	private static final int TYPE_FIRST = 0;
	private static final int TYPE_SECOND = 1;
	
    public TypedUpdateInstaller(){
		super();
    }
    
    public TypedUpdateInstaller(
    		int ecuId, 
    		int elemId, 
    		EcuDataHandler dataHandler, 
    		ScratchPad scratchPad, 
    		ArrayList<Object> params) {
        super(ecuId, elemId, dataHandler, scratchPad, params);
    }

    @Override
    public int execute(int ecuId, int elemId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> params) {
    	// The data handler must be a ValueSet whose values hold an IntValue at index 1; otherwise
    	// the casts fail.
    	ValueSet theParams = (ValueSet)dataHandler;

    	// value for package type
    	int packageType = ((IntValue)theParams.values.get(1)).value;
    	String tempDir;
    		// Both supported types read staging directory 35; any other value logs an error and
    		// returns STATUS_FAILED.
    		if (packageType == TYPE_FIRST){
    	    	tempDir = pathNames.getDirectoryPath(35);
    	   }
    		else if (packageType == TYPE_SECOND){
    			tempDir = pathNames.getDirectoryPath(35);    			
    		}
    		else{
    			logger.logError(ecuId, elemId, "Unsupported package type specified");
    			return STATUS_FAILED;
    		}

    	// check queue
    	ArrayList pendingItems = FileUtils.listFiles(tempDir, null);
    	if (pendingItems.size() == 0){
    		return STATUS_NOT_FOUND;
    	}
    	
    	BinaryFileWriter commInterface = (BinaryFileWriter)this.scratchPad.getState(53);
		if (commInterface == null){
			commInterface = new BinaryFileWriter(this.scratchPad);
		}
    	
    	String runtimePath= null;
    	String deliverablePath= null;
    	String pendingItem= null;
       	String javaPath= null;

    	// identify valid component installers
    	for (int i=0; i<pendingItems.size();i++){

    		pendingItem = (String) pendingItems.get(i);
    		// The version is the text between the prefix and the last dot; for example, the prefix
    		// followed by 2.0.1.exe yields 2.0.1. Because substring starts at the prefix length,
    		// the prefix must begin the file name, and if several files match, the last one listed
    		// wins.
    		if (pendingItem.contains("TechPROInstall_")){
    			// runtime installer, extract out the version
    			String version = pendingItem.substring("TechPROInstall_".length(), pendingItem.lastIndexOf("."));
    			// A runtime installer whose version equals this fixed string is ignored.
    			if (!version.equals("1.30.45900")){
    				runtimePath = tempDir+pendingItem;	
    			}
    		}else if (pendingItem.contains("deliverable_")){
    			// get deliverables version
    			String version = pendingItem.substring("deliverable_".length(), pendingItem.lastIndexOf("."));
    			if (!version.equals(FileUtils.getDeliverableVersion(this.scratchPad))){
    				deliverablePath = tempDir+pendingItem;
    			}
    			
    		}else if (pendingItem.contains("TechPROJavaInstall_")){
    			// get java version
    			String version = pendingItem.substring("TechPROJavaInstall_".length(), pendingItem.lastIndexOf("."));
    			if (!version.equals(FileUtils.getJavaVersion())){
    				javaPath = tempDir+pendingItem;
    			}
    		}
    	}
    	if ((runtimePath == null) && (deliverablePath == null) && (javaPath == null)){
    		return STATUS_NOT_FOUND;
    	}

    	// The deliverable is installed straight from the staging directory, and the command at
    	// file path 20 runs only when no runtime installer follows.
    	if (deliverablePath != null){
    		int returnCode = PackageInstaller.installPackage(deliverablePath, pathNames, commInterface,logger);
			if (returnCode != 0){
				logger.logError(ecuId, elemId, "Error installing package: " + deliverablePath);
				return STATUS_FAILED;
			}
			else if (runtimePath== null){ // no runtime install to work on, restart
			    String cmdLine = pathNames.getFilePath(20);
    			try {
					Runtime.getRuntime().exec(cmdLine);
				} catch (IOException e) {
					e.printStackTrace();
					logger.logError(ecuId, elemId, "Error installing package: " + deliverablePath);
					return STATUS_FAILED;
				}
			}
    	}
    	
    	if (runtimePath!= null){
    		String[] args = new String[2];
    		try {
    			args[0] = runtimePath;
    			if (javaPath != null){
    				// The runtime installer receives "1", or "1," plus the Java installer path,
    				// and exec does not wait for it. A Java installer is used only here, so
    				// without a runtime installer it never runs.
    				args[1] = "1,"+javaPath;	
    			}
    			else{
    				args[1] = "1";
    			}
				Runtime.getRuntime().exec(args);
			} catch (IOException e) {
				e.printStackTrace();
				logger.logError(ecuId, elemId, "Error launching software install files: " + args[0] + ","+ args[1]);
				return STATUS_FAILED;
			}
    	}
    	
    	// Only the second type clears temp files, and only on this success path.
    	if (packageType == TYPE_SECOND){
    		FileUtils.cleanupTempFiles();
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
        return new TypedUpdateInstaller(ecuId, elemId, dataHandler, scratchPad, params);
    }
    
    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public String getDescription() {
        return "InstallUpdateByType";
    }
}
