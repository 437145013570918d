/*
 * Loads every flash file registered for one module and copies their contents into the transfer
 * block list. The constructor finds the module named by script argument 1 in the flash registry,
 * and records 616 or 615 when the registry or the module's files are missing; execute returns that
 * code. execute checks that each file exists under directory 9 and logs it to the summary file. It
 * then reuses a loader from the cache in scratch-pad slot 14 or creates and runs a new one, and
 * finally copies all loaded files into the block list in order.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VATFunctions.reporting.SummaryFile;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.io.File;
import java.util.ArrayList;

public class LoadFlashFile extends BaseFunction implements FlashConstants, EcuTask
{
	private static final int TYPE_OTHER = 1;
	
	private String flashFileKey;
	private FlashDataStore lookupTable;
	private FlashModule flashData;
	private TransferFileList flashFileCache;
	/**
	 * Loaders used by the current execute, in file order; cleared at the start of each execute.
	 */
	private ArrayList<VbfBlock> processedFiles = new ArrayList<VbfBlock>();
	
	public LoadFlashFile()
	{
		super();
	}
	
	public LoadFlashFile(int callerId, int callerType, EcuDataHandler ecuDataHandler, ScratchPad scratchPad, ArrayList<Object> parameters)
	{
		super(callerId, callerType, ecuDataHandler, scratchPad, parameters);
		
		flashFileCache = (TransferFileList)this.scratchPad.getState(14);
		if (flashFileCache == null)
		{
			flashFileCache = new TransferFileList(this.scratchPad);
		}
		
		ValueSet args = (ValueSet)ecuDataHandler;
		flashFileKey = ((StringValue)args.values.get(1)).value;

		// get the list of flash files to download
		// this table was loaded by the InitFlashFileLookupXml function
		lookupTable = FlashDataStore.find(stringTable);
		if (lookupTable == null)
		{
			logger.log(callerId, callerType, "Function Init Flash File Lookup from XML has not been called");
			errorCode = 616;
			return;
		}
		
		// The module is fetched by key with addModule; a module with no files is treated the same
		// as a missing one, code 615.
		flashData = lookupTable.addModule(flashFileKey);
		if (flashData == null || flashData.getFileCount() == 0)
		{
			logger.log(callerId, callerType, "Flash data is not found in Init Flash File Lookup from XML function");
			errorCode = 615;				// flash data is not found
			return;
		}
	}

	@Override
	public int execute(int callerId, int callerType, EcuDataHandler ecuDataHandler, ScratchPad scratchPad, ArrayList<Object> parameters)
	{
		if (errorCode != 0)									// there was an error instantiating this task
			return errorCode;									// return non-zero error code on execute
		
		// get the summary file
		SummaryFile summary = (SummaryFile)this.scratchPad.getState(60);
		if (summary == null)
		{
			summary = new SummaryFile(this.scratchPad);
		}

		summary.refreshVin();
		processedFiles.clear();

		int resultCode = 0;
		for (int i = 0; i < flashData.getFileCount(); i++)
		{
			String sFileName = flashData.getFileName(i);
			String subFolder = flashData.getFilePath(i);
			int fileType = flashData.getFileFlags(i);

			// The stored file name is joined directly to directory 9; a missing file stops the
			// whole load with 616 before any later file is processed.
			String sFilePathAndName = pathNames.getDirectoryPath(9) + sFileName;
			if (new File(sFilePathAndName).exists() == false)
			{
				logger.log(callerId, callerType, "Flash file is not found: " + sFilePathAndName);
				return 616;
			}

			// log the filename to the summary file
			summary.addStringParam("Flash file " + i, sFilePathAndName, scratchPad);

			// Files are cached by full path, so a file loaded by an earlier task is reused without
			// running its loader again.
			VbfBlock fileLoader = flashFileCache.findFile(sFilePathAndName);
			if (fileLoader == null)
			{
				// The factory picks a loader from the file flags stored with the name; null means
				// no loader matched those flags and gives 4.
				fileLoader = VbfBlockFactory.create(fileType, subFolder, callerId, callerType, sFilePathAndName, 0, this.scratchPad);
				if (fileLoader == null)
				{
					logger.log(callerId, callerType, "Unknown file type: " + fileType + "; sFileName; " + sFilePathAndName);
					return 4;			// unknown file type
				}
				
				// The loader is cached before run, so it stays cached even when run reports an
				// error; its index field carries the result.
				processedFiles.add(fileLoader);
				flashFileCache.addFile(fileLoader);
				fileLoader.run();

				resultCode = fileLoader.index;
				if (resultCode != 0)
				{
					logger.log(callerId, callerType, "Process file error: " + sFilePathAndName + "; return: " + String.valueOf(resultCode));
					return resultCode;
				}
			}
			else
			{
				processedFiles.add(fileLoader);
			}
		}
		
		TransferBlockList transferBlocks = (TransferBlockList)scratchPad.getState(14);
		if (transferBlocks == null)
		{
			transferBlocks = new TransferBlockList(scratchPad);
		}
		
		for (int i=0; i<processedFiles.size(); i++)
		{
			VbfBlock fileData = processedFiles.get(i);
			// Files are copied in load order; the flag is true for the first file only and false
			// for the rest.
			resultCode = fileData.copyEntries(transferBlocks.blocks, (i == 0) ? true : false);
			if (resultCode != 0)
			{
				logger.log(callerId, callerType, "Load file error return: " + String.valueOf(resultCode));
				return resultCode;
			}
		}

		processedFiles.clear();
		// Only 0 can reach here, since every non-zero code returned earlier.
		return resultCode;
	}

	@Override
	public EcuTask create(int callerId, int callerType, EcuDataHandler ecuDataHandler, ScratchPad scratchPad,
			ArrayList<Object> parameters)
	{
		return new LoadFlashFile(callerId, callerType, ecuDataHandler, scratchPad, parameters);
	}

	@Override
	public String getDescription()
	{
		return "InstLoadFlashFile";
	}

}
