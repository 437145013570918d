/*
 * Presents a module's value table as a selectable list with up and down buttons, keeping the list
 * selection and lastModule.scaleFactor in step. onLoad nests the button panel and the list under
 * rootPanel and adds a labelled north panel, and onModuleChanged fills the list from the response
 * message's value table labels. An incoming sample selects an entry either by matching the pending
 * item's text to a label or by looking up the sample value as a record key, chosen by the control
 * flags. User picks arrive through StringListListener calling applySelection or through
 * sendCommand moving one entry; both write the chosen record's key as scaleFactor and set
 * lastModule.state to 1.
 */
package com.Dalrarel.a.a.osc;

import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.VCI.block.SortableRecord;
import com.Dalrarel.VATFunctions.VCI.instructions3.Sequence;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.a.a.widget.ListControl;
import com.Dalrarel.core.ScratchPad;

/**
 * Contains a ListControl, instead of a SliderTrack, but otherwise works like the slider control.
 */
public class StringListControl extends AbstractOscControl {


/**
 * Holds the labels; it is stored as slider1 and receives setString key 1.
 */
private LayoutComponent northPanel;

/**
 * Single-column container under mainPanel holding innerPanel and the list.
 */
private LayoutComponent rootPanel;

/**
 * Holds the up/down buttons; stored as slider2 and passed to addUpDownButtons.
 */
private LayoutComponent innerPanel;



/**
 * Built from descriptor kind 0x04 and cast to ListControl wherever it is used.
 */
private LayoutComponent stringList;



	public StringListControl() {
		
	}

	public StringListControl(ComponentDescriptor descriptor, ScratchPad scratchPad) {
		this(descriptor, scratchPad, null);
	}

	public StringListControl(ComponentDescriptor d, ScratchPad p, Sequence s) {
		super(d,p,s);

	}

