/*
 * Lists the nodes on the navigator's current path as two-column rows: the entry's name, then its
 * current display name. Entries whose attributes have the 8 bit set are skipped. items holds the
 * ModuleNode behind each row in the same order, so getSelectedItem can map the table's selected
 * row back to a node.
 */
package com.Dalrarel.app.ui.display.tables;

import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.graph.display.DualTablePanel;
import com.Dalrarel.core.ModuleNode;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class ElementList extends DualTablePanel {
	private ActionSelectNavigator dataSource = null;
	private ArrayList<ModuleNode> items = new ArrayList<ModuleNode>();

	public ElementList() {
		super();
	}

	public ElementList(ComponentDescriptor descriptor, ScratchPad projectContext) {
		super(descriptor, projectContext);
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad projectContext) {
		return new ElementList(descriptor, projectContext);
	}

	/**
	 * A negative or out-of-range selected row returns null.
	 */
	public ModuleNode getSelectedItem() {
		int pos = ((ComponentGroup) mainTable).getSelectedRow();
		if (pos >= 0 && pos < items.size())
			return items.get(pos);
		return null;
	}

	@Override
	protected int buildRows() {
		this.getAllRowGroups().clear();

		if (dataSource == null) {
			// The navigator is read once from state 2 and reused on later rebuilds.
			dataSource = (ActionSelectNavigator) this.scratchPad
					.getState(2);
		}

		ArrayList navContent = dataSource.currentNode.buildPath();
		items.clear();
		// Walks the path from its last element down to index 1, so the first element never gets a
		// row; a path [P0, P1, P2] gives rows P2, then P1.
		for (int i = 0; i < navContent.size() - 1; i++) {
			ModuleNode entry = (ModuleNode) navContent.get(navContent.size() - 1 - i);

			// Skipped entries get neither a row nor an items slot, which keeps row positions and
			// items aligned.
			if ((entry.current.attributes & 8) > 0)
				continue;

			items.add(entry);

			ArrayList list = new ArrayList();

			LayoutComponent cell = ComponentFactory.componentFactory
					.createChild(new ComponentDescriptor(0, 0), this.scratchPad);
			cell.attachTo(null);
			cell.setString(0, entry.name);
			cell.setNumber(2, 0.0);
			list.add(cell);

			LayoutComponent childComponent = ComponentFactory.componentFactory
					.createChild(new ComponentDescriptor(0, 0), this.scratchPad);
			childComponent.attachTo(null);
			childComponent.setString(0, entry.current.getDisplayName());
			childComponent.setNumber(2, 0.0);
			list.add(childComponent);

			this.getAllRowGroups().add(list);
		}

		return 0;
	}

}
