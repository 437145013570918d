/*
 * Turns the configuration segments of one module into transfer blocks, or checks existing blocks
 * against them, depending on a mode bit field from argument 0. The module is named through the
 * catalog in scratch-pad slot 1 and taken from the flash registry; constructor failures leave 616
 * or 615 for execute to return. Only segments whose address field is 0 or 1 are used. With bit 1
 * set the blocks are rebuilt as fill records, with only bit 2 set they are compared byte for byte,
 * and with neither they are rebuilt as address records. Every written block is also logged to the
 * summary file.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VATFunctions.reporting.SummaryFile;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.b.fileformat.Catalog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LoadModuleConfig extends BaseFunction implements FlashConstants, EcuTask
{
	/**
	 * Bit field: the value 1 selects fill records and 2 selects comparison, while 0 selects the
	 * address-record branch. The value 3 runs the count check for bit 2 and then takes the
	 * fill-record branch.
	 */
	private int mode = 0;
	private static final int MODE_REPLACE = 0;
	private static final int MODE_VERIFY = 1;
	private static final int MODE_CLEAR_AND_WRITE = 2;
	private static final int TYPE_OTHER = 1;

	private String flashKey;
	private FlashModule flashData = null;

	public LoadModuleConfig()
	{
		super();
	}
	
	public LoadModuleConfig(int callerId, int callerType, EcuDataHandler ecuDataHandler, ScratchPad scratchPad, ArrayList<Object> parameters)
	{
		super(callerId, callerType, ecuDataHandler, scratchPad, parameters);

		ValueSet args = (ValueSet)ecuDataHandler;
		mode = ((IntValue)args.values.get(0)).value;
		
		TransferFileList flashFileCache = (TransferFileList)stringTable.getState(14);
		if (flashFileCache == null)
		{
			flashFileCache = new TransferFileList(this.scratchPad);
		}
		
		// The flash key is the catalog name at the index carried by argument 1.
		flashKey = ((Catalog)this.scratchPad.getState(1)).getName(((StringValue)args.values.get(1)).index);

		// get the list of flash files to download
		FlashDataStore lookupTable = FlashDataStore.find(stringTable);
		if (lookupTable == null)
		{
			logger.log(callerId, callerType, "Function Init Flash File Lookup from XML has not been called");
			errorCode = 616;
			return;
		}
		
		flashData = lookupTable.getModule(flashKey);
		// A module with no segments counts as missing.
		if (flashData == null || flashData.getSegmentCount() == 0)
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
		
		TransferBlockList blockList = (TransferBlockList)scratchPad.getState(14);
		if (blockList == null)
		{
			blockList = new TransferBlockList(scratchPad);
		}
		
		// With bit 2 set, the existing list must have exactly one block per segment, because the
		// compare branch indexes blocks by segment position.
		if (((mode & MODE_CLEAR_AND_WRITE) > 0) && (blockList.blocks.size() != flashData.getSegmentCount()))
		{
			return 1;			// block list does not match flash segments
		}
		
		// write to summary file
		SummaryFile summary = (SummaryFile)this.scratchPad.getState(60);
		if (summary == null)
		{
			summary = new SummaryFile(this.scratchPad);
		}
		
		summary.refreshVin();
		boolean first = true;
		for (int i = 0; i < flashData.getSegmentCount(); i++)
		{
			TransferChunk segment = flashData.getSegment(i);
			// Segments with any other address value are skipped and produce no block.
			if ((segment.address == 0) || (segment.address == 1))
			{
				TransferBlock block = new TransferBlock();
				if ((mode & MODE_VERIFY) > 0)
				{
					// write the segment data to the block list
					if (first)
					{
						// The list is cleared only when the first usable segment arrives, so if no
						// segment qualifies the previous blocks stay.
						first = false;
						blockList.blocks.clear();
					}
					
					block.setFillRecord(segment.segment, segment.data);
					blockList.blocks.add(block);

					String hexString = toHex(segment.data);
					summary.addStringParam("Address: " + segment.segment, "0x" + hexString, scratchPad);
					logger.logInfo(callerId, callerType, "InstLoadModuleConfig: LogData to VSF Address: " + segment.segment + " Data: 0x" + hexString);
				}
				else if ((mode & MODE_CLEAR_AND_WRITE) != 0)
				{
					// Block i must carry the segment number in params[4] and data of the same
					// length and bytes; any difference returns 1.
					TransferBlock lastBlock = blockList.blocks.get(i);
					if ((lastBlock.params[4] != segment.segment) || (lastBlock.extraData == null) || (lastBlock.extraData.length != segment.data.length))
					{
						return 1;			// block list does not match flash segments
					}
					
					// check if contents match, return non-zero if memory values are not equal
					for (int j=0; j<lastBlock.extraData.length; j++)
					{
						if (lastBlock.extraData[j] != segment.data[j])
						{
							return 1;		// contents differ
						}
					}
				}
				else
				{
					if (first)
					{
						first = false;
						blockList.blocks.clear();
						// The date-stamped 0xF185 record is put ahead of the segment blocks only
						// when the first usable segment has address 1.
						if (segment.address == 1)
						{
							// prepend a date-stamped record
							TransferBlock firstBlock = new TransferBlock();
							SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
							firstBlock.setRecordAddress(0xF185L, (sdf.format(new Date())+"SAMPLETOOL").toCharArray());
							blockList.blocks.add(firstBlock);
						}
					}

					// write programming data to the block list
					block.setRecordAddress(segment.segment, segment.data);
					blockList.blocks.add(block);
					
					String hexString = toHex(segment.data);
					summary.addStringParam("Address: " + segment.segment, "0x" + hexString, scratchPad);
					logger.logInfo(callerId, callerType, "InstLoadModuleConfig: LogData to VSF Address: " + segment.segment + " Data: 0x" + hexString);
				}
			}
		}
		
		// errorCode is 0 here, since a non-zero value returned at the top.
		return errorCode;
	}

	/**
	 * Each char is cut to its low 8 bits and written as two uppercase hex digits, so {0x1A, 0x105}
	 * gives "1A05"; an empty array gives "".
	 */
	public String toHex(char[] hexArray)
	{
		final char[] HEX = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
		int size = hexArray.length;

		char[] buffer = new char[size * 2];
		for (int j = 0; j < hexArray.length; j++)
		{
			int val = hexArray[j] & 0xFF;
			buffer[j*2] = HEX[val >>> 4];
			buffer[j*2 + 1] = HEX[val & 0x0F];
		}

		return new String(buffer);
	}

	@Override
	public EcuTask create(int callerId, int callerType, EcuDataHandler ecuDataHandler, ScratchPad scratchPad,
			ArrayList<Object> parameters)
	{
		return new LoadModuleConfig(callerId, callerType, ecuDataHandler, scratchPad, parameters);
	}

	@Override
	public String getDescription()
	{
		return "InstLoadModuleConfig";
	}
}
