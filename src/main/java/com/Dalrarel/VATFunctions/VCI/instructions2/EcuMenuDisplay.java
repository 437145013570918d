/*
 * Toggles the visibility of a layout held in scratch pad slot 28: execute() sets its visible flag,
 * and getValue(), the ValueSource callback this instance registers as an output hook, clears it.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.ValueSource;

import java.util.ArrayList;

public class EcuMenuDisplay extends BaseFunction implements EcuTask,ValueSource
{
	private LayoutCollection display;

	public EcuMenuDisplay(){}

	public EcuMenuDisplay(int lineNumber, int taskNumber, EcuDataHandler element, ScratchPad pad, ArrayList<Object> objectList)
	{
		super(lineNumber, taskNumber, element, pad, objectList);
		this.outputSet.addHook(this);
		// The layout is read once here; if the slot is empty, both execute() and getValue() leave
		// everything unchanged.
		this.display = (LayoutCollection) this.scratchPad.getState(28);
	}

	@Override
	public EcuTask create(int lineNumber, int taskNumber, EcuDataHandler element, ScratchPad pad, ArrayList<Object> objectList){
		return new EcuMenuDisplay(lineNumber, taskNumber, element, pad, objectList);
	}

	@Override
	public int execute(int lineNumber, int taskNumber, EcuDataHandler element, ScratchPad pad, ArrayList<Object> objectList){
        if (this.display != null){
            this.display.visibleFlag = true;
        }
		// Always returns 0; visibility stays on until getValue() runs.
		return 0;
	}

	@Override
	public boolean isComplete(){return false;}
	@Override
	public int getValue(){
        if (this.display != null){
            this.display.visibleFlag = false;
        }
		return 0;
	}
	@Override
	public String getDescription(){return "InstDisplayECUMenu";}
}
