/*
 * Fills a table with two cells per row group from the playback track in the layout store: a first
 * group pairing text parameter 26 with the track status text, then one group per data record with
 * nonzero type (detail and fault text) and one per auxiliary record with nonzero fault id
 * (description and value). buildRows runs only while viewDirty is set, clears it before building
 * and discards all previous groups. It returns 1 when nothing is rebuilt and 0 otherwise.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.Kernel.BinaryTrace.BinaryRecordStringParameter;
import com.Dalrarel.Kernel.BinaryTrace.FaultParameterRecord;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.graph.display.DualTablePanel;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;

import java.util.ArrayList;

public class SummaryRowsBuilder extends DualTablePanel
{	com.Dalrarel.core.SpPlayback	track = null;

	public SummaryRowsBuilder()
	{	super();
	}
	
	public SummaryRowsBuilder(com.Dalrarel.app.component.ComponentDescriptor desc, ScratchPad data)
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
		if(track.viewDirty == false)
			return 1;
		track.viewDirty = false;
		getAllRowGroups().clear();
		// Build the table
		ArrayList group = new ArrayList();
		// Every cell is created with no parent; a positive values[5] sets state flag 512 and is
		// passed on as the cell's number 3, the same in each block below.
		LayoutComponent	row = componentFactory.componentFactory.createChild(new com.Dalrarel.app.component.ComponentDescriptor(0, 0), scratchPad);
		if(values[5] > 0.0)
			row.state.flags = 512;
		row.attachTo((LayoutComponent)null);
		row.setNumber(3, values[5]);
		row.setString(0, textValues[26]);
		group.add(row);
		row = componentFactory.componentFactory.createChild(new com.Dalrarel.app.component.ComponentDescriptor(0, 0), scratchPad);
		if(values[5] > 0.0)
			row.state.flags = 512;
		row.attachTo((LayoutComponent)null);
		row.setNumber(3, values[5]);
		row.setString(0, track.statusText);
		group.add(row);
		getAllRowGroups().add(group);
		// A null record list is skipped, and records with type 0 add no group.
		if(track.dataRecords != null)
		{	for(int i = 0; i < track.dataRecords.records.size(); i++)
			{	BinaryRecordStringParameter record = (BinaryRecordStringParameter)track.dataRecords.records.get(i);
				if(record.type != 0)
				{	group = new ArrayList();
					row = componentFactory.componentFactory.createChild(new com.Dalrarel.app.component.ComponentDescriptor(0, 0), scratchPad);
					if(values[5] > 0.0)
						row.state.flags = 512;
					row.attachTo((LayoutComponent)null);
					row.setNumber(3, values[5]);
					row.setString(0, record.detail);
					group.add(row);
					row = componentFactory.componentFactory.createChild(new com.Dalrarel.app.component.ComponentDescriptor(0, 0), scratchPad);
					if(values[5] > 0.0)
						row.state.flags = 512;
					row.attachTo((LayoutComponent)null);
					row.setNumber(3, values[5]);
					row.setString(0, record.faultText);
					group.add(row);
					getAllRowGroups().add(group);
				}
			}
		}
		if(track.auxRecords != null)
		{	for(int i = 0; i < track.auxRecords.records.size(); i++)
			{	FaultParameterRecord record = (FaultParameterRecord)track.auxRecords.records.get(i);
				// Records with fault id 0 are skipped; the value cell uses Double.toString, so
				// 12.5 shows as 12.5 and 1e7 as 1.0E7.
				if(record.faultId != 0)
				{	group = new ArrayList();
					row = componentFactory.componentFactory.createChild(new com.Dalrarel.app.component.ComponentDescriptor(0, 0), scratchPad);
					if(values[5] > 0.0)
						row.state.flags = 512;
					row.attachTo((LayoutComponent)null);
					row.setNumber(3, values[5]);
					row.setString(0, record.description);
					group.add(row);
					row = componentFactory.componentFactory.createChild(new com.Dalrarel.app.component.ComponentDescriptor(0, 0), scratchPad);
					if(values[5] > 0.0)
						row.state.flags = 512;
					row.attachTo((LayoutComponent)null);
					row.setNumber(3, values[5]);
					row.setString(0, Double.toString(record.faultValue));
					group.add(row);
					getAllRowGroups().add(group);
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
	{	return new SummaryRowsBuilder(desc, data);
	}
	
	@Override
	public OptionMenu buildProperties(ScratchPad pad, int updateMode)
	{	return null;
	}
}
