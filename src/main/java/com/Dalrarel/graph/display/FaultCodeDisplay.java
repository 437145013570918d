package com.Dalrarel.graph.display;

import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.settings.menu.OptionMenu;

import java.util.ArrayList;

public class FaultCodeDisplay extends DualTablePanel implements DataDisplayConstants
{
	protected int columnIds[] = new int [] {
		0,
		1,
		3,
		10,
		7,
		13,
		14
	};
	
	public static final String COLUMN_NAMES[] = new String [] {
		"Label", 
		"Module", 
		"Mode", 
		"Short Description",
		"Short Description Plus Mode", 
		"Status", 
		"Long Description", 
		"Symptom Short Description", 
		"Symptom Long Description", 
		"Attribute", 
		"Symptom", 
		"Code Value",
		"Code Value 2 Bytes", 
		"Freeze Frame Record", 
		"Test"
	};
			
	private ArrayList<FaultCode> cachedCodes = new ArrayList<FaultCode>();
	private boolean needsReload = true;
	private DriveCycleInfo codeCache = null;
	private int lastMode = 0;
	private boolean emptyNotified = false;


	public FaultCodeDisplay()
	{}
	

	public FaultCodeDisplay(ComponentDescriptor descriptor, ScratchPad pad)
	{
		super(descriptor, pad);
		refreshPending = true;
		setVisibility(true);
	}


