/*
 * Builds a popup menu of checkboxes, one for each distinct event name in the playback trace, and
 * passes each checkbox toggle to the trace as a selection change. onLoad creates the inner view
 * that supplies the Swing and JavaFX components and wires up the listeners. getKind rebuilds the
 * menu only when the trace flags a pending seek, and clears that flag when it does.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.Kernel.BinaryTrace.TraceEvent;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;
import com.Dalrarel.ui.container.LayoutPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class BookmarkPanel extends LayoutComponent {

	public static final int INDEX_TITLE = 0;
	
	public static final String[] LABELS = {"Bookmarks"};
	public static final int[] LABEL_FLAGS = {1};
	SpPlayback trace = null;

	LayoutComponent view;
	
	JPopupMenu menu = new JPopupMenu();
	ArrayList<LayoutPanel> entries = new ArrayList<LayoutPanel>();
	
	public static final int ROW_HEIGHT = 50;

	public BookmarkPanel() {}

	public BookmarkPanel(ComponentDescriptor descriptor, ScratchPad scratch) {
		super(descriptor, scratch);
		defaultTextValues = LABELS;
		intValues = LABEL_FLAGS;
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad scratch) {
		return new BookmarkPanel(descriptor, scratch);
	}
	
	@Override
	public void setString(int index, String text) {
		// Title changes are also pushed to the view, which onLoad creates, so onLoad must have run
		// first.
		textValues[index] = text;
		if (index == INDEX_TITLE)
			view.setString(0, text);
	}
	
	@Override
	protected void onLoad() {
		view = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 2), scratchPad);
		view.attachTo(this);
		view.setString(0, LABELS[INDEX_TITLE]);
		view.setNumber(3, 0.0);
		view.setString(2, PathNames.getDirectoryPath(10) + "BookmarkSelect.gif");
		// Clicks on the view reach handleSelection through SelectionListener, and closing the menu
		// goes to PopupCloseListener, which may deactivate the view.
		view.eventHandler = new SelectionListener(this);
		menu.addPopupMenuListener(new PopupCloseListener(this));
	}
	
	@Override
	public int getKind() {
		// Returns 1 when there is nothing to rebuild (no layout info, no playback state in slot
		// 10, or no pending seek) and 0 after a rebuild.
		if (this.layoutInfo2 == null)
			return 1;
		trace = (SpPlayback)this.layoutInfo2.store.getState(10);
		if (trace == null)
			return 1;
		if (!trace.seekPending)
			return 1;

		// Clearing the flag first means the menu is rebuilt once per seek, not on every call.
		trace.seekPending = false;
		menu.removeAll();
		
		Hashtable existingNames = new Hashtable();

		for (int i = 0; i < trace.events.records.size(); ++i) {
			TraceEvent event = (TraceEvent) this.trace.events.records.get(i);
			if (existingNames.get(event.name) == null) {
				existingNames.put(event.name, event.name);
				JPanel panel = new JPanel(); 
				panel.setLayout(new GridLayout(1,1));
				JCheckBox box = new JCheckBox();
				box.setPreferredSize(new Dimension(view.getSwingComponent().getWidth(), ROW_HEIGHT));
				box.setFont(font = StyleResolver.getFont(view.getString(4)));
				box.setText(event.name);
				// j becomes the position of the name among valuesByName's keys, so the third key
				// gives j=2, and if no key matches, j equals the key count. The modulo wraps the
				// palette, so with 8 colours j=9 picks entry 1.
				int j = 0;
				for (Enumeration e = this.trace.valuesByName.keys(); e.hasMoreElements();) {
					if (((String)e.nextElement()).compareTo(event.name) == 0)
						break;
					j++;
				}
				Color c = PlaybackSlider.PALETTE[j % PlaybackSlider.PALETTE_SIZE];
				box.setForeground(c);
				panel.add(box);
				box.setSelected(true);
				box.addActionListener(new CheckBoxListener(this));
				menu.add(panel);
			}
		}
		return 0;
	}
	
	void handleSelection(ComponentEvent2 e) {
	}
	
	void onCheckBoxToggled(ActionEvent ev) {
		JCheckBox box = (JCheckBox)ev.getSource();
		if (this.layoutInfo2 == null)
			return;
		trace = (SpPlayback)this.layoutInfo2.store.getState(10);
		if (trace == null)
			return;
		// The checkbox text is the event name, so it acts as the key for the trace's selection.
		trace.setSelected(box.getText(), box.isSelected());
	}
	
	@Override
	public javax.swing.JComponent getSwingComponent() {
		return this.view.getSwingComponent();
	}

	@Override
	public javafx.scene.Node getFxNode() {
		return this.view.getFxNode();
	}
	
}
