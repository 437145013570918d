/*
 * Builds and drives a graph display as a tree of child components: onLoad attaches a popup control
 * and a left panel to a main panel, and the left panel holds a button panel and a graph panel.
 * Numeric and text properties live in indexed slots; setNumber and setString store each value in
 * values or textValues and then forward it to a numbered slot of one child. buildProperties lists
 * the editable slots for the settings menu, and the public control methods pass commands to the
 * graph panel through a ListContainer cast. onLoad must run before setNumber, setString,
 * updateStyleFor or any control method, because they dereference child fields that are null until
 * then.
 */
package com.Dalrarel.graph.display;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ListContainer;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.ui.playback.DisplayItemPanel;
import com.Dalrarel.ui.playback.ViewControlPanel;

import java.awt.Dimension;

import javafx.scene.Node;

import javax.swing.JComponent;

/**
 * Graph display panel made of a popup control, a button bar and the graph area, with configurable
 * number and text properties.
 */
public class GraphDisplay2 extends LayoutComponent {

	/**
	 * Slot indexes into DEFAULT_VALUES; each constant equals its own index, from 0 to 25.
	 */
	public static final int DEFAULT_SLOT_0  = 0;
	public static final int DEFAULT_SLOT_1  = 1;
	public static final int DEFAULT_SLOT_2  = 2;
	public static final int DEFAULT_SLOT_3  = 3;
	public static final int DEFAULT_SLOT_4  = 4;
	public static final int DEFAULT_SLOT_5  = 5;
	public static final int DEFAULT_SLOT_6  = 6;
	public static final int DEFAULT_SLOT_7  = 7;
	public static final int DEFAULT_SLOT_8  = 8;
	public static final int DEFAULT_SLOT_9  = 9;
	public static final int DEFAULT_SLOT_10 = 10;
	public static final int DEFAULT_SLOT_11 = 11;
	public static final int DEFAULT_SLOT_12 = 12;
	public static final int DEFAULT_SLOT_13 = 13;
	public static final int DEFAULT_SLOT_14 = 14;
	public static final int DEFAULT_SLOT_15 = 15;
	public static final int DEFAULT_SLOT_16 = 16;
	public static final int DEFAULT_SLOT_17 = 17;
	public static final int DEFAULT_SLOT_18 = 18;
	public static final int DEFAULT_SLOT_19 = 19;
	public static final int DEFAULT_SLOT_20 = 20;
	public static final int DEFAULT_SLOT_21 = 21;
	public static final int DEFAULT_SLOT_22 = 22;
	public static final int DEFAULT_SLOT_23 = 23;
	public static final int DEFAULT_SLOT_24 = 24;
	public static final int DEFAULT_SLOT_25 = 25;

	/**
	 * Default numeric slot values, one per DEFAULT_SLOT index (26 entries). setNumber forwards
	 * slot 1 and slots 10 to 25 to children. onLoad reads slots 10, 11, 23 and 25 directly from
	 * values, so those must be populated before it runs.
	 */
	public static final double[] DEFAULT_VALUES = new double[] {
		0.0,		// 0.
		0.0,		// 1.
		50.0,		// 2.
		1.0,		// 3.
		1.0,		// 4.
		0.0,		// 5.
		0.0,		// 6.
		0.0,		// 7.
		0.0,		// 8.
		1.0,		// 9.
		50.0,		// 10. Show Popup Controls Button Width
		55.0,		// 11. Top Control Bar Height
		80.0,		// 12. Button Bar Button Width
		40.0,		// 13. Button Bar Button Height
		30.0,		// 14. Button Bar Combo Box Height
		250.0,		// 15. Button Bar Combo Box Width
		5.0,		// 16. Button Bar Combo Box Inset Top
		5.0,		// 17. Button Bar Combo Box Inset Left
		5.0,		// 18. Button Bar Button Inset Top
		5.0,		// 19. Button Bar Button Inset Left
		1.0,		// 20. Button Bar Show Combo Box
		100.0,		// 21. Popup Buttons Width
		100.0,		// 22. Popup Buttons Height
		0.0,		// 23. Button Bar Show Check Box (Lock Parameters)
		400.0,		// 24. Graph Display Label Width
		75.0,		// 25. Graph Display Y Axis Width
	};

