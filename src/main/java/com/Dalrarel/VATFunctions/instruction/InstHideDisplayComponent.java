/*
 * Script instruction that evaluates the expression in argument 3 and uses the result on a
 * component named by arguments 0 to 2. With flag bit 0x01 set, a positive result enables the
 * component and zero or less disables it. Otherwise the integer result goes to toggleDisplay.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.ui.container.TabsPanel;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InstHideDisplayComponent extends ComponentInstruction implements EcuTask
{
	private static final int FLAG_ONE=1;

	public InstHideDisplayComponent()
	{
	}

	public InstHideDisplayComponent(int pc,int line,EcuDataHandler args,ScratchPad pad,ArrayList<Object> statics)
	{
		super(pc,line,args,pad,statics,1);
		
		//argument 3 - expression
		this.evaluator.setExpression(((StringValue)((ValueSet)args).values.get(3)).value);
	}

	@Override
	public int execute(int pc,int line,EcuDataHandler args,ScratchPad pad,ArrayList<Object> statics)
	{
		if (this.component==null) 
		{
			// The lookup happens at run time rather than in the constructor, and it repeats on
			// each run while the component is still null.
			loadComponent((ValueSet)args,0,1,2,-1);
		}
		
		if (this.index != 0) 
		{
			return this.index;
		}
		
		int mode=(int)this.evaluator.evaluate();
		if (evaluator.errorCode != 0) 
		{
			return evaluator.errorCode;
		}
		
		if ((flags&FLAG_ONE)>0) 
		{
			// A component whose container has id 41 is switched as a tab of that TabsPanel instead
			// of directly.
			if (this.component.state.container !=null && this.component.state.container.state.id==41) 
			{
				((TabsPanel)this.component.state.container).setTabEnabled(this.component, mode>0);
				return 0;
			}
			this.component.setEnabledState(mode>0);
		}
		else 
		{
			this.component.toggleDisplay(mode);
		}
		
		return 0;
	}

	@Override
	public EcuTask create(int pc,int line,EcuDataHandler args,ScratchPad pad,ArrayList<Object> statics)
	{
		return new InstHideDisplayComponent(pc,line,args,pad,statics);
	}

	@Override
	public String getDescription()
	{
		return "InstHideDisplayComponent";
	}

	@Override
	public boolean isActive()
	{
		return true;
	}

}
