package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

//----------------------------------------------------------------------------
/**
* Extract the versions from the deliverable name
*/
public class DeliverableVersionFunction extends BaseFunction implements EcuTask
{
	//------------------------------------------------------------------------
	// Variable Index
	//------------------------------------------------------------------------
		
	private final static int INDEX_FLAGS = 0;
	private final static int INDEX_SW_FILE_NAME = 1;
	private final static int INDEX_SW_VERSION = 2;
	private final static int INDEX_COMP_VERSION = 3;
	private final static int INDEX_DMR_NAME = 4;
	private final static int INDEX_SW_VER_PARAM = 5;
	private final static int INDEX_COMP_VER_PARAM = 6;
	
	private final static int FLAG_USE_GPARAM = 0x01;

	private final static int ERR_PARAM_NOT_FOUND = 0x01;
	private final static int ERR_VERSION_NOT_FOUND = 0x02;

	//------------------------------------------------------------------------
	/**
	 * Default Constructor
	 */
	public DeliverableVersionFunction()
	{
		
	}
	
	//------------------------------------------------------------------------
	/**
	 * Constructor
	 * @param funcId The unique id for this function
	 * @param context The current context for this script instance
	 */
	public DeliverableVersionFunction(int funcId, int dataIndex, EcuDataHandler dataHandler, ScratchPad context, ArrayList<Object> stdData)
	{
		super(funcId, dataIndex, dataHandler, context, stdData);
	}

	
	//------------------------------------------------------------------------
	/**
	 * Extracts the deliverable version and stores it in the configured parameters
	 * 
	 * @return		0 for success, 1 if a parameter is missing, 2 if no version was found
	 */
	@Override
	public int execute(int funcId, int dataIndex, EcuDataHandler dataHandler, 
			ScratchPad context, ArrayList<Object> stdData)
	{
 		// stdData must hold ScratchPad objects at index 0 and 1; the fields are refreshed on every
 		// call rather than taken from construction.
 		scratchPad = (ScratchPad) stdData.get(1);
 		stringTable = (ScratchPad) stdData.get(0);
 		// dataHandler must be a ValueSet whose values sit at the INDEX_ positions with these exact
 		// types, otherwise a ClassCastException is thrown.
 		long flags = ((IntValue) ((ValueSet) dataHandler).values.get(INDEX_FLAGS)).value;
 		
 		String sSwFileName = ((StringValue) ((ValueSet) dataHandler).values.get(INDEX_SW_FILE_NAME)).value;
 		String sSwVersion = ((StringValue) ((ValueSet) dataHandler).values.get(INDEX_SW_VERSION)).value;
 		String sCompVersion = ((StringValue) ((ValueSet) dataHandler).values.get(INDEX_COMP_VERSION)).value;
 		String sDmrName = ((StringValue) ((ValueSet) dataHandler).values.get(INDEX_DMR_NAME)).value;
 		String sSwVerParam = ((StringValue) ((ValueSet) dataHandler).values.get(INDEX_SW_VER_PARAM)).value;
 		String sCompVerParam = ((StringValue) ((ValueSet) dataHandler).values.get(INDEX_COMP_VER_PARAM)).value;

 		// Logic to extract versions from download file names
 		String deliverableFileName = "";
 		String deliverableVersion = "";

 		// Get the deliverable from the download directory if possible
 		ArrayList<String> files = FileUtils.listFiles(pathNames.getDirectoryPath(35), ".zip");
 		
 		// Only the first zip whose name contains "deliverable_" in any case is used; later matches
 		// are ignored.
 		for(int i = 0; i < files.size(); i++)
 		{
 			String file = files.get(i);
 			if(file.toLowerCase().contains("deliverable_"))
 			{
 				// Strips a Windows path, then everything up to the first underscore, then the
 				// extension. Example: "C:\dl\Deliverable_1.2.3.zip" gives "1.2.3". A name
 				// containing no dot after that point throws StringIndexOutOfBoundsException.
 				file = file.substring(file.lastIndexOf("\\") + 1);
 				file = file.substring(file.indexOf("_") + 1);
 				deliverableFileName = file.substring(0, file.lastIndexOf("."));
 				break;
 			}
 		}

 		// The component version is taken from the installed deliverable xml in the current release
 		// folder: its name without the text up to the first underscore and the extension.
 		ArrayList<String> xmlFiles = FileUtils.listFiles(pathNames.getDirectoryPath(17), ".xml");
 		if(xmlFiles.size() > 0)
 		{
 			deliverableVersion = FileUtils.getFileName(xmlFiles.get(0));
 			deliverableVersion = deliverableVersion.substring(deliverableVersion.indexOf("_") + 1);
 		}
		
 		// A missing parameter sets 1 but processing continues for the remaining ones, so one call
 		// reports all missing names.
 		int errCode = 0;
 		// use old $gparam global variables method
 		if((flags & FLAG_USE_GPARAM) > 0)
 		{
			StringParameter swVerParam = StringParameter.findString(sSwVerParam, context, stringTable, scratchPad);
 			
 			if(swVerParam == null)
 			{
 				logger.logError(funcId, dataIndex, "cannot find string parameter: " + sSwVerParam);
 				errCode = 1;
 			}
 			else
 			{
 				// Assign values to the parameters - old way
 				swVerParam.setValue(deliverableFileName);
 			}
 			
			StringParameter compVerParam = StringParameter.findString(sCompVerParam, context, stringTable, scratchPad);
 			
 			if(compVerParam == null)
 			{
 				logger.logError(funcId, dataIndex, "cannot find string parameter: " + sCompVerParam);
 				errCode = 1;
 			}
 			else
 			{
 				// Assign values to the parameters - old way
 				compVerParam.setValue(deliverableVersion);
 			}
 			
			StringParameter dmrPathParam = StringParameter.findString(sDmrName, context, stringTable, scratchPad);
 			
 			if(dmrPathParam == null)
 			{
 				logger.logError(funcId, dataIndex, "cannot find string parameter: " + sDmrName);
 				errCode = 1;
 			}
 			else
 			{
 				dmrPathParam.setValue(FileUtils.getDmrName(scratchPad));
 			}
 		}
 		else
 		{
			// Use the new $string global variables method.
			SPDecoder decoder = (SPDecoder) scratchPad.getState(19);
			
			// A decoder kept in state slot 19 is reused; otherwise a fresh one is built for this
			// call.
			if(decoder == null)
			{
				decoder = new SPDecoder(scratchPad);
			}
			
			// sCompVersion , sSwVer are components
			decoder.addEntryWithIndex(sSwVersion, deliverableFileName, deliverableFileName, -1, -1);
			decoder.addEntryWithIndex(sCompVersion, deliverableVersion, deliverableVersion, -1, -1);
			
			decoder.addEntryWithIndex(sSwFileName, FileUtils.getDmrName(scratchPad), FileUtils.getDmrName(scratchPad), -1, -1);
		}
 		
 		// This overrides any earlier 1, so a missing parameter is hidden when a version is also
 		// missing.
 		if(deliverableVersion.isEmpty() || deliverableFileName.isEmpty()) 
 		{
 			errCode = 2;
 		}

 		// Return the error code
	 	return errCode;
	}

	//------------------------------------------------------------------------
	/**
	 * Creates an instance of the action for a particular function
	 * @param funcId The unique identifier for the function that is using this action
	 * @return A control 'cable' for this particular action
	 */
	@Override
	public EcuTask create(int funcId, int dataIndex, EcuDataHandler dataHandler, ScratchPad context, ArrayList<Object> stdData) 
	{
		return new DeliverableVersionFunction(funcId, dataIndex, dataHandler, context, stdData);
	}


	//------------------------------------------------------------------------
	@Override
	public String getDescription() 
	{
		return "GetDeliverableVersion";
	}
}
//----------------------------------------------------------------------------
