/*
 * List setting field whose editor runs in text mode, so the editor reverts any non-integer text as
 * it is typed and only whole numbers can be added as entries.
 */
package com.Dalrarel.settings.menu;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;

public class IndexedListField extends ListInputField {
	public IndexedListField() {
	}

	public IndexedListField(LayoutComponent parent, OptionItem item,
			ScratchPad context) {
		super(parent, item, context, ListEditorDialog.MODE_TEXT);
	}

	public SettingWidget create(LayoutComponent parent, OptionItem item,
			ScratchPad context) {
		return new IndexedListField(parent, item, context);
	}
}
