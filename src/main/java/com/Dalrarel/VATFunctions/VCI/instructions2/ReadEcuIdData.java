/*
 * Reads a module's variant and version through a parameter read and stores them in the current
 * module's tables. Configuration item ids 1009 and 1010 are looked up in the descriptor tags and
 * their values go into indexTable. Each name is then read by reference into a prefixed parameter,
 * and the read values are copied into sizeTable. Both tables are indexed by readType. The item id
 * and name rows must have equal length, since one index runs over both.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

import com.Dalrarel.VATFunctions.instructions2.InstSinglePIDReadByRefName;
import com.Dalrarel.VATFunctions.instructions2.ModuleDataBase;
import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;

import java.util.ArrayList;

public class ReadEcuIdData extends ModuleDataBase implements EcuTask
{
	/**
	 * One row per read type; only type 0 is defined.
	 */
	private int[][] configItemIds;
	private String[][] configNames;
	private ArrayList<String> names;
	private ArrayList<String> sources;
	private ArrayList<String> prefixedNames;

	private ArrayList<ParameterValue> results;
	private int readType;

	public ReadEcuIdData()
	{
		configItemIds = new int[][] {
				{ 1009, 1010 }
		};
		configNames = new String[][] {
				{ "Module Variant", "Module Version" }
		};
		names = new ArrayList<String>();
		sources = new ArrayList<String>();
		prefixedNames = new ArrayList<String>();
		results = new ArrayList<ParameterValue>();
		readType = 0;
	}

	public ReadEcuIdData(int currentTime, int sourceType, EcuDataHandler current, ScratchPad context, ArrayList<Object> pid)
	{
		super(currentTime, sourceType, current, context, pid);
		configItemIds = new int[][] {
				{ 1009, 1010 }
		};
		configNames = new String[][] {
				{ "Module Variant", "Module Version" }
		};
		names = new ArrayList<String>();
		sources = new ArrayList<String>();
		prefixedNames = new ArrayList<String>();
		results = new ArrayList<ParameterValue>();
		readType = 0;

		// Any read type other than 0 would index past these rows, so construction rejects it with
		// 599.
		if (readType >= 1)
		{
			logger.log(currentTime, sourceType, "Unsupported Read Type: " + readType);
			errorCode = 599;
		}
	}

	/**
	 * For example, "Module Variant" becomes "_lsysPAR_Module Variant".
	 */
	private String prefixParameter(String parameter)
	{
		return "_lsysPAR_" + parameter;
	}

	public int execute(int currentTime, int sourceType, EcuDataHandler current, ScratchPad context, ArrayList<Object> pid)
	{
		// In demo mode neither module table is filled.
		if (globalSettings.demoMode)
			return 0;

		if (errorCode != 0)
			return errorCode;

		EcuSession module = vci.getCurrentModule();
		if (module == null)
		{
			logger.log(currentTime, sourceType, "Hardware is not connected");
			return 554;
		}

		module.allocateBuffers();

		// The row for this read type is replaced on each run; a missing tag returns 604 after part
		// of the row is written.
		module.indexTable[readType] = new int[configItemIds[readType].length];

		ArrayValue tags = (ArrayValue) module.descriptor.values.get(5);
		for (int index = 0; index < configItemIds[readType].length; index++)
		{
			if (!FrameUtils.hasTag(tags, (short) configItemIds[readType][index]))
			{
				logger.log(currentTime, sourceType, "Missing module configuration item: " + configItemIds[readType][index]);
				return 604;
			}

			module.indexTable[readType][index] = FrameUtils.getTagValue(tags, (short) configItemIds[readType][index]);
		}

		// Cleared so that repeated runs do not add a second set of names.
		names.clear();
		sources.clear();
		prefixedNames.clear();
		results.clear();

		for (int index = 0; index < configNames[readType].length; index++)
		{
			String prefixed_name = prefixParameter(configNames[readType][index]);
			// An existing parameter is reused; otherwise one is created and stored in the context
			// under the prefixed name.
			ParameterValue entry = ParameterValue.find(prefixed_name, context, context, context);
			if (entry == null)
			{
				entry = new ParameterValue(prefixed_name, 0.0, 0, currentTime, sourceType, "", 0.0, 1.0, this.scratchPad);
				context.putProperty(0, prefixed_name, entry);
			}

			names.add(configNames[readType][index]);
			sources.add(module.ecuName);
			prefixedNames.add(prefixed_name);
			results.add(entry);
		}

		// The four lists are index-aligned: the name, source module, prefixed parameter and entry
		// at index i describe one read.
		int result = new InstSinglePIDReadByRefName(currentTime, sourceType, context, pid, names, sources, prefixedNames, false).execute(currentTime, sourceType, current, context, pid);
		if (result != 0)
			return result;

		// Each value is taken from the entry collected at the same index and cast to int, dropping
		// any fraction, so 3.7 becomes 3.
		module.sizeTable[readType] = new int[configItemIds[readType].length];

		for (int index = 0; index < configItemIds[readType].length; index++)
			module.sizeTable[readType][index] = (int) results.get(index).getValue();

		return 0;
	}

	public EcuTask create(int currentTime, int sourceType, EcuDataHandler current, ScratchPad context, ArrayList<Object> pid)
	{
		return new ReadEcuIdData(currentTime, sourceType, current, context, pid);
	}

	public boolean isComplete()
	{
		return false;
	}

	public String getDescription()
	{
		return "InstReadECUIDData";
	}

}
