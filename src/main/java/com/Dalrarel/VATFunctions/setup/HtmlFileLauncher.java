package com.Dalrarel.VATFunctions.setup;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.Kernel.FileUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * <h1>Class name HtmlFileLauncher</h1>
 * 
 * This function will be used to open the HTML file 
 */
public class HtmlFileLauncher extends BaseFunction implements TraceEnabledInstruction, EcuTask {

	/** Internal state values for this system function */
	public static final int STATE_ACTIVE = 1;
	
	/** Internal state values for this system function */
	public static final int STATE_DONE = 2;
	
	/** Internal state values for this system function */
	public static final int STATE_IDLE = 0;
	
	/** Internal state values for this system function */
	public static final int STATE_NONE = 0;

	DriveCycleInfo document =  null;
	
	/** 
	 * Constructor for HtmlFileLauncher which calls the base functions constructor 
	 */
	public HtmlFileLauncher(){  
	}

	/** 
	 * Constructor for HtmlFileLauncher which calls the base functions constructor 
	 * @param session The current session
	 * @param fileId The file id number
	 * @param caller The data handler which called for the function
	 * @param scratchPad The scratch pad that is allocated for this function
	 * @param parminit Parameters that should be specified within the function call, as per JGL file
	 */
	public HtmlFileLauncher(int session, int fileId, EcuDataHandler caller, ScratchPad scratchPad, ArrayList<Object> parminit){
		super(session, fileId, caller, scratchPad, parminit);
		// look up the entry in the routine pad
		document = (DriveCycleInfo) stringTable.getState(2);
		if (document == null) {
		}
	}
	
	/** Override the 'run' method: opens the given file with its associated program */
	@Override
	public int execute(int session, int fileId, EcuDataHandler caller, ScratchPad scratchPad, ArrayList<Object> parminit) {

		int resultCode;
		
		// make sure we're OK
		if (errorCode != 0) {
			resultCode = errorCode;
		} else {
			// processing some parameters
			ValueSet parameters = (ValueSet) caller;
			IntValue fileorfolder = (IntValue)parameters.values.get(1);
			long fileorfolder_ = fileorfolder.value;
			
			if(fileorfolder_ == 0){
				
				StringValue filename_temp = (StringValue)parameters.values.get(2);
				String fileName=filename_temp.value;
						
				//call resolvePath to get the input file path
				
				fileName = FileUtils.resolvePath(fileName, pathNames);
				
				String[] command = {"rundll32", "url.dll,FileProtocolHandler", fileName};
				
				try {
					Runtime.getRuntime().exec(command);
				} catch (IOException e) {
					// a failed launch is not reported
				}
			}
			resultCode = 0;
		}
		return resultCode;
		
	}
	
	/** Override the "construct" method to create a new instance of this function */
	@Override
	public EcuTask create(int session, int fileId, EcuDataHandler caller, ScratchPad scratchPad, ArrayList<Object> parminit) {
		return new HtmlFileLauncher(session, fileId, caller, scratchPad, parminit);
	}

	@Override
	public String getDescription() {
		return "LaunchHTMLFile";
	}
	
	public boolean isTraceEnabled() {
		return false;
	}
}
