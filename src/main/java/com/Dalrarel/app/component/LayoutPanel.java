package com.Dalrarel.app.component;

import com.Dalrarel.settings.menu.OptionHolder;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.ComponentEvent3;
import com.Dalrarel.view.model.EventListener2;
import com.Dalrarel.view.model.SelectionEvent;
import com.Dalrarel.app.component.KeyboardOutput;
import com.Dalrarel.app.component.control.ComponentHolder;
import com.Dalrarel.app.component.widget.StatusPanel;
import com.Dalrarel.chart.ColorUtil;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.BoolValue;
import com.Dalrarel.script.ConfigShort;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javafx.geometry.Point2D;
import javafx.scene.shape.Rectangle;

import javax.swing.JComponent;

public class LayoutPanel
	extends LayoutPanelBase
	implements com.Dalrarel.VATFunctions.instruction.InstructionConstants,
		OptionHolder,
		KeyboardOutput,
		ScreenConstants {

	public static final int FLAG_NO_NAVIGATION = 0x1;
	public static final int FLAG_NAV_RIGHT = 0x40;
	public static final int FLAG_NAV_BOTTOM = 0x80;
	public static final int FLAG_ON_TOP = 0x1000000;
	public EventListener2 eventListener = null;
	public EventListener2 actionListener = null;
	public EventListener2 keyListener = null;
	public File file = null;
	public boolean modified = false;

	public KeyBindingTable history;

	public static final int MODE_DEFAULT = 0;
	public static final int MODE_ALTERNATE = 1;
	public final static String[] optionNames = { null, null };
	public final static int[] optionTypes = { 1, 0 };
	public String[] optionValues = new String[optionNames.length];

	public ArrayValue layoutTree = null;

	public ArrayList<LayoutComponent> selectedPanels = new ArrayList<LayoutComponent>();
	public int zoomPercent = 100;
	private Hashtable<String, LayoutComponent> panelsByName =
		new Hashtable<String, LayoutComponent>();
	public ArrayList<LayoutComponent> panels =
		new ArrayList<LayoutComponent>();
	private int pressX, pressY;
	private int anchorX, anchorY;
	private Point2D dragOrigin = null;
	private boolean dragging = false;
	private com.Dalrarel.b.fileformat.Catalog dataSource = null;
	private com.Dalrarel.script.ValueSet layoutDef;
	public LayoutComponent targetPanel = null;
	public String name, title;
	public int layoutFlags, width;
	private LayoutComponent selectedPanel = null;
	private LayoutComponent focusedPanel = null;
	public LayoutComponent navigationBar = null;
	public JComponent canvas = null;
	private LayoutComponent mainPanel, displayPanel;
	public boolean busy = false;
	/** Set by a module-codes table that lists every module; read by the select-all button. */
	public boolean includeAll = false;
	public boolean keepColumnWidths = false;
	public ArrayList<String> names = null;

	public LayoutPanel(String name, int flags, int width, ValueSet def, ScratchPad pad) {
		super(pad);
		this.name = name;
		this.title = name;
		this.layoutFlags = flags;
		this.width = width;
		layoutDef = def;
		dataSource = (com.Dalrarel.b.fileformat.Catalog)pad.getState(1);
		mainPanel = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 93), pad);
		mainPanel.state.flags = 1;
		mainPanel.state.page = 1;
		mainPanel.state.name = name + "_MainPanel";
		mainPanel.state.lockFlags = 2;
	mainPanel.state.layoutType = 1;
		mainPanel.attachTo(null);
		mainPanel.updateStyleFor(null);
		mainPanel.state.structure = this;
		mainPanel.setNumber(0, 4.0);
		displayPanel = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 1), pad);
		displayPanel.state.flags = 1;
		displayPanel.state.page = 1;
		displayPanel.state.name = name + "_DisplayPanel";
		displayPanel.state.alignment = 0;
		displayPanel.state.lockFlags = 1;
		displayPanel.state.layoutType = width;
		displayPanel.attachTo(mainPanel);
		displayPanel.updateStyleFor(null);
		displayPanel.setNumber(0, 0.0);
		String value = AppConfig.properties[7].getProperty("sLayoutBackground");
		if (value != null)
			{ displayPanel.setString(0, value); }
		history = new KeyBindingTable();
	displayPanel.setNumber(0, 0.0);
		updateNavigationBar();
		}

	private void updateNavigationBar() {
		if ((layoutFlags & FLAG_NO_NAVIGATION) != 0)
			{ return; }
		if (navigationBar != null)
			{ return; }
		navigationBar = layoutInfo.componentFactory.createChild(
			new ComponentDescriptor(0, 129), scratchPad);
		if ((layoutFlags & FLAG_ON_TOP) > 0)
			{ ((StatusPanel)navigationBar).setCompact(true); }
		navigationBar.state.name = "LayoutNavigationBar";
		navigationBar.state.alignment = 2;
		navigationBar.state.lockFlags = 2;
		navigationBar.state.setHeight((double)navigationBarHeight());
		if ((layoutFlags & FLAG_NAV_RIGHT) != 0)
			{ navigationBar.state.flags |= 2; }
		navigationBar.attachTo(mainPanel);
		if (KeyboardUtils.fileExists("sNavigationBarBackgroundImage.jpg", pathNames)) {
			navigationBar.setNumber(0, (globalSettings.getSettingValue(41)));
			navigationBar.setNumber(1, (globalSettings.getSettingValue(42)));
			navigationBar.setString(0, "sNavigationBarBackgroundImage.jpg");
			}
		}

	public void applyMode(int mode) {
		if (mode == MODE_ALTERNATE)
			{ globalSettings.increaseZoom(); }
		else if (mode == (MODE_ALTERNATE + 1))
			{ globalSettings.decreaseZoom(); }
		mainPanel.layoutTree();
		}

	public void refresh() {
		mainPanel.layoutTree();
		}

	public void applyEventValues(ValueSet names, int kind, boolean apply) {
		if (kind == 2) {
			ConfigShort cIndex = (ConfigShort)names.values.get(0);
			BoolValue value = (BoolValue)names.values.get(1);
			findPanel(cIndex.value, (int)value.value);
			return;
			}
		ArrayValue nameArray = (ArrayValue)names.values.get(1);
		if (nameArray.items.size() == 0)
			{ return; }
		StringValue string = (StringValue)nameArray.items.get(0);
		String text;
		if (apply && (kind == 4)) {
			if (dataSource == null)
				{ dataSource = (com.Dalrarel.b.fileformat.Catalog)scratchPad.getState(1); }
			if (dataSource == null)
				{ return; }
			text = dataSource.getDescription(string.index);
			}
		else
			{ text = string.value; }
		// further entries are joined with a \u0001 separator
		for (int i = 1; i < nameArray.items.size(); i++) {
			text += "\u0001";
			string = (StringValue)nameArray.items.get(i);
			text += string.value;
			}
		ConfigShort cIndex = (ConfigShort)names.values.get(0);
		setString(cIndex.value, text);
		}

	public void refreshLayoutData() {
		if (dataSource == null)
			{ dataSource = (com.Dalrarel.b.fileformat.Catalog)scratchPad.getState(1); }
		if (dataSource == null)
			{ return; }
		mainPanel.handleEvent(dataSource);
		if (layoutDef == null)
			{ return; }
		ArrayValue data = (ArrayValue)layoutDef.values.get(4);
		for (int i = 0; i < data.items.size(); i++)
			{ applyEventValues((ValueSet)data.items.get(i), 4, true); }
		for (int i = 0; i < panels.size(); i++) {
			LayoutComponent panel = panels.get(i);
			if (panel.configData == null)
				{ continue; }
			data = (ArrayValue)panel.configData.values.get(9);
			for (int j = 0; j < data.items.size(); j++)
				{ panel.applyConfig((ValueSet)data.items.get(j), 9, true); }
			}
		}

	private int navigationBarHeight() {
		int height = 0;
		if ((layoutFlags & FLAG_NO_NAVIGATION) == 0) {
			height += globalSettings.getLayoutValue(0);
			}
		else {
			height++;
			}
		return height;
		}

	public void requestCanvasFocus() {
		if (canvas == null)
			{ return; }
		LayoutFocusThread thread = new LayoutFocusThread(this);
		thread.start();
		}

	final void focusCanvas() {
		try {
		Thread.sleep(100);
			}
		catch (java.lang.InterruptedException e)
			{}
		canvas.requestFocusInWindow();
		}

	public LayoutComponent getMainPanel()
		{ return mainPanel; }

	private void updateLayout() {
		updateNavigationBar();
		if (navigationBar == null)
			{ return; }
		navigationBar.setVisibility((layoutFlags & FLAG_NO_NAVIGATION) == 0);
		navigationBar.state.setHeight((double)navigationBarHeight());
		navigationBar.applyBounds();
		mainPanel.layoutTree();
		}

	public void setOption(String value)
		{ setString(0, value); }

	@Override
	public void setString(int item, String value) {
		optionValues[item] = value;
		if (item == 1) {
			mainPanel.setNumber(4, 1.0);
			mainPanel.setString(3, value);
			}
		}

	@Override
	public void setNumber(int i, double value) {}

	@Override
	public String getString(int item)
		{ return optionValues[item]; }

	@Override
	public double getNumber(int i)
		{ return 0.0; }

	@Override
	public int getInt(int i)
		{ return 0; }

	@Override
	public int getFlag(int item) {
		if (optionValues[item] == null) {
			if (optionNames[item] == null)
				{ return 0; }
			return 1;
			}
		if (optionNames[item] == null)
			{ return 1; }
		return (optionValues[item].compareTo(optionNames[item]) != 0) ? 1 : 0;
		}

	@Override
	public int getWidth2()
		{ return 0; }

	@Override
	public int getHeight2()
		{ return optionValues.length; }

	@Override
	public int getIntAt(int i)
		{ return optionTypes[i]; }

	@Override
	public int getOffsetX()
		{ return 0; }

	@Override
	public int getOffsetY()
		{ return com.Dalrarel.Kernel.FileUtils.countDifferences(optionValues, optionNames); }

	public LayoutComponent getDisplayPanel()
		{ return displayPanel; }

	public LayoutComponent getPanelByName(String name)
		{ return panelsByName.get(name); }

	public void removePanel(LayoutComponent panel) {
	if (!layoutInfo.autoStart)
		{ panel.state.structure.updateSelection(null); }
		if (panel.equals(focusedPanel))
			{ focusedPanel = null; }
		if (panel.equals(selectedPanel))
			{ selectedPanel = null; }
		panel.state.container.removeChild(panel);
		panelsByName.remove(panel.state.name);
		panels.remove(panel);
		removeSelectedNames(panel);
		}

	public ArrayList<LayoutComponent> getVisiblePanels(LayoutComponent exclude) {
		ArrayList<LayoutComponent> copy = new ArrayList<LayoutComponent>();
		if (displayPanel.getSelectableCount() > 0)
			{ copy.add(displayPanel); }
		for (int i = 0; i < panels.size(); i++) {
			LayoutComponent panel = panels.get(i);
			if ( (exclude != null) && panel.equals(exclude) )
				{ continue; }
			if (panel.getSelectableCount() > 0)
				{ copy.add(panel); }
			}
		return copy;
		}

	public int[] getAllowedPositions(LayoutComponent panel) {
		if (panel.state.layoutType != 1)
			{ return null; }
		if (panel.children == null)
			{ return null; }
		// 1 marks a slot that no child occupies
		int[] free = new int[]{ 1, 1, 1, 1, 1 };
		for (int i = 0; i < panel.children.size(); i++) {
			LayoutComponent child = panel.children.get(i);
			free[child.state.alignment - 1] = 0;
			}
		return free;
		}

	public void refreshAllPanels() {
		for (int i = 0; i < panels.size(); i++)
			{ panels.get(i).onShow(); }
		}

	public void renamePanel(LayoutComponent panel, String name) {
		for (int i = 0; i < panels.size(); i++) {
			LayoutComponent child = panels.get(i);
			if (child.state.className.compareTo(panel.state.name) == 0)
				{ child.state.className = name; }
			}
		panelsByName.remove(panel.state.name);
		panel.state.name = name;
		panelsByName.put(panel.state.name, panel);
		}

	public void registerPanel(LayoutComponent panel) {
		panelsByName.put(panel.state.name, panel);
		}

	public void resolvePanel(ComponentDescriptor descriptor) {
		if (descriptor.className != null)
			{ descriptor.container = panelsByName.get(descriptor.className); }
		if (descriptor.container == null)
			{ descriptor.container = getDisplayPanel(); }
		}

	public void addPanel(LayoutComponent panel) {
		panelsByName.put(panel.state.name, panel);
		panels.add(panel);
		}

	public LayoutComponent createPanel(ComponentDescriptor desc, ValueSet config) {
		LayoutComponent panel = getPanelByName(desc.name);
		if (panel != null) {
			return panel;
			}
		resolvePanel(desc);
		if (desc.container == null)
			{ desc.container = getDisplayPanel(); }
		if (desc.container.state.layoutType != 0)
			{ desc.applyBounds(globalSettings); }
		panel = layoutInfo.componentFactory.createChild(desc, scratchPad);
		if (panel == null)
			{ return null; }
		panel.configData = config;
		panelsByName.put(panel.state.name, panel);
		panels.add(panel);
		return panel;
		}

	public void updateDisplay() {
		if (busy)
			{ return; }
		busy = true;
	displayPanel.computeLayoutSize();
		busy = false;
		}

	public int setPanelMode(int mode) {
		int res = 0;
		mainPanel.dispatchState(mode);
		return res;
		}

	public void notifyAction(LayoutComponent panel, int kind) {
		if (eventListener == null)
			{ return; }
		eventListener.onEvent(new ComponentEvent3(kind, panel));
		}

	public void beginAwtDrag(MouseEvent e) {
		anchorX = pressX = e.getX();
		anchorY = pressY = e.getY();
		ArrayList<JComponent> components =
			LayoutComponent.getAncestorPath(displayPanel.getSwingComponent(), (JComponent)e.getSource());
		for (int i = 0; i < components.size(); i++) {
			JComponent component = components.get(i);
			anchorX += component.getX();
			anchorY += component.getY();
			}
		}

	public void beginDrag(javafx.scene.input.MouseEvent e, LayoutComponent panel) {
		pressX = (int)e.getX();
		pressY = (int)e.getY();
		Point2D pt = new Point2D(pressX, pressY);
		pt = panel.getFxNode().localToScene(pt);
		Point2D off = mainPanel.getFxNode().localToScene(0, 0);
		dragOrigin = panel.getFxNode().localToScene(0, 0);
		anchorX = (int)pt.getX();
		anchorY = (int)(pt.getY() - off.getY());
		}

	public void continueAwtDrag(MouseEvent e) {
		dragging = true;
		ComponentHolder holder = (ComponentHolder)displayPanel;
		holder.setBounds(anchorX, anchorY, e.getX() - pressX, e.getY() - pressY);
		}

	public void finishDrag(javafx.scene.input.MouseEvent e) {
		if (!dragging)
			{ return; }
		if (dragOrigin == null)
			{ return; }
		dragging = false;
		java.awt.Rectangle rect = new java.awt.Rectangle(pressX, pressY, (int)e.getX() - pressX, (int)e.getY() - pressY);
		ComponentDescriptor desc = new ComponentDescriptor(0);
		desc.container = targetPanel;
		LayoutComponent panel = desc.container;
		if (panel == null)
			{ panel = displayPanel; }
		Point2D off = panel.getFxNode().localToScene(0, 0);
		double adjx = -dragOrigin.getX() + off.getX();
		double adjy = -dragOrigin.getY() + off.getY();
		if (panel.state.layoutType != 0) {
			desc.width = rect.width;
			desc.height = rect.height;
			desc.x = rect.x - adjx;
			desc.y = rect.y - adjy;
			double panelw = ColorUtil.getWidth3(panel.getFxNode());
			double panelh = ColorUtil.getHeight3(panel.getFxNode());
			if (desc.width > panelw) {
				desc.width = panelw;
				desc.x = 0.0;
				}
			else if ((desc.x + desc.width) > panelw)
				{ desc.x = panelw - desc.width; }
			if (desc.x < 0.0)
				{ desc.x = 0.0; }
			if (desc.height > panelh) {
				desc.height = panelh;
				desc.y = 0.0;
				}
			else if ((desc.y + desc.height) > panelh)
				{ desc.y = panelh - desc.height; }
			if (desc.y < 0.0)
				{ desc.y = 0.0; }
			}
		else {
			desc.width = styleResolver.snapValue(100.0 * rect.width / ColorUtil.getWidth3(panel.getFxNode()), true, 0);
			desc.height = styleResolver.snapValue(100.0 * rect.height / ColorUtil.getHeight3(panel.getFxNode()), true, 0);
			desc.x = styleResolver.snapValue(100.0 * ((double)rect.x - adjx) / ColorUtil.getWidth3(panel.getFxNode()), false, desc.width);
			desc.y = styleResolver.snapValue(100.0 * ((double)rect.y - adjy) / ColorUtil.getHeight3(panel.getFxNode()), false, desc.height);
			desc.clampBounds();
			}
		if (eventListener != null)
			{ eventListener.onEvent(new ComponentEvent3(9, null, desc)); }
		layoutInfo.display.updateRegions(true, 1001, null);
		}

	public void updateDragRect(javafx.scene.input.MouseEvent e) {
		dragging = true;
		if (selectionRects == null)
			{ selectionRects = new ArrayList<Rectangle>(); }
		else
			{ selectionRects.clear(); }
		selectionRects.add(new Rectangle(anchorX, anchorY,
			e.getX() - pressX, e.getY() - pressY));
		layoutInfo.display.updateRegions(false, 1000, selectionRects);
		}

	public void endAwtDrag(MouseEvent e) {
		if (!dragging)
			{ return; }
		dragging = false;
		ComponentHolder holder = (ComponentHolder)displayPanel;
		java.awt.Rectangle rect = holder.getBounds();
		if (rect != null) {
			ComponentDescriptor desc = new ComponentDescriptor(0);
			desc.container = targetPanel;
			LayoutComponent panel = desc.container;
			if (panel == null)
				{ panel = displayPanel; }
			ArrayList<JComponent> components =
				LayoutComponent.getAncestorPath(displayPanel.getSwingComponent(), panel.getSwingComponent());
			int offx = 0, offy = 0;	//	offset of the target panel inside the display panel
			for (int i = 0; i < components.size(); i++) {
				JComponent component = components.get(i);
				offx += component.getX();
				offy += component.getY();
				}
			if (panel.state.layoutType != 0) {
				desc.width = rect.width;
				desc.height = rect.height;
				desc.x = rect.x - offx;
				desc.y = rect.y - offy;
				int[] bounds = new int[]{
					panel.getSwingComponent().getWidth(),
					panel.getSwingComponent().getHeight()};
				if (desc.width > bounds[0]) {
					desc.width = bounds[0];
					desc.x = 0;
					}
				else if ((desc.x + desc.width) > bounds[0])
					{ desc.x = bounds[0] - desc.width; }
				if (desc.x < 0)
					{ desc.x = 0; }
				if (desc.height > bounds[1]) {
					desc.height = bounds[1];
					desc.y = 0;
					}
				else if ((desc.y + desc.height) > bounds[1])
					{ desc.y = bounds[1] - desc.height; }
				if (desc.y < 0)
					{ desc.y = 0; }
				}
			else {
				desc.width = styleResolver.snapValue(100.0 * rect.width / panel.getSwingComponent().getWidth(), true, 0);
				desc.height = styleResolver.snapValue(100.0 * rect.height / panel.getSwingComponent().getHeight(), true, 0);
				desc.x = styleResolver.snapValue(100.0 * (rect.x - offx) / panel.getSwingComponent().getWidth(), false, desc.width);
				desc.y = styleResolver.snapValue(100.0 * (rect.y - offy) / panel.getSwingComponent().getHeight(), false, desc.height);
				}
			if (eventListener != null)
				{ eventListener.onEvent(new ComponentEvent3(9, null, desc)); }
			}
		holder.setBounds(0, 0, 0, 0);
		}

	public void handleKey(KeyEvent e) {
		if (keyListener != null)
			{ keyListener.onEvent(new SelectionEvent(10, e)); }
		}

	public int hasVisiblePanels() {
		for (int i = 0; i < panels.size(); i++) {
			LayoutComponent panel = panels.get(i);
			if (panel.getLayoutIndex(true) > 0)
				{ return 1; }
			}
		return 0;
		}

	public void setFlags(int flags) {
		layoutFlags = flags;
		updateLayout();
		}

	public ArrayList<LayoutComponent> getChildPanels(LayoutComponent panel) {
		ArrayList<LayoutComponent> copy = new ArrayList<LayoutComponent>();
		for (int i = 0; i < panels.size(); i++) {
			LayoutComponent child = panels.get(i);
			if (child.isAncestorOf(child, panel))
				{ copy.add(child); }
			}
		return copy;
		}

	public LayoutComponent getFirstPanel() {
		if (panels.size() == 0)
			{ return null; }
		return panels.get(0);
		}

	public void updateAllPanels() {
		for (int i = 0; i < panels.size(); i++) {
			LayoutComponent panel = panels.get(i);
			panel.saveNames();
			}
		}

	// appends "_Copy" and a counter until the name is no longer taken
	public void makeUniqueName(LayoutComponent panel) {
	if (getPanelByName(panel.state.name) == null)
		{ return; }
		String base = panel.state.name + "_Copy";
		int i = 1;
		panel.state.name = base + i;
		while (getPanelByName(panel.state.name) != null) {
			i++;
			panel.state.name = base + i;
			}
		}

	public void resetAllPanels() {
		for (int i = 0; i < panels.size(); i++) {
			LayoutComponent panel = panels.get(i);
			panel.restoreNames();
			}
		}

	public boolean isSelected(LayoutComponent panel)
		{ return selectedPanels.indexOf(panel) >= 0; }

	public void deselectPanel(LayoutComponent panel)
		{ selectedPanels.remove(panel); }

	public void addToSelection(LayoutComponent panel)
		{ selectedPanels.add(panel); }

	public void clearSelection()
		{ selectedPanels.clear(); }

	public void dumpLayout(String heading) {
		if (heading != null)
			{ System.out.println(heading); }
		System.out.println("Layout Name: " + name + "; " + this);
		for (int i = 0; i < panels.size(); i++) {
			LayoutComponent panel = panels.get(i);
			System.out.println("Name: " + panel.state.name + "; Parent Name: " + panel.state.className + ": Actual Parent: " + panel.state.container.state.name);
			}
		}

	public void removeSelectedNames(LayoutComponent panel) {
		ArrayList<String> matches = findNames(panel);
		for (int i = 0; i < matches.size(); i++)
			{ names.remove(matches.get(i)); }
		}

	public void addName(String name) {
		if (names == null)
			{ names = new ArrayList<String>(); }
		if (names.indexOf(name) < 0)
			{ names.add(name); }
		}

	public ArrayList<String> findNames(LayoutComponent panel) {
		ArrayList<String> matches = new ArrayList<String>();
		for (int i = 0; ( (names != null) && (i < names.size()) ); i++) {
			if (names.get(i).contains(panel.getStyleIdentifier(panel)))
				{ matches.add(names.get(i)); }
			}
		return matches;
		}

	public boolean containsName(String name) {
		for (int i = 0; ( (names != null) && (i < names.size()) ); i++) {
			if (names.get(i).compareTo(name) == 0)
				{ return true; }
			}
		return false;
		}

	public void setNavigationText(String text) {
		if (navigationBar == null)
			{ return; }
		((StatusPanel)navigationBar).setBatteryText(text);
		}

	public void setNavigationLabel(String text, int width, int orientation) {
		if (navigationBar == null)
			{ return; }
		((StatusPanel)navigationBar).setVciInfo(text, width, orientation);
		}

	public int countNamedPanels(LayoutComponent panel, String name) {
		int count = 0;
		for (int i = 0; i < panels.size(); i++) {
			LayoutComponent child = panels.get(i);
			if ( (child.state.name.compareTo(name) == 0) && !child.equals(panel) )
				{ count++; }
			}
		return count;
		}

	private ArrayList<Rectangle> selectionRects = null;

	public void updateSelection(LayoutComponent panel) {
	if (layoutInfo.mode == 0) {
		displayPanel.onChildSelected(panel);
		return;
		}
		if ((panel == null) || (panel.getFxNode() == null)) {
			layoutInfo.display.updateRegions(true, 1001, null);
			return;
			}
		Point2D pt = panel.getFxNode().localToScene(0, 0);
		Point2D off = mainPanel.getFxNode().localToScene(0, 0);
		if (selectionRects == null)
			{ selectionRects = new ArrayList<Rectangle>(); }
		else
			{ selectionRects.clear(); }
		selectionRects.add(new Rectangle(pt.getX(), pt.getY() - off.getY(),
			panel.getWidthOf(null), panel.getHeightOf(null)));
		for (int i = 0; i < selectedPanels.size(); i++) {
			panel = (selectedPanels.get(i));
			pt = panel.getFxNode().localToScene(0, 0);
			off = mainPanel.getFxNode().localToScene(0, 0);
			selectionRects.add(new Rectangle(pt.getX(), pt.getY() - off.getY(),
				panel.getWidthOf(null), panel.getHeightOf(null)));
			}
		layoutInfo.display.updateRegions(false, 1001, selectionRects);
		}

	public void setSelectedPanel(LayoutComponent panel) {
		if (selectedPanel != null) {
			if (!selectedPanel.equals(panel)) {
				updateSelection(null);
				if (panel != null)
					{ updateSelection(panel); }
				}
			}
		else
			{ updateSelection(panel); }
		selectedPanel = panel;
		if ( (selectedPanel != null) && (selectedPanel.state.container != null) )
			{ selectedPanel.state.container.onChildAdded(selectedPanel); }
		if (panel != null)
			{ focusedPanel = panel; }
		if (eventListener != null)
			{ eventListener.onEvent(new ComponentEvent3(6, panel)); }
		}

	public void notifyChanged() {
		if (eventListener == null)
			{ return; }
		eventListener.onEvent(new ComponentEvent3(18, null));
		}

	public void notifyUndo() {
		if (actionListener == null)
			{ return; }
		actionListener.onEvent(new ComponentEvent2(0));
		}

	public void setNavigationMode(int result) {
		if (navigationBar == null)
			{ return; }
		((StatusPanel)navigationBar).applyToButton(result);
		}

	public LayoutComponent getFocusedPanel()
		{ return focusedPanel; }

	public LayoutComponent getSelectedPanel()
		{ return selectedPanel; }

	public LayoutComponent nextPanel(boolean forward) {
		if (panels.size() == 0)
			{ return null; }
		int j = 0;
		if (selectedPanel != null)
			{ j = panels.indexOf(selectedPanel); }
		j += (forward) ? 1 : -1;
		if (j >= panels.size())
			{ j = 0; }
		if (j < 0)
			{ j = panels.size() - 1; }
		return panels.get(j);
		}

	public LayoutComponent findPanel(int kind, int index) {
		LayoutComponent result = null;
		Enumeration<LayoutComponent> elements = panelsByName.elements();
		while (elements.hasMoreElements()) {
			LayoutComponent panel = elements.nextElement();
			if (panel.state.page != kind)
				{ continue; }
			if (index >= 0) {
				if (panel.state.targetIndex == index)
					{ return panel; }
				}
			else
				{ return panel; }
			}
		return result;
		}

	public void selectPanel(String name) {
		LayoutComponent panel = getPanelByName(name);
		if (panel == null)
			{ return; }
		setSelectedPanel(panel);
		}

	public void setFocusedPanel(LayoutComponent panel)
		{ focusedPanel = panel; }

	public java.awt.Rectangle getDisplayBounds() {
		return displayPanel.getBoundsRect();
		}

}
