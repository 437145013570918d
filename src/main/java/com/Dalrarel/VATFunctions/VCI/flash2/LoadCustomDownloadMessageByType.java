/*
 * Fills the transfer block list in scratch-pad slot 14 according to a download type read from
 * script argument 1. Type 0 replaces the list with one date-stamped record, and any other type
 * leaves the list empty.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LoadCustomDownloadMessageByType extends BaseFunction implements FlashConstants, EcuTask
{
	private static final int TYPE_OTHER = 1;

	private static final int TYPE_DEFAULT = 0;

	private int downloadType;
	
	public LoadCustomDownloadMessageByType()
	{
		super();
	}
	
	public LoadCustomDownloadMessageByType(int callerId, int callerType, EcuDataHandler ecuDataHandler, ScratchPad scratchPad, ArrayList<Object> parameters)
	{
		super(callerId, callerType, ecuDataHandler, scratchPad, parameters);
		
		ValueSet args = (ValueSet)ecuDataHandler;
		// Argument 1 must be an IntValue, otherwise the cast throws during construction.
		downloadType = ((IntValue)args.values.get(1)).value;

		TransferFileList flashFileCache = (TransferFileList)stringTable.getState(14);
		if (flashFileCache == null)
		{
			flashFileCache = new TransferFileList(this.scratchPad);
		}
	}

	@Override
	public int execute(int callerId, int callerType, EcuDataHandler ecuDataHandler, ScratchPad scratchPad, ArrayList<Object> parameters)
	{
		// A non-zero errorCode from construction stops execute before the block list is touched.
		if (errorCode != 0)
		{
			return errorCode;
		}

		TransferBlockList blockList = (TransferBlockList)scratchPad.getState(14);
		if (blockList == null)
		{
			blockList = new TransferBlockList(scratchPad);
		}
		
		// The list is cleared for every type, so a non-default type ends with an empty list.
		blockList.blocks.clear();
		if (downloadType == TYPE_DEFAULT)
		{
			TransferBlock block = new TransferBlock();
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
			// Record 0xF185 holds six date digits in yyMMdd form followed by the ten-character
			// SAMPLETOOL tag, sixteen characters in all.
			block.setRecordAddress(0xF185L, (sdf.format(new Date())+"SAMPLETOOL").toCharArray());
			blockList.blocks.add(block);
		}
		
		return errorCode;
	}

	@Override
	public EcuTask create(int callerId, int callerType, EcuDataHandler ecuDataHandler, ScratchPad scratchPad,
			ArrayList<Object> parameters)
	{
		return new LoadCustomDownloadMessageByType(callerId, callerType, ecuDataHandler, scratchPad, parameters);
	}

	@Override
	public String getDescription()
	{
		return "InstLoadCustomDownloadMessageByType";
	}
}