	/**
	 * Slot indexes 0 to 58, shared by LABELS and FLAGS, which both have 59 entries so that any
	 * label slot is valid in either array.
	 */
	public static final int LABEL_SLOT_0  = 0;
	public static final int LABEL_SLOT_1  = 1;
	public static final int LABEL_SLOT_2  = 2;
	public static final int LABEL_SLOT_3  = 3;
	public static final int LABEL_SLOT_4  = 4;
	public static final int LABEL_SLOT_5  = 5;
	public static final int LABEL_SLOT_6  = 6;
	public static final int LABEL_SLOT_7  = 7;
	public static final int LABEL_SLOT_8  = 8;
	public static final int LABEL_SLOT_9  = 9;
	public static final int LABEL_SLOT_10 = 10;
	public static final int LABEL_SLOT_11 = 11;
	public static final int LABEL_SLOT_12 = 12;
	public static final int LABEL_SLOT_13 = 13;
	public static final int LABEL_SLOT_14 = 14;
	public static final int LABEL_SLOT_15 = 15;
	public static final int LABEL_SLOT_16 = 16;
	public static final int LABEL_SLOT_17 = 17;
	public static final int LABEL_SLOT_18 = 18;
	public static final int LABEL_SLOT_19 = 19;
	public static final int LABEL_SLOT_20 = 20;
	public static final int LABEL_SLOT_21 = 21;
	public static final int LABEL_SLOT_22 = 22;
	public static final int LABEL_SLOT_23 = 23;
	public static final int LABEL_SLOT_24 = 24;
	public static final int LABEL_SLOT_25 = 25;
	public static final int LABEL_SLOT_26 = 26;
	public static final int LABEL_SLOT_27 = 27;
	public static final int LABEL_SLOT_28 = 28;
	public static final int LABEL_SLOT_29 = 29;
	public static final int LABEL_SLOT_30 = 30;
	public static final int LABEL_SLOT_31 = 31;
	public static final int LABEL_SLOT_32 = 32;
	public static final int LABEL_SLOT_33 = 33;
	public static final int LABEL_SLOT_34 = 34;
	public static final int LABEL_SLOT_35 = 35;
	public static final int LABEL_SLOT_36 = 36;
	public static final int LABEL_SLOT_37 = 37;
	public static final int LABEL_SLOT_38 = 38;
	public static final int LABEL_SLOT_39 = 39;
	public static final int LABEL_SLOT_40 = 40;
	public static final int LABEL_SLOT_41 = 41;
	public static final int LABEL_SLOT_42 = 42;
	public static final int LABEL_SLOT_43 = 43;
	public static final int LABEL_SLOT_44 = 44;
	public static final int LABEL_SLOT_45 = 45;
	public static final int LABEL_SLOT_46 = 46;
	public static final int LABEL_SLOT_47 = 47;
	public static final int LABEL_SLOT_48 = 48;
	public static final int LABEL_SLOT_49 = 49;
	public static final int LABEL_SLOT_50 = 50;
	public static final int LABEL_SLOT_51 = 51;
	public static final int LABEL_SLOT_52 = 52;
	public static final int LABEL_SLOT_53 = 53;
	public static final int LABEL_SLOT_54 = 54;
	public static final int LABEL_SLOT_55 = 55;
	public static final int LABEL_SLOT_56 = 56;
	public static final int LABEL_SLOT_57 = 57;
	public static final int LABEL_SLOT_58 = 58;

