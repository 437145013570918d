/*
 * Combo box listing the labels of the display data lists held in layout store state 6, with the
 * one the state-1 module registry currently uses preselected. onLayoutChange fills the items in
 * list order, so a combo index maps straight back to displayLists. A user selection enables the
 * combo and queues DataListApplyTask, which applies the list later on the JavaFX thread.
 * onActivate drops the cached registry before the base activation runs.
 */
package com.Dalrarel.ui.diagnostics;

import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.controls.widgets.ComboBoxElement;
import com.Dalrarel.core.DisplayDataLists;
import com.Dalrarel.core.ScratchPad;

import javafx.application.Platform;

public class DataListSelectPanel extends ComboBoxElement {
// [ FIELDS ]
	DisplayDataLists pidList;
	ModuleRegistry pidSource = null;
	private boolean pidListLoaded = false;	

// [ CONSTRUCTOR ]
	
	public DataListSelectPanel() { }

	public DataListSelectPanel(ComponentDescriptor componentDescriptor, ScratchPad scratchPad){
		super(componentDescriptor, scratchPad);
	}

// [ PUBLIC METHODS ]
	
	@Override
	public LayoutComponent createChild(ComponentDescriptor componentDescriptorPane, ScratchPad scratchPad) {
		return new DataListSelectPanel(componentDescriptorPane, scratchPad);
	}
		
	@Override
	public OptionMenu buildProperties(ScratchPad scratchPad, int editMode) {
		OptionMenu optMenu = new OptionMenu(scratchPad, "Data List Select", editMode);
		optMenu.label = "PIDs";
		addComboOptions(optMenu);
		
		return optMenu;
	}
	
	@Override
	public void onLayoutChange() {
		// Every early return below leaves the combo disabled; only pushSelection enables it again.
		comboBox.setDisable(true);
		if(layoutInfo2 == null)
			return;
		
// Load up the list of valid data lists
		pidList = (DisplayDataLists) layoutInfo2.store.getState(6);
		pidSource = (ModuleRegistry) layoutInfo2.store.getState(1);
		// With no registry, no lists or an empty list, the items are left as they were.
		if(pidSource == null || pidList == null || pidList.displayLists.size() == 0)
			return;
			
		pidListLoaded = true;
		clearChildren();
		for(int i=0; i<pidList.displayLists.size(); i++) {
			String listName = pidList.displayLists.get(i).label;
			items.add(listName);
		}
			
		comboBox.setVisibleRowCount(100);			
		
		// Falls back to index 0 when the registry has no list or no label matches; with labels A,
		// B, C and active label B the loop stops at 1.
		int selectedIndex = 0;
		if(pidSource.getDataList() != null) {
			for(int i=0; i<items.size(); i++) {
				if(items.get(i).compareTo(pidSource.getDataList().label) == 0) {
					selectedIndex = i;
					break;				
				}
			}
		}
		comboBox.getSelectionModel().select(selectedIndex);
		selectionState = 1;
	}

	@Override
	protected void pushSelection() {
		comboBox.setDisable(false);
		// Applying is deferred so it runs after the current event on the JavaFX thread.
		Platform.runLater(new DataListApplyTask(this));
	}

	@Override
	public void onActivate() {
		pidSource = null;
		pidListLoaded = false;	
		super.onActivate();
	}	
}
