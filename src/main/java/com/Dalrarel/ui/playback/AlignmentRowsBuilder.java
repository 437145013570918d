/*
 * Fills a two-part table with one row group per trace event of the playback track found in the
 * layout store, each group holding the event name, its text and its time as hours, minutes and
 * seconds. buildRows rebuilds only while the track's eventsDirty flag is set and clears that flag
 * first, so each change is rendered once. onLockChanged reacts to the selected cell: a cell
 * carrying cached data is toggled, otherwise the time shown in that row is parsed and the track
 * seeks to it.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.Kernel.BinaryTrace.TraceEvent;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.app.component.control.Updatable;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.graph.display.DualTablePanel;
import com.Dalrarel.a.a.widget.LabelWidget;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;

import java.util.ArrayList;
import java.util.Enumeration;

public class AlignmentRowsBuilder extends DualTablePanel
{	com.Dalrarel.core.SpPlayback	track = null;

	public AlignmentRowsBuilder()
	{	super();
	}
	
	public AlignmentRowsBuilder(com.Dalrarel.app.component.ComponentDescriptor desc, ScratchPad data)
	{	super(desc, data);
		this.refreshPending = true;
	}
	
	@Override
	protected void onLoad()
	{	super.onLoad();
		setNumber(3, 3.0);
		setString(1, "");
	}
	
	@Override
	protected void onLockChanged()
	{	if(layoutInfo2 == null) return;
		track = (SpPlayback)layoutInfo2.store.getState(PlaybackSlider.PARAM_TRACK);
		if(track == null) return;
		// A selected cell with cached data is treated as a ToggleCheckBox and only its check state
		// flips; no seek happens.
		LayoutComponent		selection = ((ComponentGroup)mainTable).getSelectedCell();
		// Support for timestamp selection
		if(selection.cachedData != null)
		{	((com.Dalrarel.ui.playback.ToggleCheckBox)selection).toggleChecked();
			return;
		}
		// Support for time sync
		LabelWidget	next = (LabelWidget)((ComponentGroup)mainTable).getCell(((ComponentGroup)mainTable).getSelectedRow(), 2);
		// Column 2 of the selected row holds the time text written by buildRows; its first text
		// value is split into hours, minutes and seconds fields.
		String	time = next.textValues[0];
		String	test1 = time.substring(0, time.indexOf(""));
		time = time.substring(time.indexOf("") + 1);
		String	test2 = time.substring(0, time.indexOf(""));
		time = time.substring(time.indexOf("") + 1);
		// Converts to seconds as h*3600 + m*60 + s, e.g. fields 1, 2 and 3.5 give 3723.5; a field
		// that does not parse makes Double.valueOf throw NumberFormatException.
		double	seconds = Double.valueOf(test1).doubleValue()*60.0*60.0 + Double.valueOf(test2).doubleValue()*60.0 + Double.valueOf(time).doubleValue();
		track.seekTo(seconds);
	}
	
	@Override
	protected int buildRows()
	{	if(layoutInfo2 == null) return 1;
		track = (SpPlayback)layoutInfo2.store.getState(PlaybackSlider.PARAM_TRACK);
		if(track == null) return 1;
		if(track.eventsDirty == false)
			return 1;
		track.eventsDirty = false;
		getAllRowGroups().clear();
		// Build the table
		for(int i = 0; i < track.events.records.size(); i++)
		{	TraceEvent event = (TraceEvent)track.events.records.get(i);
			// Look for an index into the colors array
			int	paletteIndex = 0;
			// paletteIndex ends as the position of the key equal to event.name in the enumeration
			// order of valuesByName; if no key matches it equals the number of keys, and the
			// modulo below wraps it into the palette.
			for(Enumeration search = track.valuesByName.keys();search.hasMoreElements();)
			{	String	key = (String)search.nextElement();
				if(key.compareTo(event.name) == 0)
					break;
				else
					paletteIndex++;
			}
			ArrayList	group = new ArrayList();
			// Each cell is a fresh factory child with no parent; a positive values[5] sets state
			// flag 512 and is also passed on as the cell's number 3.
			LayoutComponent	row1 = componentFactory.componentFactory.createChild(new com.Dalrarel.app.component.ComponentDescriptor(0, 0), scratchPad);
			if(values[5] > 0.0)
				row1.state.flags = 512;
			row1.attachTo((LayoutComponent)null);
			row1.setNumber(3, values[5]);
			((Updatable)row1).setColor(PlaybackSlider.PALETTE[paletteIndex % PlaybackSlider.PALETTE_SIZE]);
			row1.setString(2, "");
			row1.setString(0, event.name);
			group.add(row1);
			LayoutComponent	row2 = componentFactory.componentFactory.createChild(new com.Dalrarel.app.component.ComponentDescriptor(0, 0), scratchPad);
			if(values[5] > 0.0)
				row2.state.flags = 512;
			row2.attachTo((LayoutComponent)null);
			row2.setNumber(3, values[5]);
			((Updatable)row2).setColor(PlaybackSlider.PALETTE[paletteIndex % PlaybackSlider.PALETTE_SIZE]);
			row2.setString(2, "");
			row2.setString(0, event.text);
			group.add(row2);
			LayoutComponent	row3 = componentFactory.componentFactory.createChild(new com.Dalrarel.app.component.ComponentDescriptor(0, 0), scratchPad);
			if(values[5] > 0.0)
				row3.state.flags = 512;
			row3.attachTo((LayoutComponent)null);
			row3.setNumber(3, values[5]);
			((Updatable)row3).setColor(PlaybackSlider.PALETTE[paletteIndex % PlaybackSlider.PALETTE_SIZE]);
			row3.setString(2, "");
			int[]	timeFields = new int[2];
			// The timestamp is divided by 1000, so it is read as milliseconds: 3723500 gives 3723
			// whole seconds, hours 1 and minutes 62 - 60 = 2.
			int	conversion = (int)(event.timestamp/1000.0);
			timeFields[0] = conversion/3600;
			timeFields[1] = conversion/60 - timeFields[0]*60;
			String	test = "";
			test = String.format(test, timeFields[0], timeFields[1]);
			// Seconds keep the fraction from the unrounded value: 3723.5 - 120 - 3600 = 3.5.
			double seconds = event.timestamp/1000.0 - timeFields[1]*60 - timeFields[0]*60*60;
			test += String.format("", seconds);
			row3.setString(0, test);
			group.add(row3);
			getAllRowGroups().add(group);
		}
		return 0;
	}
	
	//
	// Runtime support
	//
	
	@Override
	public LayoutComponent createChild(com.Dalrarel.app.component.ComponentDescriptor desc, ScratchPad data)
	{	return new AlignmentRowsBuilder(desc, data);
	}
	
	@Override
	public OptionMenu buildProperties(ScratchPad pad, int updateMode)
	{	return null;
	}
}
