package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.WebInterface.WebInterfaceAPI;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

//----------------------------------------------------------------------------
/**
* Obtains the user level of the VCI and writes a matching value to the registry
*/
public class VciUserLevelFunction extends BaseFunction implements EcuTask 
{
	public static final String LEVEL_PRODUCTION = "Production";
	public static final String LEVEL_BETA_TESTER = "Beta Tester";
	public static final String LEVEL_VALIDATOR = "Validator";
	public static final String LEVEL_DEVELOPER = "Developer";
	public static final String LEVEL_POWER_USER = "Power User";
	
	WebInterfaceAPI webApi = null;
	
	//------------------------------------------------------------------------
	/**
	 * Default constructor
	 */
	public VciUserLevelFunction()
	{
		
	}
	
	//------------------------------------------------------------------------
	/**
	 * Constructor to be used by the function wrapper class.
	 * 
	 * @param funcId The unique ID for the function.
	 * @param dataIndex The index that the required data resides in the 'dataHandler'
	 * @param dataHandler The data handler that's associated with the executing function
	 * @param context The current context for this function
	 */
	public VciUserLevelFunction(int funcId, int dataIndex,
			EcuDataHandler dataHandler, ScratchPad context,
			ArrayList<Object> data)
	{
		super(funcId, dataIndex, dataHandler, context, data);
	}
	
	//------------------------------------------------------------------------
	@Override
	public String getDescription() 
	{
		return "GetVCIUserLevel";
	}

	//------------------------------------------------------------------------
	@Override
	public boolean isComplete() 
	{
		// Never completes, so execute runs again on every scheduling pass and queries the web
		// interface each time.
		return false;
	}

	//------------------------------------------------------------------------
	@Override
	public EcuTask create(int funcId, int dataIndex, EcuDataHandler dataHandler, ScratchPad context, ArrayList<Object> data) 
	{
		return new VciUserLevelFunction(funcId, dataIndex, dataHandler, context, data);
	}

	//------------------------------------------------------------------------
	@Override
	public int execute(int funcId, int dataIndex, EcuDataHandler dataHandler, ScratchPad context, ArrayList<Object> data)
	{
		if(webApi == null)
		{
			webApi = new WebInterfaceAPI(scratchPad, false);
		}
		
		// A writer in state slot 53 is reused; otherwise a new one is built for this call.
		BinaryFileWriter binWriter = (BinaryFileWriter) scratchPad.getState(53);
		
		if(binWriter == null)
		{
			binWriter = new BinaryFileWriter(scratchPad);
		}
		
		// Get the group for the current VCI
		String vciSerialNumber = FileUtils.getVciSerialNumber(scratchPad);
		// The comparison below is exact and case-sensitive; a null level counts as non-power-user.
		String vciUserLevel = webApi.getVciUserGroup("customer", vciSerialNumber);
		
		// Power users get the user name hash in the registry, all others an empty value
		if(LEVEL_POWER_USER.equals(vciUserLevel))
		{
			// The stored value is the decimal String.hashCode of the OS user name, which can be
			// negative.
			binWriter.setRegKeyString(2, "SOFTWARE\\MAHLE Test Systems\\MAHLE TechPRO", "MMR5500",
					Integer.toString(System.getProperty("user.name").hashCode()), 1);
		}
		else
		{
			binWriter.setRegKeyString(2, "SOFTWARE\\MAHLE Test Systems\\MAHLE TechPRO", "MMR5500", "", 1);
		}
			
		return 0;
	}
}
//----------------------------------------------------------------------------
