package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;

import java.util.ArrayList;

/**
 * Writes the labels of the held fault codes (type 'F'), separated by FaultCode.LIST_SEPARATOR,
 * into the string parameter named in argument 1.
 */
public class SaveFaultCodesToString extends FaultCommandBase implements EcuTask
{
	private static final int INDEX_TARGET = 1;

	public SaveFaultCodesToString()
	{
	}

	public SaveFaultCodesToString(int pc, int line, EcuDataHandler communicator, ScratchPad pad, ArrayList<Object> statics)
	{
		super(pc, line, communicator, pad, statics);
	}

	@Override
	public int execute(int pc, int line, EcuDataHandler communicator, ScratchPad pad, ArrayList<Object> statics)
	{
		// When the named parameter cannot be found, 502 is returned and no parameter is written.
		StringParameter target = getStringParameter(communicator, INDEX_TARGET);
		if (target == null)
		{
			return 502;
		}
		StringBuilder text = new StringBuilder();
		ArrayList<FaultCode> faults = this.dataBlock.getFaults(false);
		for (int i = 0; i < faults.size(); i++)
		{
			// The separator goes before every label except the first. Two codes give "A" +
			// separator + "B", and an empty list writes an empty string.
			if (i > 0)
				text.append(FaultCode.LIST_SEPARATOR);
			// texts[0] is the label. A null label is appended as the text "null".
			text.append(faults.get(i).texts[0]);
		}
		target.setValue(text.toString());
		return 0;
	}

	@Override
	public EcuTask create(int pc, int line, EcuDataHandler communicator, ScratchPad pad, ArrayList<Object> statics)
	{
		return new SaveFaultCodesToString(pc, line, communicator, pad, statics);
	}

	@Override
	public String getDescription()
	{
		return "SaveFaultCodesToString";
	}
}
