/*
 * Provides a script task whose execute returns 0 without reading any of its arguments or touching
 * the scratch pad. getDescription supplies the name under which the task is known.
 */
package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class UploadKIAWarrantyLogFunction extends BaseFunction implements EcuTask 
{
	private static final int STATUS_NONE = 0;
	private static final int STATUS_PENDING = 1;
	private static final int STATUS_DONE = 2;
	
	/**
	 * Public result and log-level constants that other code can refer to. execute itself only ever
	 * returns the value of RESULT_OK.
	 */
	public static final int RESULT_OK = 0;
	public static final int RESULT_WARNING = 1;
	public static final int RESULT_ERROR = 2;
	public static final int RESULT_SKIPPED = 3;
	public static final int RESULT_TIMEOUT = 4;
	
	public static final int LOG_LEVEL_INFO = 1;
	
	
	public UploadKIAWarrantyLogFunction()
	{
		super();
	}
	
	public UploadKIAWarrantyLogFunction(int ecuIndex, int taskIndex, EcuDataHandler primary, ScratchPad localScr, ArrayList<Object> secondary)
	{
		super(ecuIndex, taskIndex, primary, localScr, secondary);
	}
	
	@Override
	public int execute(int ecuIndex, int taskIndex, EcuDataHandler primary, ScratchPad localScratch, ArrayList<Object> secondarySettings) 
	{
		return 0;  
	}

	@Override
	public EcuTask create(int ecuIndex, int taskIndex, EcuDataHandler primary, ScratchPad localScratch,
			ArrayList<Object> secondary) {
		// Each call returns a new instance bound to the given indexes and data, unlike the shared
		// instance kept by SetUserRegistrationPinFunction.
		return new UploadKIAWarrantyLogFunction(ecuIndex, taskIndex, primary, localScratch, secondary);
	}

	@Override
	public String getDescription() {
		return "UploadKIAWarrantyLog";
	}
	
}
