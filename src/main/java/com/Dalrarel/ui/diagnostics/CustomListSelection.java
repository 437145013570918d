package com.Dalrarel.ui.diagnostics;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.controls.widgets.StringListInput;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.userlists.CustomListFile;
import com.Dalrarel.navlog.userlists.CustomListStore;

import java.util.ArrayList;

public class CustomListSelection extends StringListInput {

	private CustomListStore selectionSource;

	private ArrayList<CustomListFile> selectableItems = null;

	public CustomListSelection() {
	}

	public CustomListSelection(ComponentDescriptor aDescriptor,
			ScratchPad aSPad) {
		super(aDescriptor, aSPad);
		selectionSource = ((CustomListStore) aSPad.getState(111));
	}

	@Override
	public void onLayoutChange() {

		super.onLayoutChange();
		selectionSource.selected = null;
		selectableItems = selectionSource.lists;

		String[] items = null;

		if (selectableItems.size() == 0) {
			setItems(items);
			return;
		}

		items = new String[selectableItems.size()];
		for (int i = 0; i < selectableItems.size(); ++i) {

			CustomListFile e = selectableItems.get(i);

			String tr = e.name;

			if(textValues[11] != null){
				
				// append the values of the configured fields in parentheses
				String [] fields = textValues[11].split("\u0001");
				
				int found = 0;
				for(int j = 0; j < fields.length; j++){
					String value = e.getValue(fields[j]);
					if(value != null){
						
						if(found == 0)
							tr = tr+" (";
						else
							tr = tr+",";
						tr = tr+value;
						found++;
					}
				}
				if(found > 0){
					tr = tr + ")";
				}
			}

			items[i] = tr;
			e.displayName = items[i].toLowerCase();
		}

		setItemsAt(items, 0);
	}

	@Override
	protected void onSelectionChanged() {

		int index = listView.getSelectionModel().getSelectedIndex();

		if (selectableItems != null && (index >= 0) && index < selectableItems.size()) {
			selectionSource.selected = selectableItems.get(index);
		}

		super.onSelectionChanged();
	}

	@Override
	public void onActivate() {
		selectableItems = null;
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor aDescriptor,
			ScratchPad aSPad) {

		return new CustomListSelection(aDescriptor, aSPad);
	}

	@Override
	public OptionMenu buildProperties(ScratchPad pad, int stateIndex) {

		OptionMenu page = new OptionMenu(pad, "CUSTOM LIST SELECTION",
				stateIndex);
		page.label = "Extra";

		addStringParams(page);

		page.addItem(new OptionItem(11, 10,
				0, "Display option types:", 5));

		return page;
	}

}
