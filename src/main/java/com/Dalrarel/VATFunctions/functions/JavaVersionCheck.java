/*
 * Reads an installed and a required version string from two values in one registry section. It
 * cuts each string at its first NUL character and compares the two. The outcome maps to 0 (same),
 * 1 (installed newer), 2 (installed older) or 3 (either read failed).
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.DalrarelUtilityWrapper;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class JavaVersionCheck extends BaseFunction implements EcuTask
{
	private final static int RESULT_OK = 0;
	private final static int RESULT_NEWER_JAVA = 1;
	private final static int RESULT_OLDER_JAVA = 2;
	private final static int RESULT_REGISTRY_ERROR = 3;

	public JavaVersionCheck()
	{
	}

	public JavaVersionCheck(int module, int number, EcuDataHandler doc, ScratchPad buffer,
			ArrayList<Object> contexts)
	{
		super(module, number, doc, buffer, contexts);
	}

	@Override
	public EcuTask create(int module, int number, EcuDataHandler doc, ScratchPad buffer,
			ArrayList<Object> contexts)
	{
		return new JavaVersionCheck(module, number, doc, buffer, contexts);
	}

	@Override
	public int execute(int module, int number, EcuDataHandler doc, ScratchPad buffer,
			ArrayList<Object> contexts)
	{
		String uninstall_section = "SOFTWARE\\Acme Diagnostics\\Acme ServiceTool";
		String sz_key = "INSTALLED_JAVA_VERSION";

		// A one-element array serves as an out-parameter for the wrapper to fill.
		String[] valueString = new String[1];
		
		// Any non-zero status from the read ends the check with 3 before any comparison, and the
		// same holds for the second read.
		if (DalrarelUtilityWrapper.getRegKeyString(2, uninstall_section, sz_key, valueString) != 0) {
			return RESULT_REGISTRY_ERROR;
		}
		
		sz_key = "REQUIRED_JAVA_VERSION";
		
		String[] requiredString = new String[1];
		
		if (DalrarelUtilityWrapper.getRegKeyString(2, uninstall_section, sz_key, requiredString) != 0) {
			return RESULT_REGISTRY_ERROR;
		}
		
		String version = valueString[0];
		String required = requiredString[0];

		// cut the registry strings at their first NUL character
		for (int index = 0; index < version.length(); index++)
		{
			if (version.charAt(index) == (char) 0)
			{
				// For example "1.8.0" followed by a NUL and trailing bytes becomes "1.8.0". A
				// string with no NUL is left unchanged.
				version = version.substring(0, index);
				break;
			}
		}
		
		for (int index = 0; index < required.length(); index++)
		{
			if (required.charAt(index) == (char) 0)
			{
				required = required.substring(0, index);
				break;
			}
		}
		
		// The installed version is the first argument, so a result of 1 means installed is newer.
		int result = FileUtils.compareVersions(version, required);
		
		// Only exactly 1 and -1 are mapped. Any other value, 0 included, is treated as a match.
		if (result == 1)
			return RESULT_NEWER_JAVA;
		else if (result == -1)
			return RESULT_OLDER_JAVA;		
		else
		return RESULT_OK;
	}

	@Override
	public String getDescription()
	{
		return "CheckJavaVersion";
	}

	/**
	 * Always reports not complete.
	 */
	@Override
	public boolean isComplete()
	{
		return false;
	}
}
