package com.Dalrarel.graph.ui;

import com.Dalrarel.VATFunctions.setup.InitPIDGaugeTypes;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ElementListener;
import com.Dalrarel.app.component.control.ItemControl;
import com.Dalrarel.graph.display.SpWatchDataStore;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;

/**
 * 
 * A layout component that can host a list of pid gauges.
 */

public class PidListPanel extends LayoutComponent implements ElementListener {
	public static final int SLOT_PID_LIST = 0;
	public static final int SLOT_MAIN = 1;
	public static final int SLOT_ROW = 2;
	public static final int SLOT_GAUGE = 3;
	public static final double DEFAULT_SIZES[] = { 400, 700, 30, 50 };
	public static final int SLOT_SELECTED = 0;
	public static final int SLOT_ENABLED = 1;
	public static final int SLOT_LOCKED = 2;
	public static final int SLOT_TITLE = 3;
	public static final int SLOT_UNIT = 4;
	public static final int SLOT_RANGE = 5;
	public static final int SLOT_FILTER = 6;
	public static final int DEFAULT_FLAGS[] = { 1, 1, 0, 0, 0, 1, 0 };
	public static final String DEFAULT_NAMES[] = { null, null, "Not Specified", "Not Specified", null, "Lock PIDs to Display", "Not Specified" };
	public static final int ROW_NAME = 0;
	public static final int ROW_MIN = 1;
	public static final int ROW_MAX = 2;
	public static final int ROW_STEP = 3;
	private ScrollPane scrollPane = new ScrollPane();
	private LayoutComponent mainPanel;
	int maxPids = 6;
	public static final int MODE_OFF = 0;
	public static final int MODE_ON = 1;
	/** parameter set from the layout info */
	private ModuleRegistry parameterSet = null;
	private ArrayList<ConversionItem> pidList = new ArrayList<>();
	private ArrayList<LayoutComponent> childPanels = new ArrayList<>();
	public int selectedIndex = -1;
	public boolean refreshEnabled = true;

	boolean needsRefresh = false;
	private boolean lockToDisplay = true;
	private int columns = 2;

	/**
	 * Construct a default instance
	 */
	public PidListPanel() {
	}

	/**
	 * Construct an 'activated' instance
	 *
	 * @param c
	 * @param context
	 */
	public PidListPanel(ComponentDescriptor c, ScratchPad context) {
		super(c, context);
		this.defaultValues = DEFAULT_SIZES;
		this.defaultTextValues = DEFAULT_NAMES;
		this.intValues = DEFAULT_FLAGS;
	}

	/**
	 * Create a new component as directed by the descriptor, and assign it the context
	 */
	@Override
	public LayoutComponent createChild(ComponentDescriptor c, ScratchPad context) {
		return new PidListPanel(c, context);
	}

	@Override
	protected void onLoad() {
		state.id = 101;
		values[SLOT_MAIN] = defaultValues[SLOT_MAIN];
		mainPanel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
		mainPanel.state.layoutType = 3;
		mainPanel.state.rows = 5;
		mainPanel.state.columns = 1;
		mainPanel.state.name = this.state.name + "MainPanel";
		mainPanel.attachTo(this);
		if (!componentFactory.listenersDisabled) {
			addFxListeners(this.scrollPane);
		}
		this.scrollPane.setHbarPolicy(ScrollBarPolicy.NEVER);
		this.scrollPane.setContent(mainPanel.getFxNode());
		scrollPane.widthProperty().addListener(new PidListWidthListener(this));
		scrollPane.heightProperty().addListener(new PidListHeightListener(this));
	}

	@Override
	public void setString(int slot, String value) {
		this.textValues[slot] = value;
	}

	@Override
	public void setNumber(int slot, double value) {
		this.values[slot] = value;
	}

	/**
	 * return a list of enabled pid objects from the parameter set in the layout
	 * component
	 *
	 * @return
	 */

	protected ArrayList<ConversionItem> collectPids() {
		ArrayList<ConversionItem> list = new ArrayList<>();
		if (this.parameterSet == null) {
			return list;
		}
		String pidList[] = null;
		// if pre-selected
		if (this.textValues[4] != null) {
			pidList = this.textValues[4].split("\u0001");
		}

		if ((pidList != null) && (pidList.length > 0)) {
			ConversionItem conversionItems = null;
			for (int i = 0; i < pidList.length; i++) {
				conversionItems = this.parameterSet.lookupModule(pidList[i], null);
				if (conversionItems != null && ((conversionItems.conversionFlags & 2) == 0)) {
					list.add(conversionItems);
				}
			}
		} else {
			for (int i = 0; (this.parameterSet.getDataList() != null) && (i < this.parameterSet.getDataList().objects.size()); i++) {
				ConversionItem pidObject = this.parameterSet.getDataList().objects.get(i);
				if ((pidObject.conversionFlags & 2) <= 0) {
					list.add(pidObject);
				}
			}

		}
		return list;
	}

