package com.Dalrarel.actionselect;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.app.component.control.ListControl;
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

	public ActionSelectPage(ScratchPad scratchPad) {
		super(scratchPad);
		
		// Event handling
		scratchPad.addState(this, 43);
		
		//
		// Layout
		//
		layout = layoutInfo.createLayout(LAYOUT_NAME, 16777216, 1, null);
		layout.setString(1, "sActionSelectBackgroundImage.jpg");
		
		// Cards
		mainCardsPanel = layoutInfo.factory.createChild(new ComponentDescriptor(1, 47), scratchPad);
		mainCardsPanel.state.layoutMode = 0;
		mainCardsPanel.state.name = "MainViewCards";
		mainCardsPanel.state.flags = 1;
		mainCardsPanel.attachTo(layout.getDisplayPanel());
		
		defaultPanel = layoutInfo.factory.createChild(new ComponentDescriptor(1, 1), scratchPad);
		defaultPanel.state.name =  "Action Select DefaultViewMainPanel";
		defaultPanel.state.flags |= 1;
		defaultPanel.state.orientation = 1;
		defaultPanel.state.name = "MainDefaultViewPanel";
		defaultPanel.attachTo(mainCardsPanel);

		gridPanel = layoutInfo.factory.createChild(new ComponentDescriptor(1, 105), scratchPad);
		gridPanel.state.name = "Action Select Grid View";
		gridPanel.state.flags |= 1;
		gridPanel.state.name = "MainGridViewGrid";
		gridPanel.attachTo(mainCardsPanel);
		gridPanel.updateStyleFor(null);

		gridPanel.setNumber(7, GlobalSettings.getSetting(45));
		gridPanel.setNumber(8, GlobalSettings.getSetting(44));

		gridPanel
				.setNumber(1, GlobalSettings.getSetting(58));
		gridPanel.setNumber(2, GlobalSettings.getSetting(72));
		
		gridPanel
				.setNumber(3, GlobalSettings.getSetting(59));
		gridPanel.setNumber(4, GlobalSettings.getSetting(73));

		gridPanel
				.setNumber(6, GlobalSettings.getSetting(60));
		gridPanel
				.setNumber(5, GlobalSettings.getSetting(71));

		//
		// Selection Panel
		//
		selectionPanel = layoutInfo.factory.createChild(new ComponentDescriptor(1, 93), scratchPad);
		selectionPanel.state.flags |= 1;
		selectionPanel.state.layoutMode = 3;
		selectionPanel.state.orientation = 1;
		selectionPanel.state.setWidth(GlobalSettings.getSetting(43));
		selectionPanel.state.name = "DefaultViewSelectionPanel";
		selectionPanel.attachTo(defaultPanel);
		selectionPanel
				.setNumber(3, GlobalSettings.getSetting(49));
		selectionPanel.setNumber(4,
				GlobalSettings.getSetting(50));
		selectionPanel.setString(3, "sActionSelectSelectionBackgroundImage.jpg");

		if (layoutInfo.variant == 1)
			buttonListPanel = layoutInfo.factory.createChild(new ComponentDescriptor(1, 122), scratchPad);
		else
			buttonListPanel = layoutInfo.factory.createChild(new ComponentDescriptor(1, 94), scratchPad);
		buttonListPanel.state.flags = 7;
		buttonListPanel.state.layoutMode = 0;
		buttonListPanel.state.name = "ButtonList";
		buttonListPanel.attachTo(selectionPanel);

		buttonListPanel.setNumber(1, GlobalSettings.getSetting(58));
		buttonListPanel.setNumber(2, GlobalSettings.getSetting(59));
		buttonListPanel.setNumber(3, GlobalSettings.getSetting(60));
		buttonListPanel.updateStyleFor(null);

		rightPanel = layoutInfo.factory.createChild(new ComponentDescriptor(1, 1), scratchPad);
		rightPanel.state.flags |= 1;
		rightPanel.state.layoutMode = 0;
		rightPanel.state.orientation = 0;
		rightPanel.state.name = "DefaultViewRightPanel";
		rightPanel.attachTo(defaultPanel);

		vehicleOptionsPanel = layoutInfo.factory.createChild(new ComponentDescriptor(1, 1), scratchPad);
		vehicleOptionsPanel.state.flags |= 1;
		vehicleOptionsPanel.state.orientation = 1;
		vehicleOptionsPanel.state.offsetX = GlobalSettings.getSetting(51);
		vehicleOptionsPanel.state.offsetY = GlobalSettings.getSetting(52);
		vehicleOptionsPanel.state.widthPct = 100 - 2 * GlobalSettings.getSetting(51);
		vehicleOptionsPanel.state.heightPct = 100 - 2 * GlobalSettings.getSetting(52);
		vehicleOptionsPanel.state.name = "DefaultViewVehicleOptionsPanel";
		vehicleOptionsPanel.attachTo(rightPanel);
		vehicleOptionsPanel.setNumber(0, 6.0);
		
		// 
		// Vehicle options
		//
		vehicleOptionsLabel = layoutInfo.factory.createChild(new ComponentDescriptor(1, 0), scratchPad);
		vehicleOptionsLabel.state.layoutMode = 1;
		vehicleOptionsLabel.state.setHeight(GlobalSettings.getSetting(3));
		vehicleOptionsLabel.state.name = "DefaultViewVehicleOptionsLabel";
		vehicleOptionsLabel.attachTo(vehicleOptionsPanel);

		KeyboardUtils.applyLabelProperty(vehicleOptionsLabel, "sActionSelectBackgroundVehicleOptionsTitle", AppConfig);
		
		KeyboardUtils.applyIconProperty(vehicleOptionsLabel, "sActionSelectVehicleOptionsTitle", AppConfig);
		vehicleOptionsLabel.setNumber(3, 
				KeyboardUtils.readIntSetting("sActionSelectVehicleOptionsTitle", AppConfig));
		
		vehicleOptionsTable = layoutInfo.factory.createChild(new ComponentDescriptor(1, 56), scratchPad);
		vehicleOptionsTable.state.layoutMode = 0;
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
		vehicleOptionsTable.setNumber(10, GlobalSettings.getSetting(53));
		
		if (GlobalSettings.getSetting(74) > 0)
			vehicleOptionsTable.setNumber(12, GlobalSettings.getSetting(74));
		
		// Events
		clickHandle = layout.history.getQueue(0);
		clickHandle.eventCb = new ActionSelectHandler(this);
	}

	final void dispatchSelection() {
		KeyPress recentSelection = layout.history.findPress(0, clickHandle);
		if (recentSelection != null) {
			int offset = recentSelection.code - 500;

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
		if (node.getItemCount() == 0)
			return 1;

		int choiceWidth = GlobalSettings.getSetting(45);

		if (productService == null)
			productService = (SPDecoder) scratchPad.getState(19);
		GlobalSettings.product = productService.getValue("Product");

		if (targetPanel.state.id == 105) {
			if (node.entry != null && node.entry.group != null && node.entry.group.width > 0)
				choiceWidth = node.entry.group.width;

			gridPanel.setNumber(7, choiceWidth);
		} else
			choiceWidth = GlobalSettings.getSetting(43) - 2;

		for (int i = 0; i < node.items.size(); i++) {
			ActionItem actionItem = node.items.get(i);
			if (actionItem.visibility != 0)
				continue;

			if (commandHandler.currentNode.selectedItem == null)
				commandHandler.currentNode.selectedItem = actionItem;

			LayoutComponent choice = layoutInfo.factory.createChild(new ComponentDescriptor(1, 92), scratchPad);
			choice.cachedData = actionItem;
			
			if (isModule)
				choice.state.flags = 4103;
			else
				choice.state.flags = 4101;
			choice.state.setWidth(choiceWidth);
			choice.state.setHeight(GlobalSettings.getSetting(44));
			choice.state.name = "DefaultViewButton";
			choice.attachTo(targetPanel);
			choice.updateStyleFor(null);
			choice.setString(18, actionItem.getDisplayName());
			choice.setNumber(14, 0.0);
			choice.setString(12, "Transparent");
			choice.setString(6, "Transparent");
			
			if ((actionItem.flags & 0x80000000) == 0x80000000) 
				choice.setNumber(20, 1.0);
			
			if ((actionItem.flags & 0x40) > 0) {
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
			
			if ((overrideColor = AppConfig.ValueTable[10]
					.getProperty("sActionSelectButtonActiveGradient1")) != null)
				choice.setString(7, overrideColor);
			if ((overrideColor = AppConfig.ValueTable[10]
					.getProperty("sActionSelectButtonActiveGradient2")) != null)
				choice.setString(8, overrideColor);
			if ((overrideColor = AppConfig.ValueTable[10]
					.getProperty("sActionSelectButtonInnerGradient1")) != null)
				choice.setString(14, overrideColor);
			if ((overrideColor = AppConfig.ValueTable[10]
					.getProperty("sActionSelectButtonInnerGradient2")) != null)
				choice.setString(15, overrideColor);

			choice.setNumber(0, GlobalSettings.getSetting(46));
			choice.setNumber(17, GlobalSettings.getSetting(70));
			choice.setNumber(1, GlobalSettings.getSetting(47));
			choice.setNumber(2, GlobalSettings.getSetting(48));

			choice.setNumber(8, GlobalSettings.getSetting(63));
			choice.setNumber(9, GlobalSettings.getSetting(64));
			choice.setNumber(10, GlobalSettings.getSetting(65));
			choice.setNumber(13, 1.0);
			choice.eventHandler = new ActionSelectSelectionHandler(this);

			String iconName = actionItem.iconName;
			if (iconName.length() > 0 && KeyboardUtils.fileExists(iconName, PathNames))
				choice.setString(2, iconName);
			else {
				String groupIcon = actionItem.parent.group.imageName;
				
				if (groupIcon.length() > 0 && KeyboardUtils.fileExists(groupIcon, PathNames))
					choice.setString(2, groupIcon);
				else {
					iconName = (actionItem.parent.baseName + "_" + actionItem.getDescription() + ".jpg").replaceAll("/", " ");

					if (KeyboardUtils.fileExists(iconName, PathNames))
						choice.setString(2, iconName);
					else {
						iconName = (actionItem.getDescription() + ".jpg").replaceAll("/", " ");

						if (KeyboardUtils.fileExists(iconName, PathNames))
							choice.setString(2, iconName);
						else {
							iconName = actionItem.parent.baseName + ".jpg";
							
							if (KeyboardUtils.fileExists(iconName, PathNames))
								choice.setString(2, iconName);
							else {
								boolean machine = (actionItem.machineFlag != 0 && (actionItem.extraFlags & 0x10) <= 0);
								if ((actionItem.extraFlags & 0x100) > 0)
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
			
			if ((overrideColor = AppConfig.ValueTable[10]
					.getProperty("sActionSelect")) != null)
				choice.setString(21, overrideColor);
			
			choice.setNumber(15, KeyboardUtils.readIntSetting("sActionSelect", AppConfig));

		} // Add the items

		return 0;
	} 

	void handleItemClick(ComponentEvent2 de) {
		if (de.type != 0)
			return;

		if (de.component == null)
			return;

		if (de.component instanceof FlaggedComponent)
			((FlaggedComponent) de.component).addFlags(131072);
		
		ActionItem selSelect = (ActionItem) de.component.cachedData;
		if (selSelect != null) {
			commandHandler.currentNode.selectedItem = selSelect;
			commandHandler.onAction(ActionSelectNavigator.ACTION_START);
		}
	}

	public static int setItemNames(LayoutComponent listPanel, ModuleNode node) {
		int count = node.getItemCount();
		if (count == 0)
			return 1;

		String itemNames[] = new String[count];
		int i = 0;

		for (int j = 0; j < node.items.size(); j++) {
			ActionItem actionItem;
			actionItem = (ActionItem) node.items.get(j);
			if (actionItem.visibility != 0)
				continue;

			itemNames[i++] = actionItem.getDisplayName();
		} 

		ListControl listComponent = (ListControl) listPanel;
		listComponent.setItems(itemNames, node.index);

		return 0;
	} 

	// Events
	@Override
	public void handleEvent(Catalog catalog) {
		// Labels
		vehicleOptionsLabel.setString(0, this.catalog.translate("sActionSelectVehicleOptions"));
		vehicleOptionsTable.setString(1, 
				this.catalog.translate("sStringTagType") + 
				"\u0001" + 
				this.catalog.translate("sStringTagValue"));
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

		if (labelsLoaded == 0) {
			labelsLoaded = 1;
			vehicleOptionsLabel.setString(0, catalog.translate("sActionSelectVehicleOptions"));
			vehicleOptionsTable.setString(1, 
					catalog.translate("sStringTagType") + 
					"\u0001" + 
					catalog.translate("sStringTagValue"));
		}

		boolean markOn = false;
		
		if (commandHandler.currentNode.entry != null && commandHandler.currentNode.entry.group != null)
			markOn = commandHandler.currentNode.entry.group.active;

		if (commandHandler.currentNode.entry != null && commandHandler.currentNode.entry.group != null
				&& commandHandler.currentNode.entry.group.panelName != null
				&& commandHandler.currentNode.entry.group.panelName.compareTo("Button Panel") == 0) {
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
	public LayoutPanel getLayout() {
		return layout;
	}
}