	@Override
	public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad pad)
	{
		return new FaultCodeDisplay(descriptor, pad);
	}
	
	
	@Override
	public void onRowChanged()
	{
		if (codeCache != null && ((ComponentGroup)mainTable).getSelectedCell() != null)
			codeCache.currentFault = (FaultCode)((ComponentGroup)mainTable).getSelectedCell().cachedData;
	}


	private boolean isChanged(ArrayList<FaultCode> codes)
	{
		if (needsReload)
		{
			needsReload = false;
			return true;
		}
			
		return (codeCache.differs(cachedCodes, codes));
	}


	@Override
	protected int buildRows()
	{
		if (layoutInfo2 == null) return 1;  // not initialized yet
	
		codeCache = (DriveCycleInfo)layoutInfo2.store.getState(2);
		if (codeCache == null) return 1;
		
		ArrayList<FaultCode> codes = codeCache.getFilteredFaults(true, (int)getNumber(11));
		if (codes.size() == 0 && !emptyNotified)
		{
			emptyNotified = true;
			codeCache.currentFault = null;
		}
		else if (codes.size() > 0)
			emptyNotified = false;
		
		if (!isChanged(codes) && lastMode == GlobalSettings.txMode)
			return 1;
			
		getAllRowGroups().clear();
	
		lastMode = GlobalSettings.txMode;
		
		StringParameter group = null;
		if (textValues[7] != null)
		{
			group = StringParameter.findString(getString(7), null, layoutInfo2.store, scratchPad);
			if (group == null)
				Logger.log("JSDataDisplayCodes: " + state.name + "; Layout: " + state.structure.name, "Could NOT FOUND String Parameter: " + getString(7));
		}

		ArrayList<FaultCode> tempCodes = codeCache.getFilteredFaults(true, (int)getNumber(11));
		
		// Sort ascending by values[17], then by values[18]
		for (int i = 1; i < tempCodes.size(); i++)
		{
			if (i == 0) continue;
			FaultCode code1 = tempCodes.get(i);
			FaultCode code2 = tempCodes.get(i - 1);
			
			if (code1.values[17] < code2.values[17])
			{
				tempCodes.remove(i);
				tempCodes.add(i - 1, code1);
				i -= 2;
			}
			else if (code1.values[17] == code2.values[17] && code1.values[18] < code2.values[18])
			{
				tempCodes.remove(i);
				tempCodes.add(i - 1, code1);
				i -= 2;
			}
		}
		
		for (int i = 0; i < tempCodes.size(); i++)
		{
			FaultCode code = tempCodes.get(i);
			if (GlobalSettings.txMode == 0 && code.texts[3].charAt(0) != 'F')
				continue;
			if (GlobalSettings.txMode == 1 && code.texts[3].charAt(0) != 'M')
				continue;
				
			if (group != null)
			{
				if (code.texts[1].compareTo(group.getCurrentValue()) != 0)
					continue;
			}
			else if (!code.isInModeList(getString(5))) 
				continue;
				
			ArrayList<LayoutComponent> row = new ArrayList<LayoutComponent>();
				
			for(int j = 0; j < columnIds.length; j++)
			{
				LayoutComponent comp = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
				comp.state.flags = (state.flags & 2) == 0 ? 256 : 0;
				comp.state.flags |= 0x200;
				comp.attachTo((LayoutComponent)null);			
				comp.setNumber(2, 0.0);
				fillCell(comp, columnIds[j], code);
				row.add(comp);
			}
				
			getAllRowGroups().add(row);
		}
		
		cacheCodes(codes);
		onRowChanged();
		return 0;
	}
	
	
	@Override
	public void onLayoutChange()
	{
		needsReload = true;
		super.onLayoutChange();
	}
		

	private void cacheCodes(ArrayList<FaultCode> codes)
	{
		cachedCodes.clear();
		
		for (int i = 0; i < codes.size(); i++)
			cachedCodes.add(codes.get(i));
	}
	
	
	private String getDescription(FaultCode code)
	{
		if (getString(5).length() > 0)
			return getString(5);
		else
			return (code.texts[2] != null ? code.texts[2] : "");
	}


	private void fillCell(LayoutComponent comp, int id, FaultCode code)
	{
		comp.cachedData = code;
		
		if (id == 0)
			comp.setString(0, code.texts[0]);
		else if (id == 1)
			comp.setString(0, code.texts[15]);
		else if (id == 2)
			comp.setString(0, code.texts[2]);
		else if (id == 3)
			comp.setString(0, code.texts[5] != null ? code.texts[5] : "");
		else if (id == 6)
			comp.setString(0, code.texts[6] != null ? code.texts[6] : "");
		else if (id == 4)
		{
			String description = (code.texts[5] != null ? code.texts[5] : "");
			comp.setString(0, "  " + getDescription(code) + " " + description);
		}
		else if (id == 5)
			comp.setString(0, code.getStatusHex());
		else if (id == 7)
			comp.setString(0, code.texts[13] != null ? code.texts[13] : "");
		else if (id == 8)
			comp.setString(0, code.texts[14] != null ? code.texts[14] : "");
		else if (id == 9)
			comp.setString(0, code.texts[3]);
		else if (id == 10)
			comp.setString(0, code.getModuleHex());
		else if (id == 11)
			comp.setString(0, code.getValueHex());
		else if (id == 12)
			comp.setString(0, code.getValueHex4());
		else if (id == 13)
		{
			if ((code.values[19] & 1) != 0)
			{
				if ((code.values[19] & 2) != 0)
					comp.setString(0, imageRef.translate("sTagFreezeFrameRecord"));
				else
					comp.setString(0, imageRef.translate("sTagRecordNumber") + " " + Integer.toString(code.values[14]));
			}
			else
			{
				if (code.values[14] == 0)
					comp.setString(0, imageRef.translate("sTagFreezeFrameRecord"));
				else
					comp.setString(0, imageRef.translate("sTagRecordNumber") + " " + Integer.toString(code.values[14]));
			}
		}
		else if (id == 14)
			comp.setString(0, code.texts[7]);
	}
	
	
	@Override
	public void onActivate()
	{
		needsReload = true;
		cachedCodes.clear();
	}
	

	@Override
	public void setString(int index, String value)
	{
		super.setString(index, value);
		if (index == 4)
		{
			setNumber(3, value.split("\u0001").length);
			String columns[] = value.split("\u0001");
			columnIds = new int[columns.length];
			
			// Per-column format codes passed on to the main table
			String colFormat = "";
			for (int i = 0; i < columns.length; i++)
			{
				columnIds[i] = Integer.parseInt(columns[i]);
				if (columnIds[i] == 5)
					colFormat += "2\u0001";
				else if (columnIds[i] == 1)
					colFormat += "3\u0001";
				else
					colFormat += "0\u0001";
			}
			
			mainTable.setString(12, colFormat);
		}
	}


	@Override
	public OptionMenu buildProperties(ScratchPad pad, int index)
	{
		OptionMenu options = new OptionMenu(pad, "FAULT CODE DISPLAY", index);
		
		options.label = "Tables";
		DualTablePanel.addOptions(options);
		
		options.addSelectList(0, "Column Types", 4, COLUMN_NAMES);
		options.addRange(0, 11, "Tx Mode Filter", 0, 255); 
	
		return options;
	}
}
