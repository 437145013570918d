/*
 * Script instruction that applies property values to components of layouts already registered in
 * the data session. Argument 1 lists layouts; each entry names a layout in slot 0 and lists
 * components in slot 5. Each component entry names a component in slot 0 and holds three property
 * lists in slots 7, 8 and 9. A missing layout or component is logged and its code stored in index,
 * while processing continues with the remaining entries.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.VATFunctions.setup.FxFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.BoolValue;
import com.Dalrarel.script.ConfigShort;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InstConfigureScreenLayouts extends FxFunction implements InstructionConstants,EcuTask
{
	public InstConfigureScreenLayouts()
	{
	}
		
	public InstConfigureScreenLayouts(int pc,int line,EcuDataHandler cmds,ScratchPad pad,ArrayList<Object> statics)
	{
		super(pc,line,cmds,pad,statics);
	}
	
	@Override
	public int execute(int pc,int line,EcuDataHandler cmds,ScratchPad pad,ArrayList<Object> statics)
	{
		// A nonzero index left by an earlier run makes every later run return it without applying
		// anything.
		if (this.index != 0) 
		{
			return this.index;
		}

		ArrayValue list=(ArrayValue)((ValueSet)cmds).values.get(1);
		
		for (int i=0; i<list.items.size(); i++) 
		{
			loadLayout((ValueSet)list.items.get(i));
		}
		
		// Gives 0 when everything was found; otherwise it gives 456 or 455, whichever failure came
		// last.
		return this.index;
	}
	
	private void loadLayout(ValueSet item) 
	{
		String name = ((StringValue)item.values.get(0)).value;
		
		LayoutPanel layout = this.dataSession.getLayout(name);
		if (layout == null) 
		{
			logger.logError(this.id, this.line, "Layout : " + name + "; has NOT been initialized");
			index=456;
			return;
		}
		
		ArrayValue list = (ArrayValue)item.values.get(5);
		//apply for components
		for (int i=0; i<list.items.size(); i++) 
		{
			configureComponent(layout,(ValueSet)list.items.get(i));
		}
	}
	
	public void configureComponent(LayoutPanel layout,ValueSet item) 
	{
		String name = ((StringValue)item.values.get(0)).value;
		LayoutComponent component = layout.getPanelByName(name);
		if (component == null) 
		{
			logger.logError(this.id, this.line, "component not found. name for Layout : " + layout.name + "; Component name: " + name);
			this.index=455;
			return;
		}

		applyProperties(component,item);
	}
	
	private void applyProperties(LayoutComponent component,ValueSet item) 
	{
		// i walks slots 7, 8 and 9, and the slot number picks the value type in applyProperty.
		for (int i=0; i<3; i++) 
		{
			ArrayValue array=(ArrayValue)item.values.get(7+i);
			for (int j=0; j<array.items.size(); j++) 
			{
				applyProperty(component,(ValueSet)array.items.get(j),7+i);
			}
		}
	}

	private void applyProperty(LayoutComponent component,ValueSet propEntry,int valueTypeSlot)
	{
		if (valueTypeSlot == 7) // slot 7 holds boolean values
		{
			// Field 0 gives the property key as a ConfigShort index, and field 1 gives the value.
			component.setNumber(((ConfigShort)propEntry.values.get(0)).index,
							 ((BoolValue)propEntry.values.get(1)).value);
			
		}
		else // slots 8 and 9 hold text values
		{
			component.setString(((ConfigShort)propEntry.values.get(0)).index, ((StringValue)propEntry.values.get(1)).value);
		}
	}
	
	@Override
	public EcuTask create(int pc,int line,EcuDataHandler cmds,ScratchPad pad,ArrayList<Object> statics)
	{
		return new InstConfigureScreenLayouts(pc,line,cmds,pad,statics);
	}

	@Override
	public String getDescription()
	{
		return "InstConfigureScreenLayouts";
	}

}
