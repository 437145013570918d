/*
 * Builds a tabbed control view from the InstInitOSCSetup held in slot 9 of the layout store. Each
 * visible Sequence in blockPids becomes a row of one shared tab panel. Each visible Sequence in
 * otherPids becomes its own child of mainTabs, with the child kind and style flags picked from the
 * sequence type. onLoad must run first, because onLayoutChange, setString, setNumber and both view
 * getters all use mainTabs. The panel's numbers 0–7 and strings 0–9 are copied to every generated
 * child, while number 8 and string 10 go to mainTabs as its index 0.
 */
package com.Dalrarel.a.a.osc;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.controls.SequenceControl;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.VATFunctions.VCI.instructions3.EpidConstants;
import com.Dalrarel.VATFunctions.VCI.instructions3.InstInitOSCSetup;
import com.Dalrarel.VATFunctions.VCI.instructions3.Sequence;

import java.util.List;

import javafx.scene.Node;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public class OscControlPanel extends LayoutComponent implements EpidConstants {
	public OscControlPanel() {

	}

	/**
	 * The three arrays are assigned by reference, not copied, so every panel built this way refers
	 * to the same static arrays.
	 */
	public OscControlPanel(ComponentDescriptor desc, ScratchPad pad) {
		super(desc, pad);
		defaultValues = DEFAULT_DOUBLE_VALUES;
		defaultTextValues = DEFAULT_STRING_VALUES;
		intValues = DEFAULT_INT_VALUES;
	}

	public static final int DOUBLE_INDEX_0 = 0;
	public static final int DOUBLE_INDEX_1 = 1;
	public static final int DOUBLE_INDEX_2 = 2;
	public static final int DOUBLE_INDEX_3 = 3;
	public static final int DOUBLE_INDEX_4 = 4;
	public static final int DOUBLE_INDEX_5 = 5;
	public static final int DOUBLE_INDEX_6 = 6;
	public static final int DOUBLE_INDEX_7 = 7;

	/**
	 * Forwarded to the main tabs as their first number.
	 */
	public static final int DOUBLE_INDEX_8 = 8;

	/**
	 * Nine entries, one for each DOUBLE_INDEX from 0 to 8.
	 */
	public static final double[] DEFAULT_DOUBLE_VALUES = new double[] { 100.0, 50, 200, 0,
			0.0, 0, 0, 0, 0, };

	public static final int STRING_INDEX_0 = 0;
	public static final int STRING_INDEX_1 = 1;
	public static final int STRING_INDEX_2 = 2;
	public static final int STRING_INDEX_3 = 3;
	public static final int STRING_INDEX_4 = 4;
	public static final int STRING_INDEX_5 = 5;
	public static final int STRING_INDEX_6 = 6;
	public static final int STRING_INDEX_7 = 7;
	public static final int STRING_INDEX_8 = 8;
	public static final int STRING_INDEX_9 = 9;

	/**
	 * Forwarded to the main tabs as their first string.
	 */
	public static final int STRING_INDEX_10 = 10;

	/**
	 * Eleven entries, one for each STRING_INDEX from 0 to 10.
	 */
	public static final String[] DEFAULT_STRING_VALUES = new String[] {
			"Not Specified", "Not Specified", "Not Specified", "Not Specified",
			"Not Specified", "Not Specified", "Not Specified", "Not Specified",
			"Not Specified", "Not Specified", "Not Specified" };

	public static final int[] DEFAULT_INT_VALUES = new int[] { 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0 };

	/**
	 * Null until onLoad runs; once set, both view getters return this component's views instead of
	 * this panel's own.
	 */
	private LayoutComponent mainTabs;

	/**
	 * Creates mainTabs and attaches it under this panel; onLayoutChange later fills it with
	 * children.
	 */
	protected void onLoad() {
		mainTabs = ComponentFactory.componentFactory.createChild(
				new ComponentDescriptor(0, 41), scratchPad);
		mainTabs.state.name = state.name + "_MainTabs";
		mainTabs.attachTo(this);
		this.addMouseListeners(null);
	}

	public LayoutComponent createChild(ComponentDescriptor desc,
			ScratchPad pad) {
		return new OscControlPanel(desc, pad);
	}

	private InstInitOSCSetup lastModel = null;

	/**
	 * Rebuilds mainTabs from the setup model whenever a different model appears in the store.
	 */
	public void onLayoutChange() {
		if (layoutInfo2 == null)
			return;
		/**
		 * Get the model, from the state cache
		 */
		InstInitOSCSetup setup = (InstInitOSCSetup) layoutInfo2.store.getState(9);
		// With no model yet, the current children are kept, since this return comes before
		// anything is cleared.
		if (setup == null)
			return;
		// Equality decides whether to reuse the current children, so equal models skip the rebuild
		// entirely.
		if (lastModel != null && lastModel.equals(setup))
			return;
		lastModel = setup;

		// Every existing child is discarded, so both lists are recreated from scratch on each
		// rebuild.
		mainTabs.clearChildren();
		List<Sequence> tabbed = setup.blockPids;
		// With an empty blockPids no tab panel is made, and only the otherPids children are added.
		if (tabbed.size() > 0) {
			LayoutComponent tabPanel = ComponentFactory.componentFactory
					.createChild(new ComponentDescriptor(0, 1),
							scratchPad);
			tabPanel.state
					.setCode(2);
			// The row count comes from the full list, with hidden entries included.
			tabPanel.state.rows = tabbed.size();
			tabPanel.state.columns = 1;
			tabPanel.state.caption = "";
			tabPanel.state.name = state.name + "_TabPanel";
			tabPanel.attachTo(null);
			tabPanel.state.attach(mainTabs);
			for (int i = 0; i < tabbed.size(); i++) {
				Sequence pid = tabbed.get(i);
				// Bit 1 of the sequence flags marks an entry to skip.
				boolean hidden = (pid.flags & 1) > 0;
				if (hidden)
					continue;
				LayoutComponent comp = ComponentFactory.componentFactory
						.createChild(new ComponentDescriptor(0,
								40), scratchPad);
				((SequenceControl) comp).setModule(pid);
				// Links both ways: the sequence keeps its control in vciHandle, and the control
				// keeps the sequence in cachedData.
				pid.vciHandle = comp;
				comp.cachedData = pid;
				comp.state.name = "JSOutputStateControlTabs" + pid.partType;
				if ((pid.getRequestMessage() == null)) {
					comp.state.flags |= 1;
				}
				comp.state.alignment = 1;
				// The row follows the entry's position in blockPids, not the count of shown
				// entries; if entry 1 is hidden, entries 0 and 2 land in rows 1 and 3.
				comp.state.row = 1 + i;
				comp.state.name = state.name + "_BaseOSC";
				comp.attachTo(tabPanel);
				((ExecuteOscControl) comp).setExecuteLabel(pid.partType);
				// Only numbers 0–7 and strings 0–9 are pushed down to children; number 8 and
				// string 10 belong to mainTabs (see setNumber and setString).
				for (int j = 0; j < 8; j++) {
					comp.setNumber(j, values[j]);
				}
				for (int j = 0; j < 10; j++) {
					comp.setString(j, textValues[j]);
				}
			}
			// The tab panel goes into mainTabs first, before any otherPids child.
			mainTabs.addChild(tabPanel);
		}

		for (int i = 0; i < setup.otherPids.size(); i++) {
			Sequence pid = setup.otherPids.get(i);
			/**
			 * Determine if a hidden tab...
			 */
			boolean hidden = (pid.flags & 1) > 0;
			if (hidden)
				continue;

			LayoutComponent comp;

			// The type picks the descriptor and the extra flags. Type 4 uses descriptor 40. Type 3
			// uses 50 with flags 4 and 0x10. Types 2 and 6 use 50 with 0x10. Type 1 uses 36. Type
			// 5 uses 36 with 0x10. Any other type uses 52, adding flag 8 when sequence flag bit 4
			// is set and flag 0x20 for type 7.
			if (pid.type == 4) {
				// Each branch casts the new component to SequenceControl, so the factory must
				// return one for these descriptors or a ClassCastException follows.
				comp = ComponentFactory.componentFactory.createChild(
						new ComponentDescriptor(0,
								40), scratchPad);
				((SequenceControl) comp).setModule(pid);
			} else if (pid.type == 3) {
				comp = ComponentFactory.componentFactory.createChild(
						new ComponentDescriptor(0,
								50),
						scratchPad);
				((SequenceControl) comp).setModule(pid);
				comp.state.flags |= 4;
				comp.state.flags |= 0x10;
			} else if (pid.type == 2) {
				comp = ComponentFactory.componentFactory.createChild(
						new ComponentDescriptor(0,
								50),
						scratchPad);
				((SequenceControl) comp).setModule(pid);
				comp.state.flags |= 0x10;
			} else if (pid.type == 6) {
				comp = ComponentFactory.componentFactory.createChild(
						new ComponentDescriptor(0,
								50),
						scratchPad);
				((SequenceControl) comp).setModule(pid);
				comp.state.flags |= 0x10;
			} else if (pid.type == 1) {
				comp = ComponentFactory.componentFactory.createChild(
						new ComponentDescriptor(0,
								36), scratchPad);
				((SequenceControl) comp).setModule(pid);
			} else if (pid.type == 5) {
				comp = ComponentFactory.componentFactory.createChild(
						new ComponentDescriptor(0,
								36), scratchPad);
				((SequenceControl) comp).setModule(pid);
				comp.state.flags |= 0x10;
			} else {
				comp = ComponentFactory.componentFactory.createChild(
						new ComponentDescriptor(0,
								52), scratchPad);
				((SequenceControl) comp).setModule(pid);
				if ((pid.flags & 4) > 0) {
					comp.state.flags |= 8;
				}
				if (pid.type == 7) {
					comp.state.flags |= 0x20;
				}
			}
			/**
			 * Establish bidirectional link...
			 */
			pid.vciHandle = comp;
			comp.cachedData = pid;

			// Unlike the block rows, these children take the part type as their caption.
			comp.state.caption = pid.partType;

			// A sequence with no request message sets bit 1 on the control's flags, the same as
			// for the block rows.
			if ((pid.getRequestMessage() == null)) {
				comp.state.flags |= 1;
			}

			/**
			 * Use the tab...
			 */
			comp.state.attach(mainTabs);
			comp.state.name = state.name + "_BaseOSC";
			comp.attachTo(null);
			comp.updateStyleFor(null);
			for (int j = 0; j < 8; j++) {
				comp.setNumber(j, values[j]);
			}
			for (int j = 0; j < 10; j++) {
				comp.setString(j, textValues[j]);
			}
			// Children are added in otherPids order, after the tab panel if one was made.
			mainTabs.addChild(comp);
		}
	}

	/**
	 * Index 10 is stored locally and also becomes mainTabs string 0, so it reaches mainTabs rather
	 * than the generated children.
	 */
	public void setString(int index, String str) {
		textValues[index] = str;
		if (index == STRING_INDEX_10) {
			/**
			 * Label for tab...
			 */
			mainTabs.setString(0, str);
		}
	}

	/**
	 * Index 8 is stored locally and also becomes mainTabs number 0; the other indices are only
	 * stored, for the next rebuild to copy.
	 */
	public void setNumber(int index, double val) {
		values[index] = val;
		/**
		 * Tab position...
		 */
		if (index == DOUBLE_INDEX_8) {
			mainTabs.setNumber(0, val);
		}
	}

	@Override
	public JComponent getSwingComponent() {
		return mainTabs.getSwingComponent();
	}

	@Override
	public Node getFxNode() {
		return this.mainTabs.getFxNode();
	}

	/**
	 * Builds a new OptionMenu on every call, so nothing set on a returned menu carries over to the
	 * next one.
	 */
	public OptionMenu buildProperties(ScratchPad pad, int updateMode) {
		OptionMenu menu = new OptionMenu(pad, "OSC Controls",
				updateMode);
		menu.label = "Output Controls";
		menu.addSortName(0, 0, "Caption Font");
		menu.addSortable(0, 1, "Background Color");
		menu.addSortName(0, 4, "Read Label Font");
		menu.addSortName(0, 5, "Read Command Font");
		menu.addSortable(0, 9, "System Button Background Color");

		menu.addYesNo("Zoomable Labels", 3);
		menu.addYesNo("Zoomable Title", 7);
		menu.addRange(0, 1, "Top Region Height", 10, 10000);
		menu.addRange(0, 0, "Bottom Region Height", 10, 10000);
		menu.addRange(0, 2, "Right Region Width", 10, 10000);

		menu.addSortName(0, 8, "Slider Font");
		menu.addYesNo("Zoomable Slider", 6);

		menu.addYesNo("Zoomable Buttons", 4);
		menu.addSortKey(0, 2, "Button Fonts");
		menu.addSortedFlag(0, 3, "Button Background Colors");
		menu.addSortName(0, 6, "List Font");
		menu.addSortable(0, 7, "List Background Color");
		menu.addYesNo("Zoomable List", 5);
		menu.addSortable(0, 10, "Tab Color");
		menu.addYesNo("Zoomable Tab", 8);

		return menu;
	}

}
