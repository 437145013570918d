package com.Dalrarel.actionselect;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.ui.layout.controls.ListComponent;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyEventQueue;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.app.component.LayoutPanelBase;
import com.Dalrarel.app.component.ModelProvider;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.navlog.constants.ComponentSetup;
import com.Dalrarel.app.chart.FlaggedComponent;
import com.Dalrarel.core.ActionItem;
import com.Dalrarel.core.ElementGroup;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuSelector;
import com.Dalrarel.core.ModuleNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.Vehicle;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.Kernel.navigation.NavigationModel;

import javax.swing.tree.DefaultMutableTreeNode;

public class ActionSelectPage extends LayoutPanelBase implements ModelProvider, ScreenConstants, ComponentSetup, EcuDataHandler {
	
	public static final String LAYOUT_NAME = "ActionSelectLayout";
	private static final String DEFAULT_ITEM_ICON = "IconActionSelect_SelectionItem.gif";
	private static final String DEFAULT_MACHINE_ICON = "IconActionSelect_Machine.gif";

	// Attributes
	public static int BUTTON_PANEL_ID = 0;
	public static int GRID_PANEL_ID = 1;
	
	// Layout
	private LayoutPanel layout = null;
	
	private LayoutComponent mainCardsPanel;
	private LayoutComponent defaultPanel;
	private LayoutComponent buttonListPanel;
	private LayoutComponent gridPanel;
	private LayoutComponent selectionPanel;
	private LayoutComponent rightPanel;
	private LayoutComponent vehicleOptionsPanel;
	private LayoutComponent vehicleOptionsLabel = null;
	private LayoutComponent vehicleOptionsTable;

	private int labelsLoaded = 0;
	private KeyEventQueue clickHandle;
	
	// Data
	private ActionSelectNavigator commandHandler = null;
	private NavigationModel kernelService = null;
	private SPDecoder productService = null;
	private Vehicle vehicleLookup = null;
	private Catalog catalog = null;

