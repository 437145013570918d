/*
 * Identifies the current module by reading an id from the ECU and matching it against the module
 * descriptor's configured ids. Transport status 270 picks one of three request layouts, and each
 * layout reads the id from its own position in the reply. The id is checked first against an exact
 * list of tags, then against lower/upper bound pairs. A match adds the module to the decoder; no
 * match returns 606.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.Kernel.decode.SPDecoder;

import java.util.ArrayList;

public class NissanEcuId extends VciModuleInstruction implements EcuTask
{
	private CodeBuffer request;
	private SPDecoder decoder;

	public NissanEcuId()
	{
		request = new CodeBuffer(0);
	}

	public NissanEcuId(int time, int unit, EcuDataHandler item, ScratchPad context, ArrayList<Object> pid)
	{
		super(time, unit, item, context, pid);
		request = new CodeBuffer(0);
		decoder = (SPDecoder) this.scratchPad.getState(19);
	}

	public int execute(int time, int unit, EcuDataHandler item, ScratchPad context, ArrayList<Object> pid)
	{
		int result = 0;
		int index = 0;
		EcuSession module = null;

		if (errorCode != 0)
			return errorCode;

		if (globalSettings.demoMode)
		{
			// Demo mode skips the ECU and leaves only the first module enabled.
			for (index = 0; index < vci.modules.size(); index++)
			{
				module = vci.modules.get(index);
				module.enabled = (index == 0);
			}

			return 0;
		}

		module = vci.getCurrentModule();
		if (module == null)
		{
			logger.log(time, unit, "Hardware is not connected");
			return 554;
		}

		// Only protocols 0x24, 0x18 and 0x1D are handled; any other returns 605.
		if (module.parent.transport.protocolId != 0x24 && module.parent.transport.protocolId != 0x18 && module.parent.transport.protocolId != 0x1D)
			return 605;

		int mode = module.parent.transport.getStatus(270);
		request.indices.clear();

		if (mode == 1)
		{
			request.mode = 34;
			request.indices.add(new Integer(241));
			request.indices.add(new Integer(0));
		}
		else if (mode == 2)
		{
			request.mode = 34;
			request.indices.add(new Integer(241));
			request.indices.add(new Integer(160));
		}
		else
		{
			request.mode = 33;
			request.indices.add(new Integer(131));
		}

		result = module.parent.transport.sendCommand(request);
		if (result != 0)
			return result;

		int routine = 0;

		if (mode == 1)
		{
			// Each branch checks that the reply is long enough for the bytes it reads and returns
			// 605 if not.
			if (9 >= request.values.size())
				return 605;

			// Two bytes with the high byte at position 8: values 0x12 and 0x34 at positions 8 and
			// 9 give 0x1234, or 4660.
			routine = ((Integer) request.values.get(9)).intValue() + (((Integer) request.values.get(8)).intValue() << 8);
		}
		else if (mode == 2)
		{
			if (7 >= request.values.size())
				return 605;

			routine = ((Integer) request.values.get(7)).intValue();
		}
		else
		{
			if (11 >= request.values.size())
				return 605;

			routine = ((Integer) request.values.get(11)).intValue();
		}

		boolean found = false;
		ArrayValue tags = (ArrayValue) module.descriptor.values.get(5);

		// exact match against the configured id list
		for (index = 65280; index < 65381 && FrameUtils.hasTag(tags, (short) index); index++)
		{
			// The list tags must be contiguous from 65280, since the loop ends at the first
			// missing tag; at most 101 tags are read.
			if (FrameUtils.getTagValue(tags, (short) index) != routine)
				continue;

			found = true;
			break;
		}

		// match against configured id ranges, stored as lower/upper bound pairs
		for (index = 65381; index < 65482 && !found && FrameUtils.hasTag(tags, (short) index); index += 2)
		{
			// A lower bound without its upper bound ends the scan. Example: tags 65381 = 100 and
			// 65382 = 200 accept any id from 100 to 200, so 150 matches.
			if (!FrameUtils.hasTag(tags, (short) (index + 1)))
				break;

			if (routine >= FrameUtils.getTagValue(tags, (short) index) && routine <= FrameUtils.getTagValue(tags, (short) (index + 1)))
			{
				found = true;
				break;
			}
		}

		if (found)
			decoder.addEntryWithIndex("Module Data Node", module.ecuName, module.ecuName, -1, module.idValue);
		else
			result = 606;

		return result;
	}

	public EcuTask create(int time, int unit, EcuDataHandler item, ScratchPad context, ArrayList<Object> pid)
	{
		return new NissanEcuId(time, unit, item, context, pid);
	}

	public boolean isComplete()
	{
		return false;
	}

	public String getDescription()
	{
		return "InstNissanECUID";
	}

}
