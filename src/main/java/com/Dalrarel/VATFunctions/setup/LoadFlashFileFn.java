package com.Dalrarel.VATFunctions.setup;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VATFunctions.VCI.flash2.TransferBlockList;
import com.Dalrarel.VATFunctions.VCI.flash2.VbfBlock;
import com.Dalrarel.VATFunctions.VCI.flash2.VbfBlockFactory;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.io.File;
import java.util.ArrayList;

/**
 * Loads one flash file, named by the string parameter at entry 1 (in the flash file directory) and
 * of the file type at entry 2, into the transfer block list (state 14), as InstLoadFlashFile does
 * for the files of a lookup key. Returns 502 for a missing parameter, 616 for a missing file, 4 for
 * an unknown file type, else the loader's result.
 */
public class LoadFlashFileFn extends BaseFunction implements EcuTask
{
	public LoadFlashFileFn()
	{
	}

	public LoadFlashFileFn(int callerId, int callerType, EcuDataHandler ecuDataHandler, ScratchPad scratchPad, ArrayList<Object> parameters)
	{
		super(callerId, callerType, ecuDataHandler, scratchPad, parameters);
	}

	@Override
	public int execute(int callerId, int callerType, EcuDataHandler ecuDataHandler, ScratchPad scratchPad, ArrayList<Object> parameters)
	{
		ValueSet values = (ValueSet)ecuDataHandler;
		String paramName = ((StringValue)values.values.get(1)).value;
		StringParameter fileName = StringParameter.findString(paramName, scratchPad, stringTable, this.scratchPad);
		if (fileName == null)
		{
			logger.log(callerId, callerType, "Cannot find string parameter: " + paramName);
			return 502;
		}
		int fileType = ((IntValue)values.values.get(2)).value;

		String sFilePathAndName = pathNames.getDirectoryPath(9) + fileName.getCurrentValue();
		if (new File(sFilePathAndName).exists() == false)
		{
			logger.log(callerId, callerType, "Flash file is not found: " + sFilePathAndName);
			return 616;
		}

		VbfBlock fileLoader = VbfBlockFactory.create(fileType, "", callerId, callerType, sFilePathAndName, 0, this.scratchPad);
		if (fileLoader == null)
		{
			logger.log(callerId, callerType, "Unknown file type: " + fileType + "; sFileName; " + sFilePathAndName);
			return 4;
		}
		int resultCode = fileLoader.run();
		if (resultCode != 0)
		{
			logger.log(callerId, callerType, "Process file error: " + sFilePathAndName + "; return: " + resultCode);
			return resultCode;
		}

		TransferBlockList transferBlocks = (TransferBlockList)scratchPad.getState(14);
		if (transferBlocks == null)
		{
			transferBlocks = new TransferBlockList(scratchPad);
		}
		return fileLoader.copyEntries(transferBlocks.blocks, true);
	}

	@Override
	public EcuTask create(int callerId, int callerType, EcuDataHandler ecuDataHandler, ScratchPad scratchPad, ArrayList<Object> parameters)
	{
		return new LoadFlashFileFn(callerId, callerType, ecuDataHandler, scratchPad, parameters);
	}

	@Override
	public String getDescription()
	{
		return "LoadFlashFileFn";
	}
}