	public ActionSelectPage(ScratchPad scratchPad) {
		super(scratchPad);
		
		// Event handling
		scratchPad.addState(this, 43);
		
		//
		// Layout
		//
		layout = layoutInfo.getOrCreateLayout(LAYOUT_NAME, 16777216, 1, null);
		layout.setString(1, "sActionSelectBackgroundImage.jpg");
		
		// Cards
		mainCardsPanel = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 47), scratchPad);
		mainCardsPanel.state.alignment = 0;
		mainCardsPanel.state.name = "MainViewCards";
		mainCardsPanel.state.flags = 1;
		mainCardsPanel.attachTo(layout.getDisplayPanel());
		
		defaultPanel = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 1), scratchPad);
		defaultPanel.state.name =  "Action Select DefaultViewMainPanel";
		defaultPanel.state.flags |= 1;
		defaultPanel.state.layoutType = 1;
		defaultPanel.state.name = "MainDefaultViewPanel";
		defaultPanel.attachTo(mainCardsPanel);

		gridPanel = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 105), scratchPad);
		gridPanel.state.name = "Action Select Grid View";
		gridPanel.state.flags |= 1;
		gridPanel.state.name = "MainGridViewGrid";
		gridPanel.attachTo(mainCardsPanel);
		gridPanel.updateStyleFor(null);

		gridPanel.setNumber(7, GlobalSettings.getLayoutValue(45));
		gridPanel.setNumber(8, GlobalSettings.getLayoutValue(44));

		gridPanel
				.setNumber(1, GlobalSettings.getLayoutValue(58));
		gridPanel.setNumber(2, GlobalSettings.getLayoutValue(72));
		
		gridPanel
				.setNumber(3, GlobalSettings.getLayoutValue(59));
		gridPanel.setNumber(4, GlobalSettings.getLayoutValue(73));

		gridPanel
				.setNumber(6, GlobalSettings.getLayoutValue(60));
		gridPanel
				.setNumber(5, GlobalSettings.getLayoutValue(71));

		//
		// Selection Panel
		//
		selectionPanel = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 93), scratchPad);
		selectionPanel.state.flags |= 1;
		selectionPanel.state.alignment = 3;
		selectionPanel.state.layoutType = 1;
		selectionPanel.state.setWidth(GlobalSettings.getLayoutValue(43));
		selectionPanel.state.name = "DefaultViewSelectionPanel";
		selectionPanel.attachTo(defaultPanel);
		selectionPanel
				.setNumber(3, GlobalSettings.getLayoutValue(49));
		selectionPanel.setNumber(4,
				GlobalSettings.getLayoutValue(50));
		selectionPanel.setString(3, "sActionSelectSelectionBackgroundImage.jpg");

		if (layoutInfo.mode == 1)
			buttonListPanel = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 122), scratchPad);
		else
			buttonListPanel = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 94), scratchPad);
		buttonListPanel.state.flags = 7;
		buttonListPanel.state.alignment = 0;
		buttonListPanel.state.name = "ButtonList";
		buttonListPanel.attachTo(selectionPanel);

		buttonListPanel.setNumber(1, GlobalSettings.getLayoutValue(58));
		buttonListPanel.setNumber(2, GlobalSettings.getLayoutValue(59));
		buttonListPanel.setNumber(3, GlobalSettings.getLayoutValue(60));
		buttonListPanel.updateStyleFor(null);

		rightPanel = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 1), scratchPad);
		rightPanel.state.flags |= 1;
		rightPanel.state.alignment = 0;
		rightPanel.state.layoutType = 0;
		rightPanel.state.name = "DefaultViewRightPanel";
		rightPanel.attachTo(defaultPanel);

		vehicleOptionsPanel = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 1), scratchPad);
		vehicleOptionsPanel.state.flags |= 1;
		vehicleOptionsPanel.state.layoutType = 1;
		vehicleOptionsPanel.state.x = GlobalSettings.getLayoutValue(51);
		vehicleOptionsPanel.state.y = GlobalSettings.getLayoutValue(52);
		vehicleOptionsPanel.state.width = 100 - 2 * GlobalSettings.getLayoutValue(51);
		vehicleOptionsPanel.state.height = 100 - 2 * GlobalSettings.getLayoutValue(52);
		vehicleOptionsPanel.state.name = "DefaultViewVehicleOptionsPanel";
		vehicleOptionsPanel.attachTo(rightPanel);
		vehicleOptionsPanel.setNumber(0, 6.0);
		
		// 
		// Vehicle options
		//
		vehicleOptionsLabel = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 0), scratchPad);
		vehicleOptionsLabel.state.alignment = 1;
		vehicleOptionsLabel.state.setHeight(GlobalSettings.getLayoutValue(3));
		vehicleOptionsLabel.state.name = "DefaultViewVehicleOptionsLabel";
		vehicleOptionsLabel.attachTo(vehicleOptionsPanel);

		KeyboardUtils.applyLabelProperty(vehicleOptionsLabel, "sActionSelectBackgroundVehicleOptionsTitle", AppConfig);
		
		KeyboardUtils.applyIconProperty(vehicleOptionsLabel, "sActionSelectVehicleOptionsTitle", AppConfig);
		vehicleOptionsLabel.setNumber(3, 
				KeyboardUtils.readIntSetting("sActionSelectVehicleOptionsTitle", AppConfig));
		
		vehicleOptionsTable = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 56), scratchPad);
		vehicleOptionsTable.state.alignment = 0;
		vehicleOptionsTable.state.name = "VehicleOptionsTable";
		vehicleOptionsTable.attachTo(vehicleOptionsPanel);
		vehicleOptionsTable.updateStyleFor(null);
		
		KeyboardUtils.applyFontProperty(vehicleOptionsTable, 
				"sActionSelectBackgroundVehicleOptionsHeader", AppConfig);
		KeyboardUtils.applyColorProperty(vehicleOptionsTable, "sActionSelectVehicleOptionsHeader", AppConfig);
		
		vehicleOptionsTable.setNumber(6, 
				KeyboardUtils.readIntSetting("sActionSelectVehicleOptionsHeader", AppConfig));
		
		KeyboardUtils.applyAltProperty(vehicleOptionsTable, "sActionSelectBackgroundVehicleOptions", AppConfig);
		KeyboardUtils.applyTooltipProperty(vehicleOptionsTable, "sActionSelectBackgroundsVehicleOptions", AppConfig);
		
		KeyboardUtils.applyShortcutProperty(vehicleOptionsTable, "sActionSelectVehicleOptions", AppConfig);
		vehicleOptionsTable.setNumber(5, 
				KeyboardUtils.readIntSetting("sActionSelectVehicleOptions", AppConfig));

		vehicleOptionsTable.setString(18, "" + 2 + "\u0001" + 2);
		vehicleOptionsTable.setNumber(10, GlobalSettings.getLayoutValue(53));
		
		if (GlobalSettings.getLayoutValue(74) > 0)
			vehicleOptionsTable.setNumber(12, GlobalSettings.getLayoutValue(74));
		
		// Events
		clickHandle = layout.history.getSlot(0);
		clickHandle.listener = new ActionSelectHandler(this);
	}

	final void dispatchSelection() {
		KeyPress recentSelection = layout.history.pollKey(0, clickHandle);
		if (recentSelection != null) {
			int offset = recentSelection.keyCode - 500;

			if (offset == 0)
				commandHandler.onAction(ActionSelectNavigator.ACTION_BACK);
			else if (offset == 2)
				commandHandler.onAction(ActionSelectNavigator.ACTION_ROOT);
			else if (offset == 3)
				commandHandler.onAction(ActionSelectNavigator.ACTION_PARENT);
			else if (offset == 1)
				commandHandler.onAction(ActionSelectNavigator.ACTION_PERSISTENT);
		}
	}

	/**
	 * Sets the layout's navigation mode for the given panel and selection
	 */
	public void updateButtonState(int panelId, int selection) {
		if (panelId == BUTTON_PANEL_ID)
			layout.setNavigationMode(4 + ((selection > 0) ? 
					196608 : 131072));
		else if (panelId == GRID_PANEL_ID)
			layout.setNavigationMode(0 + ((selection > 0) ? 
					196608 : 131072));
	}

	//
	// Interface
	//
	@Override
	public int getMode() {
		return 14;
	}

	@Override
	public String getName() {
		return "ActionSelectPageDisplay";
	}

	@Override
	public void addToTree(DefaultMutableTreeNode parent, int index, int eleType) {

	}

	private int populateButtons(LayoutComponent targetPanel, ModuleNode node, boolean isModule) {
		// Recreate
		targetPanel.clearChildren();

		// Nothing to show
		if (node.countActive() == 0)
			return 1;

		int choiceWidth = GlobalSettings.getLayoutValue(45);

		if (productService == null)
			productService = (SPDecoder) scratchPad.getState(19);
		GlobalSettings.product = productService.getValue("Product");

		if (targetPanel.state.id == 105) {
			if (node.group != null && node.group.width > 0)
				choiceWidth = node.group.width;

			gridPanel.setNumber(7, choiceWidth);
		} else
			choiceWidth = GlobalSettings.getLayoutValue(43) - 2;

		for (int i = 0; i < node.items.size(); i++) {
			ActionItem actionItem = node.items.get(i);
			if (actionItem.visibility != 0)
				continue;

			if (commandHandler.currentNode.current == null)
				commandHandler.currentNode.current = actionItem;

			LayoutComponent choice = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 92), scratchPad);
			choice.cachedData = actionItem;
			
			if (isModule)
				choice.state.flags = 4103;
			else
				choice.state.flags = 4101;
			choice.state.setWidth(choiceWidth);
			choice.state.setHeight(GlobalSettings.getLayoutValue(44));
			choice.state.name = "DefaultViewButton";
			choice.attachTo(targetPanel);
			choice.updateStyleFor(null);
			choice.setString(18, actionItem.getDisplayName());
			choice.setNumber(14, 0.0);
			choice.setString(12, "Transparent");
			choice.setString(6, "Transparent");
			
			if ((actionItem.attributes & 0x80000000) == 0x80000000) 
				choice.setNumber(20, 1.0);
			
			if ((actionItem.attributes & 0x40) > 0) {
				if (vehicleLookup == null)
					vehicleLookup = (Vehicle) scratchPad.getState(44);
				if (vehicleLookup.vehicleHeader != null) {
					ElementGroup eleGroup = vehicleLookup.vehicleHeader.findGroup(actionItem.getDescription());
					
					if (eleGroup != null) {
						boolean markedOn = false;
						
						if (eleGroup.countE == 1) {
							choice.setNumber(19, 11.0);
							markedOn = true;
						} else if (eleGroup.flagIndex == 0) {
							choice.setNumber(19, 0.0);
							markedOn = true;
						} else if (eleGroup.flagIndex > 0 && eleGroup.flagIndex < 10) {
							choice.setNumber(19, eleGroup.flagIndex);
							markedOn = true;
						} else if (eleGroup.flagIndex > 9) {
							choice.setNumber(19, 10.0);
							markedOn = true;
						} else {
							EcuSelector module = vehicleLookup.getModule(actionItem.getDescription());
							
							if (module != null && module.rank == 1) {
								choice.setNumber(19, 11.0);
								markedOn = true;
							}
						}
	
						if (!markedOn && eleGroup.countF == 1)
							choice.setNumber(19, 0.0);
					} else {
						EcuSelector module = vehicleLookup.getModule(actionItem.getDescription());
						
						if (module != null && module.rank == 1)
							choice.setNumber(19, 11.0);
					}
				}
			}
			
			String overrideColor;
			
			if ((overrideColor = AppConfig.properties[10]
					.getProperty("sActionSelectButtonActiveGradient1")) != null)
				choice.setString(7, overrideColor);
			if ((overrideColor = AppConfig.properties[10]
					.getProperty("sActionSelectButtonActiveGradient2")) != null)
				choice.setString(8, overrideColor);
			if ((overrideColor = AppConfig.properties[10]
					.getProperty("sActionSelectButtonInnerGradient1")) != null)
				choice.setString(14, overrideColor);
			if ((overrideColor = AppConfig.properties[10]
					.getProperty("sActionSelectButtonInnerGradient2")) != null)
				choice.setString(15, overrideColor);

			choice.setNumber(0, GlobalSettings.getLayoutValue(46));
			choice.setNumber(17, GlobalSettings.getLayoutValue(70));
			choice.setNumber(1, GlobalSettings.getLayoutValue(47));
			choice.setNumber(2, GlobalSettings.getLayoutValue(48));

			choice.setNumber(8, GlobalSettings.getLayoutValue(63));
			choice.setNumber(9, GlobalSettings.getLayoutValue(64));
			choice.setNumber(10, GlobalSettings.getLayoutValue(65));
			choice.setNumber(13, 1.0);
			choice.eventHandler = new ActionSelectSelectionHandler(this);

			String iconName = actionItem.buttonFileName;
			if (iconName.length() > 0 && KeyboardUtils.fileExists(iconName, PathNames))
				choice.setString(2, iconName);
			else {
				String groupIcon = (actionItem.parent.group != null) ? actionItem.parent.group.imageName : "";
				
				if (groupIcon.length() > 0 && KeyboardUtils.fileExists(groupIcon, PathNames))
					choice.setString(2, groupIcon);
				else {
					iconName = (actionItem.parent.levelName + "_" + actionItem.getDescription() + ".jpg").replaceAll("/", " ");

					if (KeyboardUtils.fileExists(iconName, PathNames))
						choice.setString(2, iconName);
					else {
						iconName = (actionItem.getDescription() + ".jpg").replaceAll("/", " ");

						if (KeyboardUtils.fileExists(iconName, PathNames))
							choice.setString(2, iconName);
						else {
							iconName = actionItem.parent.levelName + ".jpg";
							
							if (KeyboardUtils.fileExists(iconName, PathNames))
								choice.setString(2, iconName);
							else {
								boolean machine = (actionItem.machineFlag != 0 && (actionItem.rawFlags & 0x10) <= 0);
								if ((actionItem.rawFlags & 0x100) > 0)
									machine = true;
								
								if (machine)
									choice.setString(2, DEFAULT_MACHINE_ICON);
								else
									choice.setString(2, DEFAULT_ITEM_ICON);
							}
						}
					} 
				} 
			} 
			
			if ((overrideColor = AppConfig.properties[10]
					.getProperty("sActionSelect")) != null)
				choice.setString(21, overrideColor);
			
			choice.setNumber(15, KeyboardUtils.readIntSetting("sActionSelect", AppConfig));

		} // Add the items

		return 0;
	} 

	void handleItemClick(ComponentEvent2 de) {
		if (de.type != 0)
			return;

		if (de.source == null)
			return;

		if (de.source instanceof FlaggedComponent)
			((FlaggedComponent) de.source).addFlags(131072);
		
		ActionItem selSelect = (ActionItem) de.source.cachedData;
		if (selSelect != null) {
			commandHandler.currentNode.current = selSelect;
			commandHandler.onAction(ActionSelectNavigator.ACTION_START);
		}
	}

	public static int setItemNames(LayoutComponent listPanel, ModuleNode node) {
		int count = node.countActive();
		if (count == 0)
			return 1;

		String itemNames[] = new String[count];
		int i = 0;

		for (int j = 0; j < node.items.size(); j++) {
			ActionItem actionItem;
			actionItem = node.items.get(j);
			if (actionItem.visibility != 0)
				continue;

			itemNames[i++] = actionItem.getDisplayName();
		} 

		ListComponent listComponent = (ListComponent) listPanel;
		listComponent.setItemsAt(itemNames, node.selectedIndex);

		return 0;
	} 

	// Events
	@Override
	public void handleEvent(Catalog catalog) {
		// Labels
		vehicleOptionsLabel.setString(0, catalog.translate("sActionSelectVehicleOptions"));
		vehicleOptionsTable.setString(1, 
				catalog.translate("sStringTagType") + 
				"\u0001" + 
				catalog.translate("sStringTagValue"));
	}

	//
	// Actions
	//
	public void refresh() {
		if (commandHandler == null)
			commandHandler = (ActionSelectNavigator) scratchPad.getState(2);
		if (kernelService == null)
			kernelService = (NavigationModel) scratchPad.getState(48);
		if (productService == null)
			productService = (SPDecoder) scratchPad.getState(19);
		if (catalog == null)
			catalog = (Catalog) scratchPad.getState(1);
		// The page's layout is made here, not defined in the catalog: a script's InstInitScreenLayouts
		// empties the layout cache, so the page puts it back before it is shown by name.
		if (layoutInfo.getLayout(LAYOUT_NAME) == null)
			layoutInfo.addLayout(layout);

		if (labelsLoaded == 0) {
			labelsLoaded = 1;
			vehicleOptionsLabel.setString(0, catalog.translate("sActionSelectVehicleOptions"));
			vehicleOptionsTable.setString(1, 
					catalog.translate("sStringTagType") + 
					"\u0001" + 
					catalog.translate("sStringTagValue"));
		}

		boolean markOn = false;
		
		if (commandHandler.currentNode.group != null)
			markOn = commandHandler.currentNode.group.active;

		if (commandHandler.currentNode.group != null
				&& commandHandler.currentNode.group.panelName != null
				&& commandHandler.currentNode.group.panelName.compareTo("Button Panel") == 0) {
			populateButtons(buttonListPanel, commandHandler.currentNode, markOn);
			mainCardsPanel.onChildAdded(defaultPanel);
		} else {
			populateButtons(gridPanel, commandHandler.currentNode, markOn);
			mainCardsPanel.onChildAdded(gridPanel);
		}
	}

	//
	// Properties
	//
	@Override
	public LayoutPanel getLayoutPanel() {
		return layout;
	}
}
