/*
 * Shows the details of the drive cycle's current fault as a list of label and value cells drawn
 * from its calibration groups. buildRows reads the DriveCycleInfo in state slot 2 and empties the
 * table when there is no flagged fault, no current fault or no calibration. Otherwise it rebuilds
 * only when the current fault no longer matches detailFault. detailFault is the panel's own copy
 * of the shown fault, and getDetailText reads its values from it, so copyFrom must run before any
 * row is built.
 */
package com.Dalrarel.graph.display;

import com.Dalrarel.VATFunctions.faults.FormattedValue;
import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;

import java.util.ArrayList;

public class FaultCodeDetailsDisplay extends DualTablePanel implements DataDisplayConstants
{
	private DriveCycleInfo driveCycle = null;
	private FaultCode detailFault = new FaultCode();
	
	
	public FaultCodeDetailsDisplay()
	{}
	

	public FaultCodeDetailsDisplay(ComponentDescriptor descriptor, ScratchPad pad)
	{
		super(descriptor, pad);
		refreshPending = true;
	}
		

	@Override
	protected void onLoad()
	{
		super.onLoad();
		setNumber(3, 2.0);
	}
	
	
	@Override
	public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad pad)
	{
		return new FaultCodeDetailsDisplay(descriptor, pad);
	}


	@Override
	protected int buildRows()
	{
		if (layoutInfo2 == null) return 1;  // not initialized yet
	
		driveCycle = (DriveCycleInfo)layoutInfo2.store.getState(2);
		if (driveCycle == null || driveCycle.countFlaggedFaults() == 0)
		{
			getAllRowGroups().clear();
			detailFault.reset();
			return 0;
		}
		
		FaultCode code = driveCycle.getCurrentFault();
		if (code == null)
		{
			getAllRowGroups().clear();
			detailFault.reset();
			return 0;
		}
		
		if (code.calibration == null)
		{
			detailFault.reset();
			getAllRowGroups().clear();
			return 0;
		}
		
		// An unchanged fault returns 1 and keeps the existing rows; onActivate resets detailFault
		// so that this test fails once and the rows are rebuilt.
		if (code.matches(detailFault)) return 1;

		getAllRowGroups().clear();
		detailFault.copyFrom(code);
		
		for (int i = 0; i < code.calibration.groups.size(); i++)
		{
			FormattedValue value = code.calibration.groups.get(i);
			// Only entries whose numbers[3] equals this panel's number 0 are listed.
			if (value.numbers[3] != (int)getNumber(0)) continue;
			// Every bit of numbers[4] must be set in values[13]; a zero mask always passes.
			if ((value.numbers[4] & code.values[13]) != value.numbers[4]) continue;

			ArrayList<LayoutComponent> row = new ArrayList<LayoutComponent>();
			LayoutComponent comp = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
			comp.state.flags |= 0x200;
			comp.attachTo((LayoutComponent)null);
			comp.setString(0, GlobalSettings.indentString + value.formats[0]);
			comp.setNumber(0, 2.0);
			comp.setNumber(2, 0.0);
			row.add(comp);
			
			// Mask 8 of numbers[0] picks the value cell: when it is clear, the value gets an
			// indented plain text cell like the label; when it is set, it gets a type 21 cell
			// without indent.
			if ((value.numbers[0] & 8) == 0)
			{
				comp = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
				comp.state.flags |= 0x200;
				comp.attachTo((LayoutComponent)null);
				comp.setNumber(0, 2.0);
				comp.setString(0, GlobalSettings.indentString + getDetailText(value));
				comp.setNumber(2, 0.0);
				row.add(comp);				
			}
			else
			{
				comp = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 21), scratchPad);
				comp.attachTo((LayoutComponent)null);
				comp.setString(0, getDetailText(value));
				comp.setNumber(0, 0.0);
				row.add(comp);
			}

			getAllRowGroups().add(row);	
		}

		return 0;
	}
	
	
	@Override
	public void onActivate()
	{
		detailFault.reset();
	}
	
		
	/**
	 * Picks the value text in one of three ways: with hasFlagA the entry formats the whole fault,
	 * with isFlagOff the fault's text at numbers[1] is used, and otherwise formats[1] is applied
	 * to the int at values[numbers[1]], so a format of %d with a value of 42 gives 42.
	 */
	private String getDetailText(FormattedValue value)
	{
		if (value.hasFlagA())
			return value.formatValue(detailFault);
		else if (value.isFlagOff()) 
			return detailFault.texts[value.numbers[1]];
		else
			return String.format(value.formats[1], detailFault.values[value.numbers[1]]);
	}


	@Override
	public OptionMenu buildProperties(ScratchPad pad, int index)
	{
		OptionMenu options = new OptionMenu(pad, "FAULT CODE DETAILS DISPLAY", index);
		
		options.label = "Tables";
		DualTablePanel.addOptions(options);
		
		return options;
	}
}
