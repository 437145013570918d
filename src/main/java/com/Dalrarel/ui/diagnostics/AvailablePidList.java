/*
 * Fills a string list input with the display names of the objects in the node returned by the data
 * list's findDefaultItem. onLayoutChange resolves that node through layout store states 5 and 1
 * and builds the items. getKind then rebuilds them whenever the node is flagged modified, which
 * PidSelectionList.updateCheckedPids does on the node it gets from findDefaultItem. onActivate
 * drops the references so the next layout change resolves them again.
 */
package com.Dalrarel.ui.diagnostics;

import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.controls.widgets.StringListInput;
import com.Dalrarel.core.ProjectNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpDataList;

public class AvailablePidList extends StringListInput {

	private ProjectNode pidList = null;
	private ModuleRegistry pidSource = null;

	public AvailablePidList() {
	}

	public AvailablePidList(ComponentDescriptor aDescriptor, ScratchPad aSPad) {
		super(aDescriptor, aSPad);

	}

	@Override
	public int getKind() {

		// Clearing modified before rebuilding gives one rebuild per flagged change; the result is
		// 0 either way.
		if (pidList != null && pidList.modified) {
			pidList.modified = false;
			rebuildItems();
			return 0;
		}
		return 0;
	}

	@Override
	public void onLayoutChange() {

		// Each missing prerequisite (no layout info, no data list at store state 5 or no registry
		// at state 1) leaves the current items untouched.
		if (layoutInfo2 == null) {
			return;
		}

		final SpDataList dataList = (SpDataList) this.layoutInfo2.store
				.getState(5);
		if (dataList == null) {
			return;
		}

		pidSource = (ModuleRegistry) this.layoutInfo2.store.getState(1);
		if (pidSource == null) {
			return;
		}

		pidList = dataList.findDefaultItem();
		rebuildItems();

	}

	private void rebuildItems() {

		// Clears first, so a missing or empty node leaves the list empty.
		clearItems();

		if (pidList == null || pidList.objects.size() == 0) {
			return;
		}
		
		String[] items = new String[pidList.objects.size()];

		for (int i = 0; i < pidList.objects.size(); i++) {
			items[i] = pidList.objects.get(i).getDisplayName();
		}

		setItems(items);

	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor aDescriptor,
			ScratchPad aSPad) {

		return new AvailablePidList(aDescriptor, aSPad);
	}

	@Override
	public OptionMenu buildProperties(ScratchPad pad, int stateIndex) {

		OptionMenu page = new OptionMenu(pad, "Custom List PIDs Available",
				stateIndex);
		page.label = "PIDs";

		addStringParams(page);
		return page;
	}

	@Override
	public void onActivate() {
		pidList = null;
		pidSource = null;
		super.onActivate();

	}

}
