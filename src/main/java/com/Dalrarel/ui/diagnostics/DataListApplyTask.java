/*
 * Runs on the JavaFX thread, queued by DataListSelectPanel.pushSelection, to apply the data list
 * chosen in that panel's combo box to its module registry and then log a key press. It reads the
 * panel's fields when it runs, not when it was queued.
 */
package com.Dalrarel.ui.diagnostics;

import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.core.ProjectNode;

class DataListApplyTask implements Runnable {
	final DataListSelectPanel listPanel;
	
// [ CONSTRUCTOR ]
	DataListApplyTask(DataListSelectPanel listPanel) {
		this.listPanel = listPanel;
	}

// [ PUBLIC METHODS ]
	@Override
	public void run() {
		String selectedName = listPanel.comboBox.getSelectionModel().getSelectedItem();

		// Apply the data list if not already active
		if(listPanel.pidSource != null && (listPanel.pidSource.getDataList() == null || selectedName.compareTo(listPanel.pidSource.getDataList().label) != 0)) {
			int selectedIndex = listPanel.comboBox.getSelectionModel().getSelectedIndex();
			
			// Combo item i was added from displayLists.get(i) in onLayoutChange, so selected index
			// 2 picks displayLists.get(2).
			ProjectNode dataList = listPanel.pidList.displayLists.get(selectedIndex);
			if(dataList != null)
				listPanel.pidSource.setDataList(dataList);
			
			listPanel.comboBox.hide();
		}

		// The key is added on every run, even when the list was already active or no registry
		// exists.
		listPanel.state.structure.history.addKey(5, new KeyPress(listPanel.state, (int) listPanel.values[2]));
	}
}