	@Override
	protected void onLoad() {
		super.onLoad();
		//layout tree
		rootPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0x01), scratchPad);
		rootPanel.state.layoutType = 0;
		rootPanel.state.columns = 1;
		
		rootPanel.attachTo(mainPanel);
		rootPanel.updateStyleFor(null);
		
		rootPanel.setNumber(0, 0);
		
		innerPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0x01), scratchPad);
		innerPanel.state.layoutType = 4;
		innerPanel.state.columns = 2;
		innerPanel.state.x = 2;
		innerPanel.state.y = 1;
		innerPanel.attachTo(rootPanel);
		
		innerPanel.updateStyleFor(null);
		
		innerPanel.setNumber(0,0);
		
		this.slider2 = innerPanel;
		
		addUpDownButtons(innerPanel);
		
		stringList = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0x04), scratchPad);
		stringList.state.layoutType = 0;
		// List flag 0x80 is always set, 0x200 is added unless control flag 0x10 is set, and
		// control flag 4 adds 0x100 and disables the list.
		stringList.state.flags |= 0x80;
		
		if((state.flags & 0x10) == 0) {
			stringList.state.flags |= 0x200;
		}
		
		if((state.flags & 4) > 0) {
			stringList.state.flags |= 0x100;
		}
		stringList.state.name = state.name + "_StringList";
		stringList.attachTo(rootPanel);
		stringList.updateStyleFor(null);
		
		if((state.flags & 4) > 0) {
			((ListControl) stringList).setEnabledState2(false);
		}
		
		// Selection events go to StringListListener, which calls applySelection only for event
		// type 2.
		stringList.eventHandler = new StringListListener(this);
		
		northPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0x01), scratchPad);
		northPanel.state.layoutType = 1;
		northPanel.state.columns = 2;
		northPanel.state.x = 2;
		northPanel.state.y = 1;
		northPanel.state.name = state.name + "_NorthPanel";
		
		northPanel.attachTo(mainPanel);
		northPanel.updateStyleFor(null);
		northPanel.setNumber(0,0);
		
		this.slider1 = northPanel;
		
		createLabels(northPanel);
		
		reapplyParams();
		
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor d, ScratchPad p) {
		return new StringListControl(d, p);
	}

	@Override
	public OptionMenu buildProperties(ScratchPad pad, int updateMode) {
		// No property menu is offered; callers get null.
		return null;
	}

	
	/**
	 * Replaces the list items with the labels of the response message's value table; onReadValue
	 * also calls this when the sample is null.
	 */
	@Override
	protected void onModuleChanged() {
		((ListControl) stringList).setItemsAt(lastModule.getResponseMessage().writeSpec.valueTable.getLabels(), -1);
	}

	@Override
	public void setString(int key, String value) {
		// Key 1 labels the north panel, key 6 sets list string 2 and re-disables the list when
		// flag 4 is set, and key 7 sets list string 3; all keys reach the base class.
		if(key == 1) {
			northPanel.setString(0, value);
		} else if(key == 6) {
			stringList.setString(2, value);
			
			if((state.flags & 4) > 0) {			
				((ListControl) stringList).setEnabledState2(false);
			}
		} else if(key == 7) {
			stringList.setString(3, value);
		}
		
		super.setString(key, value);
	}

	@Override
	public void setNumber(int key, double value) {
		// The value is stored locally first; key 5 is mirrored into list number slot 1.
		values[key] = value;
		if(key == 5) {
			stringList.setNumber(1, value);
		}
		
		super.setNumber(key, value);
	}

	@Override
	protected void onReadValue(Sample tick) {
		if(tick != null) {
			// Name matching applies when flag 1 is clear and flag 4 or 0x10 is set; otherwise the
			// sample value is used as a record key.
			if((state.flags & 1) == 0
					&& ((state.flags & 4) > 0 || (state.flags & 0x10) > 0)
					){
				//select the list entry whose name matches the pending item
				String compareTo = "";

				// Without a pending item the compared name stays empty, so only an empty label can
				// match.
				if(pendingItem != null) {
					compareTo = (lastModule.getRequestMessage().readSpec.valueTable.textOf((int) pendingItem.value));
				}
				int set = -1;
				// The loop does not stop at a match, so the last matching index wins: labels A, B,
				// A matched against A select index 2.
				for (int i = 0; i < lastModule.getResponseMessage().writeSpec.valueTable.getLabels().length; i++) {
					if(lastModule.getResponseMessage().writeSpec.valueTable.getLabels()[i].compareTo(compareTo) == 0) {
						set = i;
					}
				}
				// When nothing matches, both the list and selectedIndex are left untouched.
				if(set != -1) {
					((ListControl) stringList).setSelectedIndex(set);
					this.selectedIndex = set;
				}
			} else {
				//select the record whose key is the sample value
				SortableRecord record = lastModule.getResponseMessage().writeSpec.valueTable.findEntry((int) tick.value);
				// An unknown key leaves the selection as it was; this path does not update
				// selectedIndex.
				if(record != null) {
					((ListControl) stringList).setSelectedIndex(record.index);
				}
			}
		} else {
			// A null sample reloads the items from the value table.
			onModuleChanged();
		}
	}
	
	@Override
	protected void onCommandValue(Sample tick) {
		// Commanded values use only the name-matching path, and nothing happens without a sample
		// or a request message.
		if(tick != null && lastModule.getRequestMessage() != null) {
			if((state.flags & 1) == 0
					&& ((state.flags & 4) > 0 || (state.flags & 0x10) > 0)
					){
				// As in onReadValue, with no pending item the name stays empty.
				String compareTo = "";
				if(pendingItem != null) {
					compareTo = (lastModule.getRequestMessage().readSpec.valueTable.textOf((int) pendingItem.value));
				}
				int set = -1;
				for (int i = 0; i < lastModule.getResponseMessage().writeSpec.valueTable.getLabels().length; i++) {
					if(lastModule.getResponseMessage().writeSpec.valueTable.getLabels()[i].compareTo(compareTo) == 0) {
						set = i;
					}
				}
				if(set != -1) {
					((ListControl) stringList).setSelectedIndex(set);
					this.selectedIndex = set;
				}
			}
		}
	}

	final void applySelection() {
		// Returns with no effect when flag 4 is set, when nothing is selected, or, with flag 0x10,
		// when the pick equals the stored selectedIndex.
		if((state.flags & 4) > 0) {
			return;
		}
		
		int selectedIndex = ((ListControl) stringList).getSelectedIndex();
		if(selectedIndex < 0) {
			return;
		}
		
		if((state.flags & 0x10) > 0) {
			if(selectedIndex == this.selectedIndex) {
				
				return;
			}
		}
		this.selectedIndex = selectedIndex;
		
		// The list index is used directly as an index into the value table entries, relying on the
		// list order matching the entries order.
		SortableRecord selected = lastModule.getResponseMessage().writeSpec.valueTable.entries.get(selectedIndex);
		if(selected == null) {
			return;
		}
		
		lastModule.scaleFactor = selected.key;
		lastModule.guiComponent.param.setValue(lastModule.scaleFactor);
		lastModule.state = 1;
		
		// Logs a key 7 KeyPress in the history, then disables the list and arrows until they are
		// re-enabled.
		state.structure.history.addKey(
		7, 
		new KeyPress(state, 1));
		
		setButtonsEnabled(false);
	}

	@Override
	protected void sendCommand(int direction) {
		// Direction 0 moves toward index 0 and other values move away from it, with the index
		// clamped to 0..count-1. With 5 entries, a down move from index 4 stays at 4, and no
		// selection counts as index 0.
		int count = lastModule.getResponseMessage().writeSpec.valueTable.entries.size();
		int selected = ((ListControl) stringList).getSelectedIndex();
		if(selected < 0) {
			selected = 0;
		}
		if(direction == 0) {
			selected = selected - 1;
			if(selected < 0) {
				selected = 0;
			}
		} else {
			selected = selected + 1;
			if(selected >= count) {
				selected = count -1;
			}
		}
		
		// Re-enabling also reruns name matching and the arrow checks, before the record at the
		// computed index is applied.
		setButtonsEnabled(true);
		
		
		SortableRecord selectedRecord = lastModule.getResponseMessage().writeSpec.valueTable.entries.get(selected);
		// With a null record, scaleFactor stays unchanged but the base send still runs.
		if(selectedRecord != null) {
			((ListControl) stringList).setSelectedIndex(selected);
			
			lastModule.scaleFactor = selectedRecord.key;
			lastModule.guiComponent.param.setValue(lastModule.scaleFactor);
			lastModule.state = 1;
		}
		
		super.sendCommand(direction);
		
	}

	@Override
	public void setButtonsEnabled(boolean b) {
		buttonsEnabled = b;
		
		// The list follows b unless flag 4 keeps it disabled.
		if((state.flags & 4) == 0) {
			((ListControl) stringList).setEnabledState2(b);
		}
		
		if(b) {
			if((state.flags & 1) == 0
					&& ((state.flags & 4) > 0 || (state.flags & 0x10) > 0)
					){
				//select the list entry whose name matches the pending item
				String compareTo = "";
				if(this.pendingItem != null) {
					compareTo = (lastModule.getRequestMessage().readSpec.valueTable.textOf((int) pendingItem.value));
				}
				int set = -1;
				for (int i = 0; i < lastModule.getResponseMessage().writeSpec.valueTable.getLabels().length; i++) {
					 
					if(lastModule.getResponseMessage().writeSpec.valueTable.getLabels()[i].compareTo(compareTo) == 0) {
						set = i;
					}
				}
				if(set != -1) {
					((ListControl) stringList).setSelectedIndex(set);
					this.selectedIndex = set;
				}
			}

			
			// The arrows follow the list position: up is off at index 0 and down at the last
			// index. With no selection the arrows keep their previous state.
			int count = lastModule.getResponseMessage().writeSpec.valueTable.entries.size();
			int selected = ((ListControl) stringList).getSelectedIndex();
			if(selected < 0) {
				return;
			}
			if(selected == 0) {
				upButton.setEnabledState(false);
			} else {
				upButton.setEnabledState(true);
			}
			if(selected == (count -1)) {
				downButton.setEnabledState(false);
			} else {
				downButton.setEnabledState(true);
			}
		} else {
			upButton.setEnabledState(false);
			downButton.setEnabledState(false);
		}
	}
	
}