	/**
	 * Default text slot values. Most are null. setString never stores slot 2, so whatever the
	 * inherited textValues holds there stays unchanged by this class.
	 */
	public static final String[] LABELS = new String[] {
		null, // 0.
		null, // 1.
		null, // 2. Ignored by setString
		null, // 3. Custom PIDs
		null, // 4.
		null, // 5.
		null, // 6.
		null, // 7.
		null, // 8.
		null, // 9.
		null, // 10.
		null, // 11.
		"Not Specified", // 12.
		"Not Specified", // 13.
		"Not Specified", // 14.
		"Not Specified", // 15.
		"Not Specified", // 16.
		null, // 17.
		null, // 18.
		null, // 19.
		null, // 20.
		"Not Specified", // 21.
		"Not Specified", // 22.
		"Not Specified", // 23.
		"Not Specified", // 24.
		"Not Specified", // 25.
		null, // 26.
		null, // 27.
		null, // 28.
		null, // 29.
		null, // 30.
		null, // 31.
		null, // 32.
		null, // 33.
		null, // 34.
		null, // 35.
		null, // 36.
		null, // 37.
		null, // 38.
		null, // 39.
		null, // 40.
		null, // 41.
		null, // 42. Scale Controls All Label
		null, // 43. Scale Controls Parameter Label
		null, // 44. Scale Controls Reset Button Label
		null, // 45. Button Types
		null, // 46. Order By PID Name Label
		null, // 47. Order By ECU Label
		null, // 48. Order By Units Label
		"Not Specified", // 49.
		null, // 50. PID High Limit Label
		null, // 51. PID Low Limit Label
		null, // 52. PID Label Font
		null, // 53. PID Label Font PID Value
		null, // 54. Order By Authored Order Label
		null, // 55. Button Bar Check Box Title (Lock Parameters)
		"Not Specified", // 56.
		null, // 57. Custom Button Icons
		null // 58. Custom Button Returns
	};

	/**
	 * Per-slot integers with one entry per label slot. The constructor installs this array as
	 * intValues.
	 */
	public static final int[] FLAGS = new int[] {
		0, // 0.
		1, // 1.
		0, // 2.
		0, // 3.
		0, // 4.
		0, // 5.
		0, // 6.
		0, // 7.
		0, // 8.
		0, // 9.
		0, // 10.
		0, // 11.
		0, // 12.
		0, // 13.
		0, // 14.
		0, // 15.
		0, // 16.
		0, // 17.
		0, // 18.
		1, // 19.
		0, // 20.
		0, // 21.
		0, // 22.
		0, // 23.
		0, // 24.
		0, // 25.
		1, // 26.
		1, // 27.
		1, // 28.
		1, // 29.
		1, // 30.
		1, // 31.
		0, // 32.
		0, // 33.
		1, // 34.
		1, // 35.
		0, // 36.
		0, // 37.
		0, // 38.
		0, // 39.
		0, // 40.
		0, // 41.
		1, // 42.
		1, // 43.
		1, // 44.
		0, // 45.
		1, // 46.
		1, // 47.
		1, // 48.
		0, // 49.
		1, // 50.
		1, // 51.
		1, // 52.
		1, // 53.
		1, // 54.
		1, // 55.
		0, // 56.
		0, // 57.
		0 // 58.
	};

	/**
	 * OPTION_0 is passed as the first argument of the Button Types select list in buildProperties.
	 */
	public int option = 3;
	public static final int OPTION_0	= 0;
	public static final int OPTION_1	= 1;
	public static final int OPTION_2	= 2;
	public static final int OPTION_3	= 3;
	/**
	 * Used both as the settings menu label and as the initial button panel text for slot 0 in
	 * onLoad.
	 */
	private static final String emptyText = "";

