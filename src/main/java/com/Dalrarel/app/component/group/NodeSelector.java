package com.Dalrarel.app.component.group;

import com.Dalrarel.core.ModuleNode;

/**
 * A list that offers the navigation node of its selected row.
 */
public interface NodeSelector {
	/**
	 * Returns the row's navigation node, not its text, for the selected row.
	 */
	public ModuleNode getSelectedItem();
}
