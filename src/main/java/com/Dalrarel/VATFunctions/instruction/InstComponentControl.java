/*
 * Script instruction that writes one value into a layout component found at construction. The
 * constructor reads the flags from argument 0 and the target slot from argument 5, and locates the
 * component from the flags and arguments 1 to 4. Argument 6 is compiled as an expression when flag
 * bit 0x01 is clear, and kept as literal text when it is set. Execute then stores either the
 * evaluated number or that text in the slot.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.VATFunctions.setup.FxFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InstComponentControl extends FxFunction implements EcuTask
{
	private LayoutComponent component;
	private static final int STATE_ZERO=0x00;
	private static final int STATE_ONE=0x01;
	private static final int STATE_A=0x01;
	private static final int STATE_B=0x02;
	private static final int STATE_C=0x03;
	private static final int STATE_D=0x04;
	private static final int STATE_E=0x05;
	private static final int STATE_F=0x06;
	private int valueIndex;
	private String stringValue;
	private double doubleValue;

	
	public InstComponentControl()
	{
	}
	
	public InstComponentControl(int pc,int line,EcuDataHandler args,ScratchPad pad,ArrayList<Object> statics)
	{
		super(pc,line,args,pad,statics,1);
		flags=((IntValue)((ValueSet)args).values.get(0)).value;
		valueIndex=((IntValue)((ValueSet)args).values.get(5)).value;
		component=dataSession.findComponent(flags,((StringValue)((ValueSet)args).values.get(1)).value,
											((StringValue)((ValueSet)args).values.get(2)).value,
											((IntValue)((ValueSet)args).values.get(3)).value,
											((IntValue)((ValueSet)args).values.get(4)).value);
		
		if (component == null) 
		{
			// A missing component leaves index nonzero, and execute returns index first, so the
			// null component is never used.
			this.index=455;
			logger.logError(pc, line, "Could not find Component.Please check your data");
		}
		
		stringValue = ((StringValue)((ValueSet)args).values.get(6)).value;
		if ((flags&1)==0) 
		{
			// The expression is set once here, so each execute only evaluates it.
			this.evaluator.setExpression(stringValue);
		}

	}
	
	@Override
	public int execute(int pc,int line,EcuDataHandler args,ScratchPad pad,ArrayList<Object> statics)
	{
		if (this.index != 0) 
		{
			return this.index;
		}
		
		if ((flags&1)==0) 
		{
			//expression value 
			this.doubleValue=this.evaluator.evaluate();
			if (this.evaluator.errorCode != 0) 
			{
				// An evaluation error becomes the result, and the component is left unchanged.
				return this.evaluator.errorCode;
			}
			this.component.setNumber(valueIndex, this.doubleValue);
		}
		else 
		{
			//text value
			this.component.setString(valueIndex, stringValue);
		}
		return 0;
	}

	@Override
	public String getDescription()
	{
		return "InstComponentControl";
	}

	@Override
	public boolean isActive()
	{
		return true;
	}

	@Override
	public EcuTask create(int pc,int line,EcuDataHandler args,ScratchPad pad,ArrayList<Object> statics)
	{
		return new InstComponentControl(pc,line,args,pad,statics);
	}
}
