/*
 * Script instruction that sets the active layout panel to panel mode 3, and returns 0 whether or
 * not a panel is active.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class InstDisableAllComponents extends UserInputInstruction implements ScreenConstants,EcuTask
{
	public InstDisableAllComponents()
	{
	}
	
	public InstDisableAllComponents(int pc,int line,EcuDataHandler args,ScratchPad pad,ArrayList<Object> statics)
	{
		super(pc,line,args,pad,statics);
	}
	
	@Override
	public boolean isComplete()
	{
		return false;
	}

	@Override
	public String getDescription()
	{
		return "InstDisableAllComponents";
	}

	@Override
	public EcuTask create(int pc,int line,EcuDataHandler args,ScratchPad pad,ArrayList<Object> statics)
	{
		return new InstDisableAllComponents(pc,line,args,pad,statics);
	}

	@Override
	public int execute(int pc,int line,EcuDataHandler args,ScratchPad pad,ArrayList<Object> statics)
	{
		LayoutPanel panel=userInput.getActiveLayout();
		// With no active layout there is nothing to change, and the instruction still reports
		// success.
		if (panel==null) return 0;
		panel.setPanelMode(3);
		return 0;
	}
}
