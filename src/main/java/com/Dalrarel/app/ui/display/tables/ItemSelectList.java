/*
 * Works like a one-column path list. It keeps only entries whose attributes have the 8 bit set,
 * whose state lacks the 8 bit, and which the decoder does not mark with isNo. Each kept node goes
 * into items in step with its row, which backs the NodeSelector contract through getSelectedItem.
 * Every rebuild resets selectionIndex to 1.
 */
package com.Dalrarel.app.ui.display.tables;

import com.Dalrarel.Kernel.decode.OptionConstants;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.app.component.group.NodeSelector;
import com.Dalrarel.graph.display.DualTablePanel;
import com.Dalrarel.core.ModuleNode;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Lists the selectable, non-hidden entries of the current navigation node.
 */
public class ItemSelectList extends DualTablePanel implements OptionConstants, NodeSelector {

	private ActionSelectNavigator dataSource = null;
	private ArrayList<ModuleNode> items = new ArrayList<ModuleNode>();
	private SPDecoder hiddenTable = null;

	public ItemSelectList() {
		super();
	}

	public ItemSelectList(ComponentDescriptor descriptor, ScratchPad scratchPad) {
		super(descriptor, scratchPad);
		// Writes layoutType on the descriptor that was passed in, so the caller's descriptor
		// object changes as well.
		descriptor.layoutType = 1;
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad scratchPad) {
		return new ItemSelectList(descriptor, scratchPad);
	}

	/**
	 * Row positions line up with items because both are filled in the same loop; a negative
	 * selected row returns null.
	 */
	@Override
	public ModuleNode getSelectedItem() {
		int pos = ((ComponentGroup) mainTable).getSelectedRow();
		if (pos >= 0 && pos < items.size())
			return items.get(pos);
		return null;
	}

	@Override
	protected int buildRows() {
		if (hiddenTable == null) {
			// The decoder from state 19 is fetched on the first rebuild and kept.
			hiddenTable = (SPDecoder) this.scratchPad.getState(19);
		}

		this.getAllRowGroups().clear();

		if (dataSource == null) {
			dataSource = (ActionSelectNavigator) this.scratchPad.getState(2);
		}

		ArrayList navContent = dataSource.currentNode.buildPath();
		items.clear();
		// Runs from the last path element down to index 1; index 0 is never listed.
		for (int i = 0; i < navContent.size() - 1; i++) {
			ModuleNode entry = (ModuleNode) navContent.get(navContent.size() - 1 - i);

			// A row needs the attribute 8 bit set, a state 8 bit clear, and no isNo mark on its
			// name; failing any one of these skips the entry.
			if ((entry.current.attributes & 8) == 0 || hiddenTable.isNo(entry.name) || (entry.current.state & 8) > 0)
				continue;

			items.add(entry);

			ArrayList list = new ArrayList();

			LayoutComponent cell = ComponentFactory.componentFactory
					.createChild(new ComponentDescriptor(0, 0), this.scratchPad);
			cell.attachTo(null);
			cell.setString(0, entry.current.getDisplayName());
			cell.setNumber(2, 0.0);
			list.add(cell);

			this.getAllRowGroups().add(list);
		}

		// Set to 1 after every rebuild, even when no rows were added.
		selectionIndex = 1;

		return 0;
	}
}