	/**
	 * Child components built by onLoad; all four stay null until it runs.
	 */
	LayoutComponent mainPanel;
	LayoutComponent leftPanel;
	ViewControlPanel popupControl;
	DisplayItemPanel buttonPanel;
	LayoutComponent graphPanel;
	/**
	 * Zero until onLayoutChange first sees a non-zero graph panel width, then frozen at that width
	 * truncated to an int. For example, 640.7 becomes 640.
	 */
	int graphCount = 0;
	
	/**
	 * Leaves the default arrays unassigned and every child null.
	 */
	public GraphDisplay2() {}

	/**
	 * Assigns the shared static arrays by reference, so every instance uses the same arrays.
	 * Writing into defaultValues, defaultTextValues or intValues would change the defaults for all
	 * instances.
	 */
	public GraphDisplay2(ComponentDescriptor desc, ScratchPad scratchPad) {
		super(desc, scratchPad);
		defaultValues = DEFAULT_VALUES;
		defaultTextValues = LABELS;
		intValues = FLAGS;
	}
	
	/**
	 * Factory hook: always returns a new GraphDisplay2, whatever kind of component desc names.
	 */
	@Override
	public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad scratchPad) {
		return new GraphDisplay2(desc, scratchPad);
	}

	/**
	 * After the inherited styling, refreshes the three content children, each with a null
	 * argument. The mainPanel and leftPanel containers are not refreshed here.
	 */
	@Override
	public void updateStyleFor(LayoutComponent child) {
		super.updateStyleFor(child);
		buttonPanel.updateStyleFor(null);
		popupControl.updateStyleFor(null);
		graphPanel.updateStyleFor(null);
	}

	/**
	 * The order of steps matters. Each child is attached to a parent that already exists, and
	 * leftPanel.applyBounds runs only after both of its children are attached.
	 */
	@Override
	protected void onLoad() {
		// The root child. getSwingComponent and getFxNode return this panel's widgets, so it
		// stands in for this component in the UI.
		mainPanel = componentFactory.componentFactory
				.createChild(new ComponentDescriptor(0, 1), scratchPad);
		mainPanel.state.setCode(1);
		mainPanel.state.name = state.name + "_MainPanel";
		mainPanel.attachTo(this);

		// Takes its initial width from values[10], the same source resetPopupHeight uses.
		// cachedData gives the child a reference back to this display.
		popupControl = new ViewControlPanel(new ComponentDescriptor(0), scratchPad);
		popupControl.state.setFlags(4);
		popupControl.state.setWidth(values[10]);
		popupControl.state.variant = 1;
		popupControl.state.name = state.name + "_PopupControl";
		popupControl.attachTo(mainPanel);
		popupControl.cachedData = this;

		// Attached to mainPanel after popupControl, so it becomes the main panel's second child.
		leftPanel = componentFactory.componentFactory
				.createChild(new ComponentDescriptor(0, 1), scratchPad);
		leftPanel.state.setFlags(0);
		leftPanel.state.setCode(1);
		leftPanel.state.name = state.name + "_LeftPanel";
		leftPanel.attachTo(mainPanel);

		// Takes its initial height from values[11], as setNumber slot 11 does later.
		buttonPanel = new DisplayItemPanel(new ComponentDescriptor(0), scratchPad);
		buttonPanel.state.setFlags(1);
		buttonPanel.state.setHeight(values[11]);
		buttonPanel.state.variant = 1;
		buttonPanel.state.name = state.name + "_ButtonPanel";
		buttonPanel.attachTo(leftPanel);
		buttonPanel.cachedData = this;
		// Starts button slot 0 empty until setString slot 45 replaces it. Button slot 11 gets
		// values[23], the same mapping setNumber uses for slot 23.
		buttonPanel.setString(0, emptyText);
		buttonPanel.setNumber(11, values[23]);

		// Every control method casts this child to ListContainer. If the factory returns another
		// type for this descriptor, those calls throw ClassCastException.
		graphPanel = componentFactory.componentFactory
				.createChild(new ComponentDescriptor(0, 97),
						scratchPad);
		graphPanel.state.setFlags(0);
		// Sets one extra flag bit on top of the flags cleared by setFlags(0).
		graphPanel.state.flags |= 0x200000;
		graphPanel.state.id = 97;
		graphPanel.state.name = state.name + "_Graphs";
		graphPanel.attachTo(leftPanel);
		// Seeds graph slot 3 from values[25], matching the setNumber slot 25 mapping.
		graphPanel.setNumber(3, values[25]);
		
		leftPanel.applyBounds();
		state.id = 88;
	}
	
	/**
	 * Stores the value before forwarding it, so children and resetPopupHeight read the new value.
	 * Slots with no branch, such as 0 or 2 to 9, are only stored. An index outside the values
	 * array throws before anything is forwarded. For example, setNumber(13, 45.0) sets values[13]
	 * to 45.0 and then button slot 5 to 45.0.
	 */
	@Override
	public void setNumber(int slot, double value) {
		values[slot] = value;

		if (slot == 1) {
			graphPanel.setNumber(1, value);
		} else if (slot == 10) {
			// resetPopupHeight reads values[10], which the assignment above has already updated.
			resetPopupHeight();
		} else if (slot == 11) {
			// The Swing preferred size is updated only when the button panel has a Swing
			// component. Its width is fixed at 100 and its height is truncated, so 40.9 gives 40.
			buttonPanel.state.setHeight(value);

			if (buttonPanel.getSwingComponent() != null)
				buttonPanel.getSwingComponent().setPreferredSize(new Dimension(100, (int) value));
		} else if (slot == 12) {
			buttonPanel.setNumber(6, value);
		} else if (slot == 13) {
			buttonPanel.setNumber(5, value);
		} else if (slot == 14) {
			buttonPanel.setNumber(1, value);
		} else if (slot == 20) {
			buttonPanel.setNumber(0, value);
		} else if (slot == 15) {
			buttonPanel.setNumber(2, value);
		} else if (slot == 16) {
			buttonPanel.setNumber(3, value);
		} else if (slot == 17) {
			buttonPanel.setNumber(4, value);
		} else if (slot == 18) {
			buttonPanel.setNumber(7, value);
		} else if (slot == 19) {
			buttonPanel.setNumber(8, value);
		} else if (slot == 21) {
			popupControl.setNumber(1, value);
		} else if (slot == 22) {
			popupControl.setNumber(2, value);
		} else if (slot == 23) {
			buttonPanel.setNumber(11, value);
		} else if (slot == 24) {
			graphPanel.setNumber(0, value);
		} else if (slot == 25) {
			graphPanel.setNumber(3, value);
		}
	}

	/**
	 * Slot 2 returns before storing, so it changes neither textValues nor any child. Other slots
	 * are stored first and then forwarded if a branch matches. For example, setString(45, s)
	 * stores s and replaces the empty button slot 0 text set in onLoad.
	 */
	@Override
	public void setString(int slot, String value) {
		if (slot == 2)
			return;

		textValues[slot] = value;

		if (slot == 3) {
			graphPanel.setString(4, value);
		} else if (slot == 42) {
			popupControl.setString(0, value);
		} else if (slot == 43) {
			popupControl.setString(1, value);
		} else if (slot == 44) {
			popupControl.setString(2, value);
		} else if (slot == 45) {
			buttonPanel.setString(0, value);
		} else if (slot == 46) {
			buttonPanel.setString(1, value);
		} else if (slot == 47) {
			buttonPanel.setString(2, value);
		} else if (slot == 48) {
			buttonPanel.setString(3, value);
		} else if (slot == 49) {
			buttonPanel.setString(6, value);
		} else if (slot == 50) {
			graphPanel.setString(0, value);
		} else if (slot == 51) {
			graphPanel.setString(1, value);
		} else if (slot == 52) {
			graphPanel.setString(2, value);
		} else if (slot == 53) {
			graphPanel.setString(3, value);
		} else if (slot == 54) {
			buttonPanel.setString(9, value);
		} else if (slot == 55) {
			buttonPanel.setString(7, value);
		} else if (slot == 56) {
			buttonPanel.setString(8, value);
		} else if (slot == 57) {
			buttonPanel.setString(10, value);
		} else if (slot == 58) {
			buttonPanel.setString(11, value);
		}
	}

	/**
	 * populateProperties adds the inherited entries before the ones below. Each OptionItem's first
	 * argument is a slot handled by setString or setNumber: items with second argument 10 name
	 * text slots, and those with 9 name numeric slots.
	 */
	@Override
	public OptionMenu buildProperties(ScratchPad scratchPad, int id) {
		OptionMenu menu = new OptionMenu(scratchPad, "GRAPH DISPLAY Revision 2", id);
		menu.label = emptyText;
		populateProperties(menu);

		menu.addItem(new OptionItem(3, 10, 0,
				"Custom PIDs", 0));
		menu.addItem(new OptionItem(48, 10, 8,
				"Order By Units Label", 0));
		menu.addItem(new OptionItem(47, 10, 8,
				"Order By ECU Label", 0));
		menu.addItem(new OptionItem(46, 10, 8,
				"Order By PID Name Label", 0));
		menu.addItem(new OptionItem(54, 10, 8,
				"Order By Authored Order Label", 0));
		menu.addItem(new OptionItem(50, 10, 8,
				"PID High Limit Label", 0));
		menu.addItem(new OptionItem(51, 10, 8,
				"PID Low Limit Label", 0));
		// Font slots 52 and 53 are added through addSortName rather than as OptionItem entries.
		menu.addSortName(8, 52,
				"PID Label Font");
		menu.addSortName(8, 53,
				"PID Label Font PID Value");
		menu.addItem(new OptionItem(42, 10, 8,
				"Scale Controls All Label", 0));
		menu.addItem(new OptionItem(43, 10, 8,
				"Scale Controls Parameter Label", 0));
		menu.addItem(new OptionItem(44, 10, 8,
				"Scale Controls Reset Button Label", 0));
		// Slot 45 is offered as a choice among DisplayItemPanel.ACTION_LABELS, and setString
		// forwards the chosen text to button slot 0.
		menu.addSelectList(OPTION_0, "Button Types",
				45, DisplayItemPanel.ACTION_LABELS);
		menu.addItem(new OptionItem(57, 10, 0,
				"Custom Button Icons", 7));
		menu.addItem(new OptionItem(58, 10, 0,
				"Custom Button Returns", 6));

		menu.addItem(new OptionItem(10, 9, 0,
				"Show Popup Controls Button Width", 1));
		menu.addItem(new OptionItem(21, 9, 0,
				"Popup Buttons Width", 1));
		menu.addItem(new OptionItem(22, 9, 0,
				"Popup Buttons Height", 1));
		menu.addItem(new OptionItem(11, 9, 0,
				"Top Control Bar Height", 1));
		menu.addItem(new OptionItem(12, 9, 0,
				"Button Bar Button Width", 1));
		menu.addItem(new OptionItem(13, 9, 0,
				"Button Bar Button Height", 1));
		menu.addItem(new OptionItem(14, 9, 0,
				"Button Bar Combo Box Height", 1));
		menu.addItem(new OptionItem(15, 9, 0,
				"Button Bar Combo Box Width", 1));
		menu.addItem(
				new OptionItem(16, 9, 0,
						"Button Bar Combo Box Inset Top", 1));
		menu.addItem(
				new OptionItem(17, 9, 0,
						"Button Bar Combo Box Inset Left", 1));
		menu.addItem(
				new OptionItem(18, 9, 0,
						"Button Bar Button Inset Top", 1));
		menu.addItem(
				new OptionItem(19, 9, 0,
						"Button Bar Button Inset Left", 1));
		menu.addItem(
				new OptionItem(20, 9, 0,
						"Button Bar Show Combo Box", 1));
		menu.addItem(new OptionItem(55, 10, 8,
				"Button Bar Check Box Title (Lock Parameters)", 0));
		menu.addItem(new OptionItem(23, 9, 0,
				"Button Bar Show Check Box (Lock Parameters)", 1));
		menu.addItem(new OptionItem(24, 9, 0,
				"Graph Display Label Width", 1));
		menu.addItem(new OptionItem(25, 9, 0,
				"Graph Display Y Axis Width", 1));

		return menu;
	}

	/**
	 * Passes the flag straight to the graph panel's setLocked.
	 */
	public void setLockedParameters(boolean value) {
		((ListContainer) graphPanel).setLocked(value);
	}
	
	/**
	 * Makes the same reset call as resetGraphs.
	 */
	public void clearSamples() {
		((ListContainer) graphPanel).reset();
	}
	
	public void setGraphsEnabled(boolean value) {
		((ListContainer) graphPanel).refresh();
	}

	public void resetGraphs() {
		((ListContainer) graphPanel).reset();
	}
	
	/**
	 * showAllScales and hideAllScales pass group 0; the parameter-scale pair below passes group 1.
	 */
	public void showAllScales() {
		((ListContainer) graphPanel).setScaleVisible(0, true);
	}

	public void hideAllScales() {
		((ListContainer) graphPanel).setScaleVisible(0, false);
	}

	public void showParameterScales() {
		((ListContainer) graphPanel).setScaleVisible(1, true);
	}

	public void hideParameterScales() {
		((ListContainer) graphPanel).setScaleVisible(1, false);
	}

	/**
	 * Lock visibility is set on the graph panel. setNumber slot 23 sends its value to button slot
	 * 11 instead.
	 */
	public void showLockParameters() {
		((ListContainer) graphPanel).setLockVisible(true);
	}

	public void hideLockParameters() {
		((ListContainer) graphPanel).setLockVisible(false);
	}

	public void refreshDisplay() {
		((ListContainer) graphPanel).refresh();
	}

	public void setPointCount(int value) {
		if (graphPanel != null)
			((ListContainer) graphPanel).setSortMode(value);
	}

	/**
	 * Sets the popup width to the popup's own preferred width, then reapplies its bounds so the
	 * change takes effect.
	 */
	public void syncPopupHeight() {
		int width = popupControl.getPreferredWidth();
		
		popupControl.state.setWidth(width);
		popupControl.applyBounds();
	}
	
	/**
	 * Restores the popup width to the configured values[10] and reapplies bounds. setNumber calls
	 * this whenever slot 10 changes.
	 */
	public void resetPopupHeight() {
		popupControl.state.setWidth(values[10]);
		popupControl.applyBounds();
	}
	
	/**
	 * startGraphs and stopGraphs only toggle the graph panel's paused state.
	 */
	public void startGraphs() {
		((ListContainer) graphPanel).setPaused(false);
	}

	public void stopGraphs() {
		((ListContainer) graphPanel).setPaused(true);
	}

	/**
	 * Returns the main panel's widget, which contains every child built in onLoad.
	 */
	@Override
	public JComponent getSwingComponent() {
		return mainPanel.getSwingComponent();
	}

	/**
	 * Marks the graph panel stale on each request, before handing back the main panel's FX node.
	 */
	@Override
	public Node getFxNode() {
		((ListContainer) graphPanel).markStale();
		return mainPanel.getFxNode();
	}

	/**
	 * Records the width only while graphCount is 0. A zero width leaves it at 0, so the next
	 * layout change tries again.
	 */
	@Override
	public void onLayoutChange() {
		if (graphCount == 0)
			graphCount = (int) getWidthOf(graphPanel);
	}
	
}
