/*
 * Lists chosen header records of the playback track as row groups of two cells, value and units. A
 * record is shown when its options[5] is "Yes" or its name is Model Year, Model or Make, and only
 * if its extra field is non-null and not empty. buildRows runs only while timeDirty is set, clears
 * it, rebuilds every group from scratch and returns 1 when skipped and 0 otherwise.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.Kernel.BinaryTrace.DictionaryRecord;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.graph.display.DualTablePanel;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;

import java.util.ArrayList;

public class VehicleInfoRowsBuilder extends DualTablePanel
{	com.Dalrarel.core.SpPlayback	track = null;

	public VehicleInfoRowsBuilder()
	{	super();
	}
	
	public VehicleInfoRowsBuilder(com.Dalrarel.app.component.ComponentDescriptor desc, ScratchPad data)
	{	super(desc, data);
	}
	
	@Override
	protected void onLoad()
	{	super.onLoad();
		setNumber(3, 2.0);
		setString(1, ""); 
	}
	
	@Override
	protected int buildRows()
	{	if(layoutInfo2 == null) return 1;
		track = (SpPlayback)layoutInfo2.store.getState(PlaybackSlider.PARAM_TRACK);
		if(track == null) return 1;
		if(track.timeDirty == false)
			return 1;
		track.timeDirty = false;
		getAllRowGroups().clear();
		// Build the table
		if(track.headerRecords != null)
		{	for(int i = 0; i < track.headerRecords.records.size(); i++)
			{	DictionaryRecord record = (DictionaryRecord)track.headerRecords.records.get(i);
				// Matches are exact and case-sensitive, since compareTo returns 0 only for
				// identical strings.
				if(record.options[5].compareTo("Yes") == 0 || record.name.compareTo("Model Year") == 0 ||
						record.name.compareTo("Model") == 0 || record.name.compareTo("Make") == 0)
				{	if(record.extra != null && record.extra.compareTo("") != 0)
					{	ArrayList group = new ArrayList();
						// Cells are created with no parent; a positive values[5] sets state flag
						// 512 and is passed on as each cell's number 3.
						LayoutComponent	row = componentFactory.componentFactory.createChild(new com.Dalrarel.app.component.ComponentDescriptor(0, 0), scratchPad);
						if(values[5] > 0.0)
							row.state.flags = 512;
						row.attachTo((LayoutComponent)null);
						row.setNumber(3, values[5]);
						row.setString(0, record.value);
						group.add(row);
						row = componentFactory.componentFactory.createChild(new com.Dalrarel.app.component.ComponentDescriptor(0, 0), scratchPad);
						if(values[5] > 0.0)
							row.state.flags = 512;
						row.attachTo((LayoutComponent)null);
						row.setNumber(3, values[5]);
						row.setString(0, record.units);
						group.add(row);
						getAllRowGroups().add(group);
					}
				}
			}
		}
		return 0;
	}
	
	//
	// Runtime support
	//
	
	@Override
	public LayoutComponent createChild(com.Dalrarel.app.component.ComponentDescriptor desc, ScratchPad data)
	{	return new VehicleInfoRowsBuilder(desc, data);
	}
	
	@Override
	public OptionMenu buildProperties(ScratchPad pad, int updateMode)
	{	return null;
	}
}