	boolean pidsChanged() {
		if (this.needsRefresh == false) {
			return true;
		}

		SpWatchDataStore blockRegistry = null;
		if (layoutInfo2 != null) {
			blockRegistry = (SpWatchDataStore) this.layoutInfo2.store.getState(4);
		}
		ArrayList<ConversionItem> list = collectPids();
		boolean found = false;
		for (int i = 0; i < list.size(); i++) {
			found = list.get(i).enabled;

			if (blockRegistry != null) {
				found |= blockRegistry.findEntry(0, list.get(i).pidName, list.get(i).shortName, list.get(i).getReadUnit()) != null;
			}
			if (lockToDisplay && !found) {
				list.remove(i);
				i--;
			}
		}
		while (list.size() > maxPids) {
			list.remove(list.size() - 1);
		}

		if (list.size() != this.pidList.size()) {
			return true;
		}

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).pidName.compareTo(pidList.get(i).pidName) != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * resolve the pids to those currently displayed on the parent panel. requires
	 * the parent panel to be linked to a blockRegistry in the project configuration
	 */
	private void resolveDisplayedPids() {
		this.pidList.clear();
		SpWatchDataStore blockRegistry = (SpWatchDataStore) this.layoutInfo2.store.getState(4);
		ArrayList<ConversionItem> list = collectPids();
		if (list.size() == 0) {
			return;
		}
		boolean isActive = false;
		boolean inList = false;
		for (int i = 0; i < list.size(); i++) {
			inList = false;
			isActive = false;
			if (blockRegistry != null) {
				inList =blockRegistry.findEntry(0,list.get(i).pidName, list.get(i).shortName, list.get(i).getReadUnit()) != null;
			}
			isActive = list.get(i).enabled;
			if (lockToDisplay && (isActive || inList)) {
				if (pidList.size() < maxPids) {
					this.pidList.add(list.get(i));
				}
			} else if (!lockToDisplay) {
				if (pidList.size() < maxPids) {
					this.pidList.add(list.get(i));
				}
			}

		}

	}

	/**
	 * Rebuild the gauges when the displayed pids change
	 *
	 */
	@Override
	public int getKind() {
		if (!this.refreshEnabled) {
			return 0;
		}
		if (layoutInfo2 == null) {
			return 1;
		}
		this.parameterSet = (ModuleRegistry) this.layoutInfo2.store.getState(1);
		if ((this.parameterSet != null) && (this.pidsChanged() == true)) {
			this.needsRefresh = true;
			this.resolveDisplayedPids();
			this.rebuildGauges();
			return 0;
		}

		return 1;

	}

	@Override
	public void onRebuild() {
		if (layoutInfo2 == null) {
			return;
		}

		this.parameterSet = (ModuleRegistry) this.layoutInfo2.store.getState(1);
		if (this.parameterSet == null) {
			return;
		}

		this.resolveDisplayedPids();

		this.rebuildGauges();
	}

	/**
	 * set the source to display only the snapshot pids for a layout
	 */
	@Override
	public void setEditable(boolean activeOnly) {
		this.lockToDisplay = activeOnly;
		if (layoutInfo2 == null) {
			return;
		}

		this.parameterSet = (ModuleRegistry) this.layoutInfo2.store.getState(1);
		if (this.parameterSet == null) {
			return;
		}

		this.resolveDisplayedPids();

		this.rebuildGauges();
	}

	@Override
	public void onLayoutChange() {
	}

