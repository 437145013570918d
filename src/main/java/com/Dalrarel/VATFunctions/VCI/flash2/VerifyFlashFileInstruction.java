package com.Dalrarel.VATFunctions.VCI.flash2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.io.File;
import java.util.ArrayList;

/**
 * Checks that every flash file listed for the module key (value 1) by InitFlashFileLookupXml is
 * present and reads without error, without loading it for transfer.
 */
public class VerifyFlashFileInstruction extends BaseFunction implements FlashConstants, EcuTask
{
	private FlashModule flashData;

	public VerifyFlashFileInstruction()
	{
		super();
	}

	public VerifyFlashFileInstruction(int id, int line, EcuDataHandler args, ScratchPad pad, ArrayList<Object> dlist)
	{
		super(id, line, args, pad, dlist);
		// The module is resolved once at construction; any failure is kept in errorCode and
		// returned by execute.
		String flashFileKey = ((StringValue) ((ValueSet) args).values.get(1)).value;
		FlashDataStore lookupTable = FlashDataStore.find(stringTable);
		if (lookupTable == null)
		{
			logger.log(id, line, "Function Init Flash File Lookup from XML has not been called");
			errorCode = 616;
			return;
		}
		flashData = lookupTable.getModule(flashFileKey);
		// A module with no files is treated as not found, so execute never loops over an empty
		// list.
		if (flashData == null || flashData.getFileCount() == 0)
		{
			logger.log(id, line, "Flash data is not found in Init Flash File Lookup from XML function");
			errorCode = 615;
		}
	}

	@Override
	public int execute(int id, int line, EcuDataHandler args, ScratchPad pad, ArrayList<Object> dlist)
	{
		// Returns the code set by the constructor, so flashData is never read while it may be
		// null.
		if (errorCode != 0)
			return errorCode;
		for (int i = 0; i < flashData.getFileCount(); i++)
		{
			// File names are taken relative to directory path 9.
			String path = pathNames.getDirectoryPath(9) + flashData.getFileName(i);
			if (!new File(path).exists())
			{
				logger.log(id, line, "Flash file is not found: " + path);
				return 616;
			}
			// A loader is built for each file from its flags and path; run() reads the file to
			// check it.
			VbfBlock fileLoader = VbfBlockFactory.create(flashData.getFileFlags(i), flashData.getFilePath(i), id, line, path, 0, this.scratchPad);
			if (fileLoader == null)
			{
				logger.log(id, line, "Unknown file type: " + flashData.getFileFlags(i) + "; sFileName; " + path);
				return 4;
			}
			// The first failing file stops the check and its loader's code is returned as is.
			// Later files are not checked.
			int result = fileLoader.run();
			if (result != 0)
			{
				logger.log(id, line, "Process file error: " + path + "; return: " + result);
				return result;
			}
		}
		return 0;
	}

	@Override
	public EcuTask create(int id, int line, EcuDataHandler args, ScratchPad pad, ArrayList<Object> dlist)
	{
		return new VerifyFlashFileInstruction(id, line, args, pad, dlist);
	}

	@Override
	public String getDescription()
	{
		return "InstVerifyFlashFile";
	}
}