	/**
	 * Mark the gauge at the given index as selected
	 */
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		for (int i = 0; i < this.childPanels.size(); i++) {
			this.childPanels.get(i).toggleSelectedStyle(i == this.selectedIndex);
		}
	}

	@Override
	public void selectElement(int index) {
	}

	@Override
	public void clear() {
	}

	@Override
	public void commit() {
	}

	public void onResize(double width, double height) {
	}

	public void onPidsUpdated() {
	}

	public void onReset() {
	}

	/**
	 * Slot 0 sets the checked state of all gauges, any other slot sets the
	 * highlight of the selected gauge
	 */
	@Override
	public void setElementState(int target, boolean value) {
		if (target == 0) {
			for (int i = 0; i < this.childPanels.size(); i++) {
				if (this.childPanels.get(i) != null) {
					((ItemControl) this.childPanels.get(i)).setSelectable(value);
				}
			}
		} else {
			if (this.selectedIndex == -1 || this.selectedIndex >= this.childPanels.size()) {
				return;
			}
			if (this.childPanels.get(this.selectedIndex) == null) {
				return;
			}
			((ItemControl) this.childPanels.get(this.selectedIndex)).setHighlighted(value);
		}
	}

	@Override
	public void updateAll() {
		for (int i = 0; i < this.childPanels.size(); i++) {
			if (this.childPanels.get(i) != null) {
				((ItemControl) this.childPanels.get(i)).refresh();
			}
		}
	}

	/**
	 * Forward the active state to the selected gauge
	 */
	@Override
	public void setMultiSelect(boolean highlighted) {
		if (this.selectedIndex != -1 && this.selectedIndex < this.childPanels.size()) {
			if (this.childPanels.get(this.selectedIndex) == null) {
				return;
			}
			((ItemControl) this.childPanels.get(this.selectedIndex)).setEditable(highlighted);
			return;
		}
	}

	/**
	 * Add or remove a gauge column
	 */
	@Override
	public void setFocusable(boolean checked) {
		if (checked) {
			this.columns++;
		} else {
			this.columns--;
		}
		if (this.columns < 1) {
			this.columns = 1;
		}
		if (this.columns > this.pidList.size()) {
			this.columns = this.pidList.size();
		}
		this.rebuildGauges();
	}

	/**
	 * Rebuild the grid of gauges for the resolved pids
	 */
	final void rebuildGauges() {
		this.childPanels.clear();
		this.mainPanel.clearChildren();

		InitPIDGaugeTypes gaugeTypes = (InitPIDGaugeTypes) scratchPad.getState(66);
		this.values[SLOT_MAIN] = this.scrollPane.getHeight() - 5;
		if (this.pidList.size() == 0) {
			double width = this.scrollPane.getWidth() - 50;
			this.mainPanel.state.setHeight(400);
			setPrefSize2(this.mainPanel, width, 400);
			double mainPanelWidth = this.getWidthOf(this.mainPanel);
			this.mainPanel.setString(0, "White");
			LayoutComponent noPidLabel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
			noPidLabel.state.x = 0;
			noPidLabel.state.y = 0;
			noPidLabel.state.name = this.state.name + "_NoPIDLabel";
			noPidLabel.state.setHeight(this.values[SLOT_MAIN] * 3);
			noPidLabel.state.setWidth(mainPanelWidth);
			noPidLabel.attachTo(this.mainPanel);
			noPidLabel.setString(0, this.textValues[SLOT_RANGE]);
			noPidLabel.updateStyleFor(null);
			return;
		}
		int columns = this.columns;
		if (pidList.size() < columns) {
			columns = pidList.size();
		}
		if (columns < 1) {
			columns = 1;
		}
		double width = this.scrollPane.getWidth() - 50;
		this.mainPanel.state.setHeight(values[SLOT_MAIN] * pidList.size());

		int rows = pidList.size() / columns;
		if (rows != ((1.0 * pidList.size()) / columns)) {
			rows++;
		}

		// for main panel add each row
		setPrefSize2(this.mainPanel, width, values[SLOT_MAIN] * rows);

		ConversionItem pid = null;
		LayoutComponent gauge = null;
		int type = 1;
		for (int i = 0; i < pidList.size();) {
			LayoutComponent col1Panel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
			col1Panel.state.layoutType = 2;

			// Get row
			int row = i / columns;

			col1Panel.state.x = 0;
			col1Panel.state.y = values[SLOT_MAIN] * row;
			col1Panel.state.setHeight(values[SLOT_MAIN]);
			col1Panel.state.setWidth(this.getWidthOf(this.mainPanel));

			col1Panel.state.rows = 1;
			col1Panel.state.name = this.state.name + "_RowMainPanel";
			col1Panel.state.columns = columns;
			col1Panel.attachTo(this.mainPanel);
			col1Panel.updateStyleFor(null);
			col1Panel.setString(0, "White");
			col1Panel.setNumber(0, 0);
			for (int col = 0; (col < columns) && (i < pidList.size()); col++, i++) {
				pid = pidList.get(i);
				type = 1;
				if (!componentFactory.listenersDisabled) {
					type = i;
				}
				if (gaugeTypes != null) {
					type = gaugeTypes.getGaugeType(pid.getReadText());
				}
				// Create pid itemPanel container
				LayoutComponent c = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
				c.state.layoutType = 1;
				c.state.column = col + 1;
				c.state.row = 1;
				c.state.name = this.state.name + "_RowPIDPanel";

				c.attachTo(col1Panel);
				c.updateStyleFor(null);

				gauge = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 112), scratchPad);
				((ItemControl) gauge).setItem(pid); // set the PID
				gauge.state.alignment = type;
				gauge.state.column = col + 1;
				gauge.state.row = 1;
				gauge.state.setFlags(0);

				gauge.state.name = this.state.name + "_RowPIDGauge";
				gauge.attachTo(c); // attach the gauge to the container
				gauge.updateStyleFor(null);
				gauge.dirty = this.dirty;
				gauge.cachedData = this;
				((ItemControl) gauge).setLevel(i);
				this.childPanels.add(gauge);

			}

		}
		dispatchState(1);
		if ((this.selectedIndex > -1) && (this.selectedIndex < this.childPanels.size())) {
			this.setSelectedIndex(selectedIndex);
		}
	}

	public void onToggle(boolean enabled) {
	}

	/**
	 * get the JavaFX Node this component wraps
	 */
	@Override
	public Node getFxNode() {
		return scrollPane;
	}

	/**
	 * Drop the cached parameter set
	 */
	@Override
	public void onActivate() {
		this.parameterSet = null;
		super.onActivate();
	}
}
