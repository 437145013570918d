package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import com.Dalrarel.Applets.MainController;
import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter2;
import com.Dalrarel.Kernel.BinaryTrace.LayoutTrace;
import com.Dalrarel.Kernel.BinaryTrace.TraceBlock;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.Utility.ScreenConfiguration.Main.ScreenCommands;
import com.Dalrarel.VATFunctions.VCI.SystemDataListsInstruction;
import com.Dalrarel.VATFunctions.VCI.instructions3.PerformOscControlGui;
import com.Dalrarel.VATFunctions.faults.FaultCodeEntry;
import com.Dalrarel.VATFunctions.faults.FormattedValue;
import com.Dalrarel.VATFunctions.functions.InstInitUserPreferences;
import com.Dalrarel.VATFunctions.functions.InstInitWEBInfo;
import com.Dalrarel.VATFunctions.xml.ReportLabels;
import com.Dalrarel.VATFunctions.xml.XmlObject;
import com.Dalrarel.VATFunctions.xml.XmlReport;
import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.view.model.ComponentEvent3;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.SelectionEvent;
import com.Dalrarel.settings.menu.ComponentContext;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.chart2.MessageDialog;
import com.Dalrarel.settings.FilePathProvider;
import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.GlobalData;
import com.Dalrarel.core.InfoLink;
import com.Dalrarel.core.PreferenceItem;
import com.Dalrarel.core.PreferenceSection;
import com.Dalrarel.core.ProjectNode;
import com.Dalrarel.core.Vehicle;

import java.io.File;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Stage;

import org.w3c.dom.Element;

public class ScreenConfigurationWindow extends BorderPane implements ScreenCommands, ScreenConstants 
{	
	private static final String COPY_LAYOUT_KEY = "CopyLayout1987239";
	private static final String EXPORT_LAYOUT_KEY = "ExportLayout1987239";
	private static final int SCREEN_FILE_TYPE = 0;
	private static final int COMPONENT_FILE_TYPE = 1;
	
	boolean layoutChanged = false;
	
	private FileChooser screenFileChooser = new FileChooser();
	private FileChooser componentFileChooser = new FileChooser();
	
	private LayoutPanel currentLayout = null;
	LayoutPanel copySource = null;
	
	private TreeViewPane componentViewPane = new TreeViewPane();
	private ListViewPane layoutViewPane = new ListViewPane(); 
	private ToolBarPanel toolBar;
	
	ModeSelector modeSelector = new ModeSelector(this);
	ViewSelector viewSelector = new ViewSelector(this);
	private ComponentEditor createPanel;
	private ComponentEditor editPanel;
	private ComponentEditor pastePanel;
	private LayoutEditorDialog copyAction;
	private LayoutEditorDialog pasteAction;
	private ComponentPalette componentPalette;
	
	private AlignmentTools alignmentTools = new AlignmentTools(this, true);
	private AlignmentTools spacingTools = new AlignmentTools(this, false);
	
	public MainController applet;
	
	private LayoutCollection layoutManager;
	private SelectionToggle gridPanel;
	private InfoPanel infoPanel;
	private StackPane centerPane = new StackPane();
	
	private BorderPane rightPane = new BorderPane();
	private VBox headerBox = new VBox();
	private BorderPane sidePane = new BorderPane();
	private BorderPane centerSidePane = new BorderPane();
	private Stage stage;
	
	private MenuBar menuBar = new MenuBar();
	
	// main menu items
	private Menu fileMenu;
	private Menu recentMenu;
	private Menu componentMenu;
	private Menu layoutMenu;
	private Menu layoutReportsMenu;
	private Menu toolsMenu;
	private Menu modeSelectMenu;
	private Menu viewSelectMenu;
	private Menu cssMenu;
	private Menu expertMenu;
	private Menu cssReportsMenu;
	private Menu helpMenu;
	private Menu runtimeMenu;
		
	// menu items
	private MenuItem exitItem, newItem, openItem, saveItem, saveAsItem, preferencesItem;
	private MenuItem copyItem, cutItem, pastePreviewItem, pasteItem, pasteSpecialItem;  
	private MenuItem exportItem, importPreviewItem, importItem, showNextCardItem, viewPropertiesItem;  
	private MenuItem layoutPropertiesItem, refreshCssItem;
	private MenuItem cssTagsItem, componentsReportItem, cssTagsByComponentItem, unusedMappingItem, deleteUnusedCssMapItem;
	private MenuItem groupItem, nextViewItem, nextModeItem, componentCssItem, manageGenericCssItem;
	private MenuItem allGenericCssItem, unassignedGenericCssItem, deleteUnusedGenericCssItem, assignedGenericCssItem;
	private MenuItem openRuntimeCssItem, openDesignCssItem, openCssMapItem, openLayoutCssItem;
	private MenuItem showLayoutItem, updateLayoutItem, performOscItem;
	
	private RadioMenuItem modeRadioItem0, modeRadioItem1, modeRadioItem2;
	private RadioMenuItem viewRadioItem0, viewRadioItem1, viewRadioItem2;
	private MenuItem utilityHelpItem, cssGuideItem, cssTutorialItem, aboutItem;
	private MenuItem[] viewItems, layoutItems;
	
	private ToggleGroup modeToggleGroup = new ToggleGroup();
	private ToggleGroup viewToggleGroup = new ToggleGroup();
	private Scene scene = null;
	
	FilePathProvider stringTable;
	
	public ScreenConfigurationWindow(Stage stage)
	{
		this.stage = stage;
		stage.setTitle("Norvane Screen Configuration Uility - Untitled");
		stage.setOnCloseRequest(new WindowCloseHandler(this));
		
		applet = new MainController(false, null, this.stage, 0);
		applet.setStageIcon();
		
		layoutManager = (LayoutCollection)applet.primaryRegistry.getState(28);
		stringTable = (FilePathProvider)applet.primaryRegistry.getState(6);
		
		ComponentContext cx = new ComponentContext(applet.primaryRegistry, applet.mainView);
		
		layoutManager.fxNode = this;
		layoutManager.designMode = true;
		
		copyAction = new LayoutEditorDialog(this, 0, layoutManager);
		pasteAction = new LayoutEditorDialog(this, 1, layoutManager);
		componentPalette = new ComponentPalette(applet.primaryRegistry, modeSelector, this);
		gridPanel = new SelectionToggle(stringTable, modeSelector, this);
		infoPanel = new InfoPanel(modeSelector, this);
		
		buildPreferences();
		setupTestData();
		buildMenus();
		
		toolBar = new ToolBarPanel(stringTable, this);
		
        //Build Right Side Pane
        sidePane.setLeft(centerSidePane);
        sidePane.setStyle("-fx-background-color: linear-gradient(white, lightgrey);");
        
        rightPane.setTop(toolBar.getNode());
        updatePaneVisibility();
        
         // Add All Component To Main Screen
         headerBox.getChildren().addAll(new Node[] {menuBar});
         setCenter(centerPane); 
         setTop(headerBox);
         setRight(rightPane);
         
         this.setFocusTraversable(true);
         
         createPanel = new ComponentEditor(applet.mainView, cx, this, 0);
         editPanel = new ComponentEditor(applet.mainView, cx, this, 1);
         pastePanel = new ComponentEditor(applet.mainView, cx, this, 2);
         
         //Build File Choosers
         String filename = applet.kernel.properties[12].getProperty("DefaultDirectoryScreens");
         if(filename != null && filename.length() > 0)
         {
         	 File file = new File(filename);
 	    	 if(file.exists()) screenFileChooser.setInitialDirectory(file);
         }
 		
         filename = applet.kernel.properties[12].getProperty("DefaultDirectoryComponentExports");
         if(filename != null && filename.length() > 0)
         {
         	 File file = new File(filename);
 	    	 if(file.exists()) componentFileChooser.setInitialDirectory(file);
         }
         
         screenFileChooser.getExtensionFilters().add(new ExtensionFilter("Screen Layouts (*.bin)", new String[]{"*.bin"}));
         componentFileChooser.getExtensionFilters().add(new ExtensionFilter("Component Exports (*.cbin)", new String[]{"*.cbin"}));
         		
 		//Update Initial Mode
        modeSelector.selectMode(0);
        viewSelector.select(0);
        refreshMenuState();
	}
	
	// Adds sample runtime data used while designing layouts
	private void setupTestData()
	{
		if(applet.config.getSettingValue(24) == 0) return; //Sample runtime data disabled
		
		new SPDecoder(applet.primaryRegistry);
		new Vehicle(applet.primaryRegistry);
		
		GlobalData globalData = new GlobalData(applet.primaryRegistry);
		globalData.setStore(applet.secondaryRegistry);
		
		ModuleManager testModules = new ModuleManager(0, 0, null, applet.registeredItems);
		testModules.modules.add(new EcuSession(0, 0, null, new DiagSession(0, "CAN", "Engine Control Module", "Engine Control Module", null), null, null, null));
		applet.secondaryRegistry.addState(testModules, 0);
		
		ModuleRegistry testRegistry = new ModuleRegistry(true, 0, 0, null, applet.registeredItems, testModules);

		SystemDataListsInstruction dataLists = new SystemDataListsInstruction(0, 0, null, null, applet.registeredItems);
		dataLists.addEntry("Engine Control Module", "Powertrain List", 2, "RPM");
		dataLists.addEntry("Engine Control Module", "Powertrain List", 2, "Battery");
		dataLists.addEntry("Engine Control Module", "Powertrain List", 2, "Coolant");
		dataLists.addEntry("Engine Control Module", "Custom Data List", 4, "");
		
		testRegistry.dataList = new ProjectNode(0, "Design Test Data List", -1, "Design Test Data List", -1, "Fast");
		
		String[] names = {"Engine RPM", "Transmission RPM","Coolant Level", "Coolant Temperature"};
		String[] units = {"RPM", "RPM","F", "_"};
		
		for(int i = 0; i < names.length; i++)
		{
			ConversionItem item = new ConversionItem(-1, null, 1, applet.primaryRegistry, null);
			item.shortName = names[i];
			item.baseName = names[i];
			item.pidName = names[i];
			item.moduleName = "Engine Control Module";
			item.readSpec.name = units[i];
			testRegistry.modulesByName.put(item.pidName, item);
			testRegistry.moduleList.add(item);
			testRegistry.dataList.objects.add(item);
		}
		
		testRegistry.lookupModule(names[2], null).writeSpec.setTable("Full", new int[]{2, 1, 10}, new String[]{"Full", "Normal", "Empty"});
		
		testRegistry.groupKey = "Engine Control Module";
	
		applet.secondaryRegistry.addState(testRegistry, 1);
		
		DriveCycleInfo driveCycleInfo = new DriveCycleInfo(applet.secondaryRegistry, applet.primaryRegistry);
		for(int i = 0; i < 5; i++)
		{
			FaultCode fault = new FaultCode(i + 1, 32, 16);
			fault.texts[15] = "Engine Control Module";
			fault.texts[1]= "Engine Control Module";
			fault.texts[0]= "P000" + String.valueOf(i + 1);
			
			fault.calibration = new FaultCodeEntry(0, "");
			FormattedValue formattedVal = new FormattedValue();
			formattedVal.formats[0] = "Fault Code Status";
			fault.calibration.groups.add(formattedVal);
			driveCycleInfo.faults.add(fault);
		}
		
		//Add Test WEBInfo Dialog
		InstInitWEBInfo webInfo = new InstInitWEBInfo();
		webInfo.items.add(new InfoLink("WEB Info Button", "WEB Info Label"));
		applet.primaryRegistry.addState(webInfo, 18);
	}
	
	public void setScene(Scene scene)
	{
		this.scene = scene;
	}
	
	private void updatePaneVisibility()
	{
		if(applet.config.getSettingValue(14) > 0)	rightPane.setTop(toolBar.getNode());
		else rightPane.setTop(null);
		
		if(applet.config.getSettingValue(15) > 0) centerSidePane.setCenter(modeSelector.getNode());
		else centerSidePane.setCenter(null);
		
		if(applet.config.getSettingValue(16) > 0) centerSidePane.setLeft(viewSelector.getNode());
		else centerSidePane.setLeft(null);
		
		if(applet.config.getSettingValue(17) > 0) centerSidePane.setRight(gridPanel.getNode());
		else centerSidePane.setRight(null);
		
		if(applet.config.getSettingValue(18) > 0) sidePane.setRight(infoPanel.getNode());
		else sidePane.setRight(null);
		
		if(applet.config.getSettingValue(21) > 0) sidePane.setCenter(componentPalette.getNode());
		else sidePane.setCenter(null);
	}
	
	private void buildPreferences()
	{
		InstInitUserPreferences prefs = new InstInitUserPreferences(applet.primaryRegistry);	
		PreferenceSection group = prefs.addGroup("System");	
		
		PreferenceItem item = prefs.addItem(group, '\r', 0, "Max Number of Recent Files", 10, 4, "%d");
		item.minValue = 1;
		item.maxValue = 20;
		
		item = prefs.addItem(group, '\u0013', 0, "_", 1, 0, "");
		prefs.addOption(item, 0, 1, "Enable check for unsaved layout changes before closing the layout(recomendation: keep this checked to ensure that layout changes will NOT get lost)");
		
		item = prefs.addItem(group, '\u0016', 0, "_", 0, 0, "");
		prefs.addOption(item, 0, 1, "Use layout CSS file(this will be off permanently soon)");
		
		item = prefs.addItem(group, '\u0017', 0, "_", 1, 0, "");
		prefs.addOption(item, 0, 1, "Auto update layout after changing CSS properties (recommended)");
		
		item = prefs.addItem(group, '\u0018', 0, "_", 0, 0, "");
		prefs.addOption(item, 0, 1, "Create Sample Runtime Data");
		
		item = prefs.addItem(group, '\u001a', 0, "_", 0, 0, "");
		prefs.addOption(item, 0, 1, "Touch Sceeen Support");
		
		item = prefs.addItem(group, '\u001b', 0, "CSS Style", 0, 2, "");
		prefs.addOption(item, 0, 1, "Custom");
		prefs.addOption(item, 0, 0, "Base");
		
		group = prefs.addGroup("Display");
		
		item = prefs.addItem(group, '\u000e', 0, "_", 1, 0, "");
		prefs.addOption(item, 0, 1, "Show 'ToolBar' on the right");
		
		item = prefs.addItem(group, '\u000f', 0, "_", 1, 0, "");
		prefs.addOption(item, 0, 1, "Show 'ModeSelector' component on the top bar");
		
		item = prefs.addItem(group, '\u0010', 0, "_", 1, 3, "");
		prefs.addOption(item, 0, 1, "Show 'ViewSelector' component on the top bar");
		prefs.addOption(item, 0, 0, "Hide 'ViewSelector' component on the top bar");
		
		item = prefs.addItem(group, '\u0011', 0, "_", 1, 0, "");
		prefs.addOption(item, 0, 1, "Show 'ArrowModeSelect' component on the top bar");
		
		item = prefs.addItem(group, '\u0012', 0, "_", 1, 2, "");
		prefs.addOption(item, 0, 1, "Show 'ComponentSelect' component on the top bar");
		prefs.addOption(item, 0, 0, "Hide 'ComponentSelect' component on the top bar");
		
		item = prefs.addItem(group, '\u0015', 0, "Show 'AddNewComponents' component on the top bar", 1, 1, "");
		prefs.addOption(item, 0, 1, "Yes");
		prefs.addOption(item, 0, 0, "No");
		
		item = prefs.addItem(group, '\u0014', 0, "Default row height in pixes", 10, 4, "%d");
		item.minValue = 0;
		item.maxValue = 100;
	}
	
	private void buildMenus()
	{
		fileMenu = new Menu("_File");
        componentMenu = new Menu("_Component");
        layoutMenu = new Menu("_Layout");
        toolsMenu = new Menu("_Tools");
        cssMenu = new Menu("_CSS");
        expertMenu = new Menu("Expert");
        runtimeMenu = new Menu("_Runtime");
        helpMenu = new Menu("_Help");


        String spacer = "   ";
        newItem = new MenuItem("_New" + spacer);
        newItem.setAccelerator(KeyCombination.keyCombination("Ctrl+N"));
        newItem.setOnAction(new NewLayoutHandler(this));
        openItem = new MenuItem("_Open" + spacer);
        openItem.setAccelerator(KeyCombination.keyCombination("Ctrl+O"));
        openItem.setOnAction(new ResetHandler(this));
        saveItem = new MenuItem("_Save" + spacer);
        saveItem.setAccelerator(KeyCombination.keyCombination("Ctrl+S"));
        saveItem.setOnAction(new DisableHandler(this));
        saveAsItem = new MenuItem("Save As" + spacer);
        saveAsItem.setOnAction(new EnableHandler(this));
        exitItem = new MenuItem("E_xit" + spacer);        
        exitItem.setAccelerator(KeyCombination.keyCombination("Ctrl+X"));
        exitItem.setOnAction(new BackHandler(this));
        recentMenu = new Menu("_Recent");
        preferencesItem = new MenuItem("_Preferences");
        preferencesItem.setAccelerator(KeyCombination.keyCombination("Ctrl+P"));
        preferencesItem.setOnAction(new NextHandler(this));
        
        fileMenu.getItems().addAll(newItem, openItem, new SeparatorMenuItem(), saveItem, saveAsItem, new SeparatorMenuItem(), recentMenu, new SeparatorMenuItem(), preferencesItem, new SeparatorMenuItem(), exitItem);

        copyItem = new MenuItem("_Copy");
        copyItem.setAccelerator(KeyCombination.keyCombination("Ctrl+C"));
        copyItem.setOnAction(new EnableActionHandler(this));
        cutItem = new MenuItem("_Cut");
        cutItem.setOnAction(new ResetActionHandler(this));
        pastePreviewItem = new MenuItem("Paste Preview");
        pastePreviewItem.setOnAction(new ShowDescriptionHandler(this));
        pasteItem = new MenuItem("_Paste");
        pasteItem.setAccelerator(KeyCombination.keyCombination("Ctrl+V"));
        pasteItem.setOnAction(new ClearDescriptionHandler(this));
        pasteSpecialItem = new MenuItem("Paste Spec_ial");
        pasteSpecialItem.setOnAction(new ResetDetailsHandler(this));
        exportItem = new MenuItem("_Export");
        exportItem.setOnAction(new DisableEditHandler(this));
        importPreviewItem = new MenuItem("Import Preview");
        importPreviewItem.setOnAction(new MoveUpHandler(this));
        importItem = new MenuItem("_Import");
        importItem.setOnAction(new MoveDownHandler(this));
        showNextCardItem = new MenuItem("_Show Next Card");
        showNextCardItem.setOnAction(new MoveDownHandler(this));
        viewPropertiesItem = new MenuItem("View _Properties");
        viewPropertiesItem.setOnAction(new ShowPropertyPanelHandler(this));

        componentMenu.getItems().addAll(copyItem, cutItem, new SeparatorMenuItem(), pastePreviewItem, pasteItem, pasteSpecialItem, new SeparatorMenuItem(), exportItem, importPreviewItem, importItem, new SeparatorMenuItem(), showNextCardItem, new SeparatorMenuItem(), viewPropertiesItem);

        layoutPropertiesItem = new MenuItem("View _Properties");
        layoutPropertiesItem.setOnAction(new ShowListPanelHandler(this));
        refreshCssItem = new MenuItem("Refresh _CSS");
        refreshCssItem.setAccelerator(KeyCombination.keyCombination("Ctrl+R"));
        refreshCssItem.setOnAction(new RefreshDisplayHandler(this));
        layoutReportsMenu = new Menu("_Reports");
        cssTagsItem = new MenuItem("CSS Tags");
        cssTagsItem.setOnAction(new ReportCssTagsHandler(this));
        cssTagsByComponentItem = new MenuItem("CSS Tags by component");
        cssTagsByComponentItem.setOnAction(new ReportComponentCssHandler(this));
        unusedMappingItem = new MenuItem("Unused mapping tags");
        unusedMappingItem.setOnAction(new StartHandler(this));
        componentsReportItem = new MenuItem("Components");
        componentsReportItem.setOnAction(new PauseHandler(this));
        
        layoutReportsMenu.getItems().addAll(cssTagsItem, componentsReportItem, cssTagsByComponentItem, unusedMappingItem);
        deleteUnusedCssMapItem = new MenuItem("Delete Unused CSS Maps");
        deleteUnusedCssMapItem.setOnAction(new ShowHandler(this));
        
        layoutMenu.getItems().addAll(layoutPropertiesItem, refreshCssItem, layoutReportsMenu, deleteUnusedCssMapItem);

        groupItem = new MenuItem("_Group");
        groupItem.setAccelerator(KeyCombination.keyCombination("Ctrl+G"));
        groupItem.setOnAction(new JumpHandler(this));
        modeSelectMenu = new Menu("_Mode Select");
        
        modeRadioItem0 = new RadioMenuItem(ModeSelector.MODE_NAMES[0]);
        modeRadioItem0.setToggleGroup(modeToggleGroup);
        modeRadioItem0.setOnAction(new StateZeroHandler(this));
        modeRadioItem1 = new RadioMenuItem(ModeSelector.MODE_NAMES[1]);
        modeRadioItem1.setToggleGroup(modeToggleGroup);
        modeRadioItem1.setOnAction(new StateOneHandler(this));
        modeRadioItem2 = new RadioMenuItem(ModeSelector.MODE_NAMES[2]);
        modeRadioItem2.setToggleGroup(modeToggleGroup);
        modeRadioItem2.setOnAction(new StateTwoHandler(this));
        modeSelectMenu.getItems().addAll(modeRadioItem0, modeRadioItem1, modeRadioItem2);
        
        viewSelectMenu = new Menu("_View Select");
        
        viewRadioItem0 = new RadioMenuItem(ViewSelector.VIEW_NAMES[0]);
        viewRadioItem0.setToggleGroup(viewToggleGroup);
        viewRadioItem0.setOnAction(new ModeZeroHandler(this));
        viewRadioItem1 = new RadioMenuItem(ViewSelector.VIEW_NAMES[1]);
        viewRadioItem1.setToggleGroup(viewToggleGroup);
        viewRadioItem1.setOnAction(new ModeOneHandler(this));
        viewRadioItem2 = new RadioMenuItem(ViewSelector.VIEW_NAMES[2]);
        viewRadioItem2.setToggleGroup(viewToggleGroup);
        viewRadioItem2.setOnAction(new ModeTwoHandler(this));
        nextViewItem = new MenuItem("Next _View");
        nextViewItem.setAccelerator(KeyCombination.keyCombination("Ctrl+W"));
        nextViewItem.setOnAction(new ModeStopHandler(this));
        nextModeItem = new MenuItem("Next _Mode");
        nextModeItem.setAccelerator(KeyCombination.keyCombination("Ctrl+M"));
        nextModeItem.setOnAction(new ModeResetHandler(this));
        viewSelectMenu.getItems().addAll(viewRadioItem0, viewRadioItem1, viewRadioItem2);
        
        toolsMenu.getItems().addAll(groupItem, new SeparatorMenuItem(), modeSelectMenu, nextModeItem, new SeparatorMenuItem(), viewSelectMenu, nextViewItem);

        componentCssItem = new MenuItem("Componen_t CSS");
        componentCssItem.setAccelerator(KeyCombination.keyCombination("Ctrl+T"));
        componentCssItem.setOnAction(new RestartHandler(this));
        manageGenericCssItem = new MenuItem("Manage _Generic CSSs");
        manageGenericCssItem.setOnAction(new StopHandler(this));
        cssReportsMenu = new Menu("_Reports");
        allGenericCssItem = new MenuItem("All _Generic CSSs");
        allGenericCssItem.setOnAction(new LoadHandler(this));
        unassignedGenericCssItem = new MenuItem("Unassigned _Generic CSSs");
        unassignedGenericCssItem.setOnAction(new SaveHandler(this));
        assignedGenericCssItem = new MenuItem("Assigned _Generic CSSs");
        assignedGenericCssItem.setOnAction(new ExitHandler(this));
        cssReportsMenu.getItems().addAll(allGenericCssItem, unassignedGenericCssItem, assignedGenericCssItem);
        deleteUnusedGenericCssItem = new MenuItem("Delete Unused _Generic CSSs");
        deleteUnusedGenericCssItem.setOnAction(new CancelHandler(this));
        
        cssMenu.getItems().addAll(componentCssItem, manageGenericCssItem, cssReportsMenu, deleteUnusedGenericCssItem);
        
        openRuntimeCssItem = new MenuItem("Open Runtime _CSS File");
        openRuntimeCssItem.setOnAction(new ApplyHandler(this));
        openDesignCssItem = new MenuItem("Open Design _CSS File");
        openDesignCssItem.setOnAction(new ResetAllHandler(this));
        openCssMapItem = new MenuItem("Open CSS _Map File");
        openCssMapItem.setOnAction(new ClearHandler(this));
        openLayoutCssItem = new MenuItem("Open Layout CSS File");
        openLayoutCssItem.setOnAction(new ToggleHandler(this));
        expertMenu.getItems().addAll(openRuntimeCssItem, openDesignCssItem, openCssMapItem, openLayoutCssItem);
        
        showLayoutItem = new MenuItem("_Show Layout");
        showLayoutItem.setOnAction(new InitHandler(this));
        updateLayoutItem = new MenuItem("_Update Layout");
        updateLayoutItem.setOnAction(new RebuildLayoutHandler(this));
        performOscItem = new MenuItem("_Perform GUI OSC");
        performOscItem.setOnAction(new ShowVciDialogHandler(this));
        runtimeMenu.getItems().addAll(showLayoutItem, updateLayoutItem, new SeparatorMenuItem(), performOscItem);
        
        utilityHelpItem = new MenuItem("_Utility Help");
        utilityHelpItem.setOnAction(new ApplyHandler(this));
        cssGuideItem = new MenuItem("_CSS Guide");
        cssGuideItem.setOnAction(new ResetAllHandler(this));
        cssTutorialItem = new MenuItem("_CSS Tutorial");
        cssTutorialItem.setOnAction(new OpenCssTutorialDocsHandler(this));
        aboutItem = new MenuItem("_About");
        aboutItem.setOnAction(new EditHandler(this));
        helpMenu.getItems().addAll(utilityHelpItem, new SeparatorMenuItem(), cssGuideItem, cssTutorialItem, new SeparatorMenuItem(), aboutItem);

        menuBar.getMenus().addAll(fileMenu, componentMenu, layoutMenu, toolsMenu, cssMenu, expertMenu, runtimeMenu, helpMenu);
        menuBar.getStyleClass().add("MENU_BAR");
        
        viewItems = new MenuItem[]{modeSelectMenu, viewSelectMenu, nextViewItem, nextModeItem};
        layoutItems = new MenuItem[]{layoutReportsMenu, deleteUnusedCssMapItem, openLayoutCssItem, showLayoutItem, updateLayoutItem, performOscItem};
	}

	final void refreshDisplay()
	{
		layoutManager.applyDefaultStyle();
	}
	
	protected void updateAlignmentTools()
	{
		//Check If Selected Components Satisfy Prerequisites
		if(currentLayout == null || currentLayout.getSelectedPanel() == null || currentLayout.selectedPanels == null || currentLayout.selectedPanels.size() == 0) return;
		
		boolean horizontal = true;
		boolean vertical = true;
		boolean type = true;
		
		for(int i = 0; i < currentLayout.selectedPanels.size(); i++)
		{
			//Verify Parents
			if(!currentLayout.selectedPanels.get(i).state.container.equals(currentLayout.getSelectedPanel().state.container)) 
			{
				horizontal = false;
				vertical = false;
				break;
			}
		
			//Verify Types
			if(currentLayout.selectedPanels.get(i).state.id != currentLayout.getSelectedPanel().state.id) 
			{
				type = false;
				break;
			}
		}
		
		//1) At least two components are needed for positioning
		if(currentLayout.selectedPanels.size() < 2) horizontal = vertical = false;
		
		//2) Verify Horizontal Position
		if(horizontal)
		{
			//Check If Component Is Left Of Source
			if(currentLayout.selectedPanels.get(0).state.x < currentLayout.getSelectedPanel().state.x) horizontal = false;
			if(horizontal)
			{
				for(int i = 1; i < currentLayout.selectedPanels.size(); i++)
				{
					//Check If Component Is Behind Previous Component
					if(currentLayout.selectedPanels.get(i).state.x < currentLayout.selectedPanels.get(i - 1).state.x + currentLayout.selectedPanels.get(i - 1).state.width)
					{
						horizontal = false;
						break;
					}
				}
			}
		}
		
		//3) Verify Vertical Position
		if(vertical)
		{
			//Check If Component Is Above Source
			if(currentLayout.selectedPanels.get(0).state.y < currentLayout.getSelectedPanel().state.y + currentLayout.getSelectedPanel().state.height) vertical = false;
			if(vertical)
			{
				for(int i = 1; i < currentLayout.selectedPanels.size(); i++)
				{
					//Check If Component Is Above Previous Component
					if(currentLayout.selectedPanels.get(i).state.y < currentLayout.selectedPanels.get(i - 1).state.y + currentLayout.selectedPanels.get(i - 1).state.height)
					{
						vertical = false;
						break;
					}
				}
			}
		}
		
		alignmentTools.show(horizontal, vertical, type);
	}
	
	protected void pasteComponentFile()
	{
		String filePath = chooseOpenFile(COMPONENT_FILE_TYPE);
		if(filePath.length() == 0) return;
		BinaryFileWriter2 writer = new BinaryFileWriter2(applet.primaryRegistry);
		writer.load(filePath);
		
		TraceBlock block = writer.blockAt(4); 
		if(block == null || block.records.size() == 0) return;
		pasteLayout(((LayoutTrace)block.records.get(0)).layout);
	}
	
	protected void previewComponentFile()
	{
		String filePath = chooseOpenFile(COMPONENT_FILE_TYPE);
		if(filePath.length() == 0) return;
		BinaryFileWriter2 writer = new BinaryFileWriter2(applet.primaryRegistry);
		writer.load(filePath);
		
		TraceBlock block = writer.blockAt(4); 
		if(block == null || block.records.size() == 0) return;
		showPastePreview(((LayoutTrace)block.records.get(0)).layout);
	}
	
	protected void showPastePreview(LayoutPanel layout)
	{
		if(layout == null)
		{
			new MessageDialog("Paste Preview Error", "System error 01.", 1, applet.mainView);
			return;
		}
		
		@SuppressWarnings("unused")
		PastePreviewWindow window = new PastePreviewWindow(layout);
	}
	
	protected void pasteLayout(LayoutPanel layout)
	{
		if(layout == null || currentLayout == null || modeSelector.getSelectedMode() != 1)
		{
			new MessageDialog("Paste Error", "System error 01." , 1, applet.mainView);  
			return;
		}
		
		//Check If Component Exists On Source Layout
		LayoutComponent component = layout.getFirstPanel();
		if(component == null) 
		{
			new MessageDialog("Paste Error", "System error 02." , 1, applet.mainView);  
			return;
		}
		
		//Check If Type Exists On Local Layout
		if(layoutManager.componentFactory.getPresetItem(component.state.id) == null) 
		{
			new MessageDialog("Paste Error", "System error 03." , 1, applet.mainView);  
			return;
		}
		
		ArrayList<LayoutComponent> list = currentLayout.getVisiblePanels(null);
		if(list.size() == 0)
		{
			new MessageDialog("Paste Error", "System error 04." , 1, applet.mainView);  
			return;
		}
		
		layout.updateAllPanels();
		applet.kernel.loadFile(15);
		boolean styleChanged = false;
		
		//Begin Pasting Components
		for(int i = 0; i < 1; i++)
		{
			//Copy Object
			ComponentDescriptor c = component.state.copy();
			c.structure = currentLayout;
			c.container = list.get(i);
			c.className = c.container.state.name;
			
			LayoutComponent copy = layoutManager.componentFactory.createChild(c, applet.primaryRegistry);
			copy.copyDefaults();
			component.copyValuesTo(copy);
			currentLayout.makeUniqueName(copy);
			
			pastePanel.show(copy);					//Apply Settings After Name Has Been Changed	
			copy.applyAllValues();
			
			//Load Custom Values IF Types Match
			boolean change = component.applyCollected(copy);
			styleChanged = change;
			
			layout.resetAllPanels();
		
			layout.renamePanel(component, copy.state.name);
			
			//Load Child Components 
			for(int j = 1; j < layout.panels.size(); j++)
			{
				component = layout.panels.get(j);	
				
				//Copy Object
				c = component.state.copy();
				copy = layoutManager.componentFactory.createChild(c, applet.primaryRegistry);
				copy.copyDefaults();
				component.copyValuesTo(copy);
				currentLayout.makeUniqueName(copy);
				
				//Set Name On Source As well
				layout.renamePanel(component, copy.state.name);
				currentLayout.addToSelection(copy);
				currentLayout.addPanel(copy);
				copy.attachChild(copy.state.container, 0);
				
				copy.applyAllValues();
				copy.updateStyleFor(null);
				
				//Load Custom Values IF Types Match
				change = component.applyCollected(copy);
				
				copy.state.structure.setPanelMode(1);
			}
		
			layout.resetAllPanels();
			infoPanel.showLayout(currentLayout); 
			
			layoutChanged = true;
			
			//Save CSS Changes If Style Has Changed
			if(change || styleChanged) 
			{
				applet.kernel.saveFile(15);
			}
		}
	}
	
	protected void copyLayout()
	{
		if(prepareLayoutData(true)) //Remove Original After Copying
		{
			deleteSelected(false);
		}
	}
	
	private int getComponentKind(LayoutComponent panel)
	{
		if(panel.state.container.state.layoutType == 3) return 3;
		else if(panel.state.container.state.layoutType == 0) return 0;
		else return 1;
	}
	
	protected boolean prepareLayoutData(boolean isCopyCommand)
	{
		//Validate All Preconditions
		if(currentLayout == null || currentLayout.getSelectedPanel() == null || currentLayout.getSelectedPanel().state.container == null) return false;
		LayoutPanel newLayout = null;
		
		//Create working layout based on command
		if(isCopyCommand)
		{
			copySource = new LayoutPanel(COPY_LAYOUT_KEY, 1, getComponentKind(currentLayout.getSelectedPanel()), null, applet.primaryRegistry);
			newLayout = copySource;
		}
		else
		{
			newLayout = new LayoutPanel(EXPORT_LAYOUT_KEY, 0, getComponentKind(currentLayout.getSelectedPanel()), null, applet.primaryRegistry);
		}
		
		//Get List of Components to Post
		ArrayList<LayoutComponent> list = currentLayout.getChildPanels(currentLayout.getSelectedPanel());
		if(list == null || list.size() == 0) return false;
		applet.kernel.loadFile(15);
		
		//Begin Copying Components
		for(int i = 0; i < list.size(); i++)
		{
			LayoutComponent component = list.get(i);
			
			//Copy Object
			ComponentDescriptor c = component.state.copy();
			LayoutComponent copy = layoutManager.componentFactory.createChild(c, applet.primaryRegistry);
			
			newLayout.addPanel(copy);
			newLayout.addToSelection(copy);
			copy.attachChild(copy.state.container, 1);
			copy.updateStyleFor(null);
			
			//Copy All Values
			component.collectProperties(copy);
			component.copyValuesTo(copy);
			copy.applyAllValues();
		}
		
		//Either Prepare Copy or Export Layout Data
		if(isCopyCommand)
		{
			refreshMenuState();
		}
		else
		{
			saveLayoutFile(currentLayout.name + "_" + currentLayout.getSelectedPanel().state.name, newLayout, COMPONENT_FILE_TYPE, true);
		}
		
		return true;
	}
	
	protected void createUserPreference()
	{
		LayoutComponent userPreferenceScherm = layoutManager.componentFactory.createChild(new ComponentDescriptor(1, 54), applet.primaryRegistry); 
		userPreferenceScherm.state.x = applet.config.getLayoutValue(18);
		userPreferenceScherm.state.y = applet.config.getLayoutValue(19);
		userPreferenceScherm.state.width = applet.config.getLayoutValue(20);
		userPreferenceScherm.state.height = applet.config.getLayoutValue(21);
		
		userPreferenceScherm.state.page = 1;
		userPreferenceScherm.state.flags = 0;
		userPreferenceScherm.attachTo(null);
		
		LayoutComponent userPreferencePanel = userPreferenceScherm.layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 109), applet.primaryRegistry);
		userPreferencePanel.state.name = "DESIGN_USER_PREF";
		userPreferencePanel.state.targetIndex = 0;
		
		userPreferencePanel.attachTo(userPreferenceScherm);
		userPreferenceScherm.onLayoutChange();
		
		//Refresh List
		updatePaneVisibility();
		updateRecentMenu();
	}
	
	@Override
	public void renameLayout(String name)
	{
		if(currentLayout != null)
		{
			for(int i = 0; i < currentLayout.panels.size(); i++)
			{
				LayoutComponent panel = currentLayout.panels.get(i);
				
				if(panel.state.className.compareTo(currentLayout.name) == 0)
				{
					panel.state.className = name;
				}
			}
			
			currentLayout.name = name;
			stage.setTitle("Norvane Screen Configuration Uility - " + currentLayout.name);
		}
	}
	
	@Override
	public void setNotes(String s)
	{
		if(currentLayout != null) currentLayout.title = s;
	}
	
	@Override
	public void setHeading(String s)
	{
		if(currentLayout != null) currentLayout.setString(1, s);
	}
	
	@Override
	public void setCaption(String s)
	{
		if(currentLayout != null) currentLayout.setString(0, s.trim().length() > 0 ? s : null);
	}
	
	@Override
	public void setPosition(int position)
	{
		if(currentLayout != null) currentLayout.setFlags(position);
	}
	
	@Override
	public void addNewComponent(String name, int type, int settingsIndex, String caption, String notes, String heading)
	{
		LayoutPanel cx = new LayoutPanel(name, type, settingsIndex, null, applet.primaryRegistry);
		cx.title = notes;
		loadLayout(cx);		
		cx.setString(1, heading);
		
		modeSelector.selectMode(2);
		layoutChanged = true;
	}

	@Override
	public void addComponent(LayoutComponent component)
	{
		//Add To Its Layout
		component.state.structure.addPanel(component);
		
		//Attach To Parent
		component.attachChild(component.state.container, 0);
		component.updateStyleFor(null);
		
		component.state.structure.setPanelMode(1);
		infoPanel.showLayout(currentLayout);
		componentViewPane.setLayout(currentLayout);
		layoutViewPane.setLayout(currentLayout);
		component.state.structure.setSelectedPanel(component);
		Platform.runLater(new StateReadyTask(this));
	}
	
	void processStepEvent(ComponentEvent2 event) 
	{
		if (event.type == 6) 
		{
			infoPanel.showComponent(currentLayout.getSelectedPanel());
			refreshMenuState();
		} 
		else if (event.type == 18) 
		{
			refreshMenuState();
		} 
		else if (event.type == 7) 
		{
			layoutChanged = true;
			infoPanel.showComponent(currentLayout.getSelectedPanel());
			refreshMenuState();
		} 
		else if (event.type == 8) 
		{
			infoPanel.showComponent(currentLayout.getFocusedPanel());
			showPropertyPanel();
		} 
		else if (event.type == 9) 
		{
			OptionMenu menu = componentPalette.getSelectedType();
			if(menu == null) return;
			
			layoutChanged = true;
			ComponentEvent3 eventComplex = (ComponentEvent3)event;
			
			int suffix = 1;
			String name = menu.menuName + suffix;
			while(currentLayout.getPanelByName(name) != null) name = menu.menuName + ++suffix;
		
			//Create Descriptor
			ComponentDescriptor desc = new ComponentDescriptor(1);
			desc.caption = name;
			desc.name = name;	
			desc.id = menu.order;
			desc.description = "";
			desc.x = eventComplex.callback.x;
			desc.y = eventComplex.callback.y;
			desc.width = eventComplex.callback.width;
			desc.height = eventComplex.callback.height;
			desc.container = eventComplex.callback.container; 
			if(desc.container == null) desc.container = currentLayout.getDisplayPanel();
			desc.className = desc.container.state.name;
		
			LayoutComponent panel = layoutManager.componentFactory.createChild(desc, applet.primaryRegistry);
			panel.copyDefaults();
			panel.state.structure = currentLayout;

			if(panel.state.structure.getVisiblePanels(panel).size() == 0) 
			{
				new MessageDialog("Component Creation Error", "Can NOT add any more components!!!\nVerify your Layout and Components settings.", 1, applet.mainView);
				return;
			}
			
			createPanel.show(panel);
		}
		else if(event.type == 19)
		{
			layoutChanged = true;
		}
	}
	
	private File chooseSaveFile(String name, int type)
	{
		FileChooser chooser = type == SCREEN_FILE_TYPE ? screenFileChooser : componentFileChooser;
		String fileKey = type == SCREEN_FILE_TYPE ? "DefaultDirectoryScreens" : "DefaultDirectoryComponentExports";
		
		chooser.setInitialFileName(name);
		File file = chooser.showSaveDialog(null);
		
		if(file != null)
		{
			//Assign File Parent As Default Directory
			chooser.setInitialDirectory(file.getParentFile());
			applet.kernel.properties[12].setProperty(fileKey, file.getParentFile().getPath());
			applet.kernel.saveFile(12); //Save Changes		
		}
		
		return file;
	}

	private String chooseOpenFile(int type)
	{
		FileChooser chooser = type == SCREEN_FILE_TYPE ? screenFileChooser : componentFileChooser;
		String fileKey = type == SCREEN_FILE_TYPE ? "DefaultDirectoryScreens" : "DefaultDirectoryComponentExports";
		
		File file = chooser.showOpenDialog(null);
		
		if(file != null)
		{
			chooser.setInitialDirectory(file.getParentFile());
			applet.kernel.properties[12].setProperty(fileKey, file.getParentFile().getPath());
			applet.kernel.saveFile(12); //Save Changes		
			return file.getPath();
		}
		
		return "";
	}
	
	private boolean saveLayoutFile(String fileName, LayoutPanel layout, int type, boolean isDialogSave)
	{
		if(layout == null) return false;
		
		//Determine File Name to Use
		String filename = type == SCREEN_FILE_TYPE ? layout.name + ".bin" : (fileName + ".cbin");
		
		File file = null;
		if(isDialogSave) file = chooseSaveFile(filename, type); //Force Dialog
		else if(layout.file != null) file = layout.file; else file = chooseSaveFile(filename, type);
		
		if(file == null) return false;
		BinaryFileWriter2 writer = new BinaryFileWriter2(applet.primaryRegistry);
		TraceBlock block = writer.getBlock(4);
		
		LayoutTrace trace = new LayoutTrace(4, 1, applet.primaryRegistry);
		trace.setLayout(layout);
		block.addRecord(trace);
		writer.save(file.getPath());
		
		layout.file = file;
		if(type == SCREEN_FILE_TYPE)
		{
			applet.kernel.addRecentFile(applet.config, file.getPath());
			updateRecentMenu();
			layoutChanged = false;
		}
		
		return true;
	}

	private boolean confirmSaveChanges()
	{
		//Store Last Selected Component
		if(currentLayout != null && currentLayout.getFocusedPanel() != null) 
		{
			applet.kernel.properties[12].setProperty("DefaultLayoutComponent_" + currentLayout.name, currentLayout.getFocusedPanel().state.name);
			applet.kernel.saveFile(12);	
		}
		
		//Don't Show Msg IF Preference Set To Not Show
		if(applet.config.getSettingValue(19) == 0) return false;
		
		if(layoutChanged)
		{
			MessageDialog msg = new MessageDialog("Save changes?", "The current layout has changed. Press Yes to save the changes, or No to discard them.?", 0, applet.mainView);
			if(msg.result == 2) return false;
			else if(msg.result == 1) if(!saveLayoutFile(null, currentLayout, SCREEN_FILE_TYPE, false)) return true;
		}
		
		return false;
	}
	
	public void handleKeyPress(KeyEvent event)
	{
		if(currentLayout == null) return;
		
		//Handle Keys
		if(event.getCode() == KeyCode.F11) //Show Properties Panel
        {
        	if(toolBar.isButtonEnabled(3)) showPropertyPanel();
        }
        else if(event.getCode() == KeyCode.F12) //Show List Panel
        {
        	if(toolBar.isButtonEnabled(4)) showListPanel();
        }
        else if(event.getCode() == KeyCode.ESCAPE) //ESC: Deselect Component And Switch To View Mode
        {
        	if(modeSelector.getSelectedMode() != 0) modeSelector.selectMode(0);
        }
        else if(event.getCode() == KeyCode.DELETE) //Remove Selected Component
        {
        	if(toolBar.isButtonEnabled(5)) deleteSelected(true);
        }
        else if(event.getCode() == KeyCode.RIGHT || event.getCode() == KeyCode.LEFT || event.getCode() == KeyCode.UP || event.getCode() == KeyCode.DOWN) //Select Next Control
        {
        	if(modeSelector.getSelectedMode() != 1) modeSelector.selectMode(1);
        	currentLayout.setSelectedPanel(currentLayout.nextPanel(event.getCode() == KeyCode.RIGHT || event.getCode() == KeyCode.UP));
        }
	}
	
	void processTestResult(SelectionEvent event)
	{
		handleKeyPress(event.fxKeyEvent);
	}
	
	private void loadLayout(LayoutPanel layout)
	{
		layoutChanged = false;
		
		//Enable Delete Layout Button
		toolBar.setButtonEnabled(2, true);
		layoutManager.clearLayouts();
		currentLayout = layout;
		
		layoutManager.addLayout(layout);
		componentViewPane.setLayout(currentLayout);
		layoutViewPane.setLayout(currentLayout);
		
		stage.setTitle("Norvane Screen Configuration Uility - " + layout.name);

		currentLayout.eventListener = new StepListener(this);
        currentLayout.keyListener = new ResultListener(this);
		infoPanel.showLayout(currentLayout);
		
		componentViewPane.setLayout(currentLayout);
		layoutViewPane.setLayout(currentLayout);
	}
	
	private void updateRecentMenu()
	{
		if(currentLayout == null) saveItem.setDisable(true); else saveItem.setDisable(false);
		
		ArrayList<String> files = applet.kernel.getRecentFiles(applet.config);
		if(files == null || files.size() == 0)
		{
			recentMenu.getItems().clear();
			recentMenu.setDisable(true);
		}
		else
		{
			recentMenu.setDisable(false);
			
			//Ensure That All Items In List Are Correct
			for(int i = 0; i < files.size(); i++)
			{
				File file = new File(files.get(i));
					
				if(i < recentMenu.getItems().size())
				{
					MenuItem item = recentMenu.getItems().get(i);
					item.setId(files.get(i));
					item.setText(String.valueOf(i) + ". " + file.getName());
				}
				else //Create New Menu Item
				{
					MenuItem item = new MenuItem(String.valueOf(i) + ". " + file.getName());
					if(i < 10) item.setAccelerator(KeyCombination.keyCombination("Ctrl+" + String.valueOf(i)));
					item.setId(files.get(i));
					item.setOnAction(new ForwardHandler(this));
					recentMenu.getItems().add(item);
				}
			}
			
			//Clear Extra Items
			while(recentMenu.getItems().size() > files.size()) recentMenu.getItems().remove(recentMenu.getItems().size() - 1);
		}
	}

	protected void openRecentItem(ActionEvent event)
	{
		File file = new File(((MenuItem)event.getSource()).getId());
		
		if(!file.exists())
		{
			new MessageDialog("File Open Error", "File: " + file.getPath() + "\ndoes not exists", 1, applet.mainView);
			return;
		}
		
		openLayoutFile(file.getPath());
	}
	
	private void applyLayoutChange(boolean openLocalGroup, boolean openGlobalGroup)
	{
		if(currentLayout == null) return;
		currentLayout.clearSelection();
		layoutManager.setFlags(openLocalGroup, openGlobalGroup);
		layoutManager.forwardMode = openGlobalGroup;
		currentLayout.setSelectedPanel(openLocalGroup ? currentLayout.getFocusedPanel() : null);	
		refreshMenuState();
	}
	
	private void refreshMenuState()
	{
		updateRecentMenu();
		
		//Disable Everything To Start
		toolBar.setButtonEnabled(6, false);
		toolBar.setButtonEnabled(5, false);
		toolBar.setButtonEnabled(3, false);
		toolBar.setButtonEnabled(4, false);
		layoutPropertiesItem.setDisable(true);
		refreshCssItem.setDisable(true);
		viewPropertiesItem.setDisable(true);
		copyItem.setDisable(true);
		cutItem.setDisable(true);
		pasteItem.setDisable(true);
		pasteSpecialItem.setDisable(true);
		pastePreviewItem.setDisable(true);
		exportItem.setDisable(true);
		importPreviewItem.setDisable(true);
		importItem.setDisable(true);
		showNextCardItem.setDisable(true);
		groupItem.setDisable(true);
		componentCssItem.setDisable(true);
		for(int i = 0; i < viewItems.length; i++) 	viewItems[i].setDisable(true);
		for(int i = 0; i < layoutItems.length; i++) layoutItems[i].setDisable(true);
		
		//Enable Items Based On Current Status
		if(currentLayout != null)
		{
			//Enable Mode Menu Items
			for(int i = 0; i < viewItems.length; i++) viewItems[i].setDisable(false);
			toolBar.setButtonEnabled(4, true);
			layoutPropertiesItem.setDisable(false);
			refreshCssItem.setDisable(false);
		}

		if(currentLayout != null && currentLayout.panels.size() > 0) //Layout Has Components
		{
			toolBar.setButtonEnabled(3, true);
			viewPropertiesItem.setDisable(false);
			componentCssItem.setDisable(false);
		}
		
		if(currentLayout != null && modeSelector.getSelectedMode() == 1) //Import Menu Items
		{
			importItem.setDisable(false);
			importPreviewItem.setDisable(false);
		}

		if(currentLayout != null && copySource != null && modeSelector.getSelectedMode() == 1) //Paste Menu Items
		{
			pasteItem.setDisable(false);
			pastePreviewItem.setDisable(false);
			pasteSpecialItem.setDisable(false);
		}
		
		if(currentLayout != null) //Layout Menu Items
		{
			for(int i = 0; i < layoutItems.length; i++) layoutItems[i].setDisable(false);
		}
		
		if(currentLayout != null && currentLayout.getSelectedPanel() != null)
		{			
			if(currentLayout.getSelectedPanel().children == null || currentLayout.getSelectedPanel().children.size() == 0)
			{
				toolBar.setButtonEnabled(5, true);
			}
			
			toolBar.setButtonEnabled(6, true);
			showNextCardItem.setDisable(false);
			
			if(modeSelector.getSelectedMode() == 1)
			{
				copyItem.setDisable(false);
				cutItem.setDisable(false);
				exportItem.setDisable(false);
			}
			
			if(currentLayout.selectedPanels.size() > 0) groupItem.setDisable(false); 
		}
	}
	
	//Sets Mode to Command
	@Override
	public void setMode(int mode)
	{
		if(currentLayout == null) 
		{
			//Disable All Buttons
			for(int i = 2; i <= 6; i ++) toolBar.setButtonEnabled(i, false);
			headerBox.getChildren().remove(sidePane);
			return;
		}
		else
		{
			headerBox.getChildren().remove(sidePane);
			headerBox.getChildren().add(sidePane);
		}
		
		if(mode == 0) //Mode View
		{
			if(!modeRadioItem0.isSelected()) modeRadioItem0.setSelected(true);	
			viewSelector.select(0);
			setCursor(Cursor.DEFAULT);
			gridPanel.setSelected(false);
			componentPalette.deactivate();
			applyLayoutChange(false, false);
		}
		else if(mode == 1) //Mode Select
		{
			if(!modeRadioItem1.isSelected()) modeRadioItem1.setSelected(true);
			gridPanel.setSelected(true);
			applyLayoutChange(true, false);
			componentPalette.deactivate();
			infoPanel.showLayout(currentLayout);
			componentViewPane.setLayout(currentLayout);
			layoutViewPane.setLayout(currentLayout);
		}
		else if(mode == 2) 	//Mode Create
		{
			if(!modeRadioItem2.isSelected()) modeRadioItem2.setSelected(true);
			if(!viewRadioItem0.isSelected()) viewRadioItem0.setSelected(true);
			setCursor(Cursor.DEFAULT);
			gridPanel.setSelected(false);
			componentPalette.activate();
			applyLayoutChange(false, true);
		}
	}
	
	@Override
	public void deselectAll()
	{
		if(currentLayout == null) return;
		currentLayout.refresh();
	}
	
	@Override
	public void deleteSelected(boolean showComfirmMsg)
	{
		if(currentLayout == null) return;
		LayoutComponent panel = currentLayout.getSelectedPanel();
		if(panel == null) return;
		
		if(showComfirmMsg)
		{
			MessageDialog msg = new MessageDialog("Delete Confirmation Screen", "Are Sure you want to delete component: " + panel.state.name + " ?", 0, applet.mainView);
			if(msg.result != 1) return;
		}
		
		currentLayout.removePanel(panel);
		currentLayout.setSelectedPanel(currentLayout.nextPanel(true));
		markLayoutChanged();
		infoPanel.showLayout(currentLayout);
		componentViewPane.setLayout(currentLayout);
		layoutViewPane.setLayout(currentLayout);
	}
	
	@Override
	public void exitApplication()
	{
		if(confirmSaveChanges()) return;
		System.exit(0);
	}

	@Override
	public void newLayout()
	{
		if(confirmSaveChanges()) return;
		copyAction.show(null);
	}
	
	@Override
	public void openLayout()
	{
		if(confirmSaveChanges()) return;
		String filename = chooseOpenFile(SCREEN_FILE_TYPE);
		if(filename.length() > 0) openLayoutFile(filename);
	}
	
	public void openLayoutFile(String fileName)
	{
		if(confirmSaveChanges()) return;
		if(fileName.compareTo("") == 0) return;
		layoutChanged = false;
		
		BinaryFileWriter2 reader = new BinaryFileWriter2(applet.primaryRegistry);
		reader.load(fileName); //Load File Into Storage
		TraceBlock block = reader.blockAt(4);
		if(block == null || block.records.size() == 0 || !(block.records.get(0) instanceof LayoutTrace))
		{
			new MessageDialog("Open Error", "The selected file is not a saved layout.", 1, applet.mainView);
			return;
		}
		LayoutPanel panel = ((LayoutTrace)block.records.get(0)).layout;
		loadLayout(panel);
		
		//Add File To Recently Opened Files
		applet.kernel.addRecentFile(applet.config, fileName);
		updateRecentMenu();
		
		//Make Sure We Are In the Right Mode
		setGridSize(1);
		setGridSize(0);
		modeSelector.selectMode(0);
		setMode(0);
		
		currentLayout.file = new File(fileName);
		
		//Restore Field Selection Point
		String t = applet.kernel.properties[12].getProperty("DefaultLayoutComponent_" + currentLayout.name);
		if(t != null && t.length() > 0) //Last Selected Panel Exists
		{
			currentLayout.setSelectedPanel(currentLayout.getPanelByName(t));
		}
		
		markLayoutChanged();

		Platform.runLater(new StartupTask(this));
	}
	
	@Override
	public void saveLayout(boolean showDialog)
	{
		saveLayoutFile(null, currentLayout, SCREEN_FILE_TYPE, showDialog);
	}
	
	@Override
	public void showPropertyPanel()
	{
		if(currentLayout == null) return;
		if(modeSelector.getSelectedMode() != 1) modeSelector.selectMode(1);
	
		editPanel.show(currentLayout.getSelectedPanel());
	}
	
	@Override
	public void showListPanel()
	{
		if(modeSelector.getSelectedMode() != 1) modeSelector.selectMode(1);
	
		pasteAction.show(currentLayout);
	}
	
	@Override
	public void showAboutDialog() { }
	
	@Override
	public void importTraces() { }
	
	@Override
	public int getMode()
	{
		return 55;
	}
	
	@Override
	public void setZoomLevel(int level)
	{
		if(currentLayout == null || currentLayout.getSelectedPanel() == null || currentLayout.selectedPanels == null || currentLayout.selectedPanels.size() == 0) return;
		
		for(int i = 0; i < currentLayout.selectedPanels.size(); i++)
		{
			LayoutComponent component = currentLayout.selectedPanels.get(i);
			boolean applyBounds = true;
		
			if(level == 0) component.state.width = currentLayout.getSelectedPanel().state.width;
			else if(level == 1) component.state.height = currentLayout.getSelectedPanel().state.height;
			else if(level == 2) component.state.x = currentLayout.getSelectedPanel().state.x;
			else if(level == 3) component.state.y = currentLayout.getSelectedPanel().state.y;
			else if(level == 4) //Distribute Horizontally
			{
				double space = currentLayout.selectedPanels.get(0).state.x - (currentLayout.getSelectedPanel().state.x + currentLayout.getSelectedPanel().state.width);
				for(int j = 1; j < currentLayout.selectedPanels.size(); j++)
				{
					currentLayout.selectedPanels.get(j).state.x = currentLayout.selectedPanels.get(j - 1).state.x + currentLayout.selectedPanels.get(j - 1).state.width + space;
				}
			}
			else if(level == 5)
			{
				double space = currentLayout.selectedPanels.get(0).state.y - (currentLayout.getSelectedPanel().state.y + currentLayout.getSelectedPanel().state.height);
				for(int j = 1; j < currentLayout.selectedPanels.size(); j++)
				{
					currentLayout.selectedPanels.get(j).state.y = currentLayout.selectedPanels.get(j - 1).state.y + currentLayout.selectedPanels.get(j - 1).state.height + space;
				}
			}
			else if(level == 6)
			{
				applyBounds = false;
				currentLayout.getSelectedPanel().collectProperties(null);
				currentLayout.getSelectedPanel().applyCollected(component);
			}
			
			if(applyBounds) component.applyBounds();
		}
		
		currentLayout.updateSelection(currentLayout.getSelectedPanel());
		layoutChanged = true;
	}
	
	@Override
    public void setGridSize(int index)
	{
		centerPane.getChildren().clear();
		
		if(index == 0) //Show Graphics
		{
			if(!viewRadioItem0.isSelected()) viewRadioItem0.setSelected(true);
			
			Parent root = applet.getRootNode();
			if(root instanceof Region) ((Region)root).setPrefSize(10000, 10000);
			centerPane.getChildren().add(root);
		}
		
		if(index == 1) //Show Tree
		{
			if(!viewRadioItem1.isSelected()) viewRadioItem1.setSelected(true);
			modeSelector.selectMode(1);
			componentViewPane.setPrefSize(10000, 10000);
			centerPane.getChildren().add(componentViewPane);
			if(modeSelector.getSelectedMode() != 1) modeSelector.selectMode(1);
			componentViewPane.refresh();
		}
		
		if(index == 2) //Show List
		{
			if(!viewRadioItem2.isSelected()) viewRadioItem2.setSelected(true);
			modeSelector.selectMode(1);
			layoutViewPane.setPrefSize(10000, 10000);
			centerPane.getChildren().add(layoutViewPane);
			if(modeSelector.getSelectedMode() != 1) modeSelector.selectMode(1);
			layoutViewPane.refresh();
		}
	}
	
	private XmlReport reportWriter = null;
	
	private XmlObject createReport(String type, String title)
	{
		reportWriter = new XmlReport("Default");
		if(reportWriter.createDocument(null, "DalrarelScreenConfigXML") != 0) return null; //Report Document Creation Failed
		
		reportWriter.addProperty(9, ReportLabels.ReportLabelNames[9], "Norvane Screen Utility Data Report");
		reportWriter.createSection();
		Element report = reportWriter.getCurrentElement();
		
		return new XmlObject(type, report, reportWriter.document, "TableName", title);
	}
	
	private void saveReport(String name)
	{
		if(reportWriter == null) return; //No open reports

		reportWriter.saveToFile(0, 0, applet.logger, stringTable.getFilePath(32));
		reportWriter.transformAndOpen(null, 0, 0, applet.logger, stringTable, name, "", "DalrarelScreenUtilityReport");
	}
	
	protected void reportCssTags()
	{
		if(currentLayout == null) return;
		XmlObject object = createReport("CSSListAll", "All CSS Tags for layout: " + currentLayout.name);
		if(object == null) return;
		
		for(int i = 0; currentLayout.names != null && i < currentLayout.names.size(); i++)
		{
			String name = currentLayout.names.get(i);
			XmlObject item = new XmlObject("Item", object.getElement(), reportWriter.document);
			object.addChild(item);
			
			item.addChild(new XmlObject("Tag", item.getElement(), reportWriter.document, name));
			String value = applet.kernel.properties[15].getProperty(name);
			item.addChild(new XmlObject("Map", item.getElement(), reportWriter.document, value != null ? value : ""));
		}
		
		saveReport("Layout All CSS Names");
	}

	protected void reportComponents()
	{
		if(currentLayout == null) return;
		XmlObject object = createReport("ComponentList", "All components for layout: " + currentLayout.name);
		if(object == null) return;
		
		for(int i = 0; i < currentLayout.panels.size(); i++)
		{
			LayoutComponent component = currentLayout.panels.get(i);
			
			XmlObject item = new XmlObject("Item", object.getElement(), reportWriter.document);
			object.addChild(item);
			
			item.addChild(new XmlObject("Name", item.getElement(), reportWriter.document, component.state.name));
			OptionMenu menu = layoutManager.componentFactory.getPresetItem(component.state.id);
			item.addChild(new XmlObject("Type", item.getElement(), reportWriter.document, menu.menuName));
			item.addChild(new XmlObject("Parent", item.getElement(), reportWriter.document, component.state.container.state.name));
			item.addChild(new XmlObject("Desc", item.getElement(), reportWriter.document, component.getDescription()));
		}

		saveReport("Layout components");
	}
	
	protected void reportComponentCss()
	{
		if(currentLayout == null) return;
		XmlObject object = createReport("CSSByComponents", "Components CSS Tags for layout: " + currentLayout.name);
		if(object == null) return;
		
		for(int i = 0; i < currentLayout.panels.size(); i++)
		{
			LayoutComponent component = currentLayout.panels.get(i);
			ArrayList<String> names = currentLayout.findNames(component);

			for(int j = 0; j < names.size(); j++)
			{
				String name = names.get(j);
				XmlObject item = new XmlObject("Item", object.getElement(), reportWriter.document);
				object.addChild(item);
				
				item.addChild(new XmlObject("Name", item.getElement(), reportWriter.document, component.state.name));
				OptionMenu menu = layoutManager.componentFactory.getPresetItem(component.state.id);
				item.addChild(new XmlObject("Type", item.getElement(), reportWriter.document, menu.menuName));
				
				String value = applet.kernel.properties[15].getProperty(name);
				item.addChild(new XmlObject("Tag", item.getElement(), reportWriter.document, name));
				value = applet.kernel.properties[15].getProperty(name);
				item.addChild(new XmlObject("Map", item.getElement(), reportWriter.document, value != null ? value : ""));
			}
		}
		
		saveReport("Layout components CSS Names");
	}
	
	protected void saveAndReopen() 
	{
		if(modeSelector.getSelectedMode() != 1) modeSelector.selectMode(1);
		if(currentLayout == null || currentLayout.getSelectedPanel() == null) return;
		
		LayoutValidator validator = new LayoutValidator(currentLayout.getSelectedPanel());
		if(validator.active != 0) return;
		if(applet.config.getSettingValue(23) > 0)
		{
			saveLayoutFile(currentLayout.name, currentLayout, SCREEN_FILE_TYPE, false);
			if(currentLayout.file != null)
			{
				this.openLayoutFile(currentLayout.file.getPath());
				if(modeSelector.getSelectedMode() != 1) modeSelector.selectMode(1);
				refreshDisplay();
			}
		}
	}
	
	protected void showInfoDialog()
	{
		@SuppressWarnings("unused")
		InfoDialog info = new InfoDialog(applet.mainView);
		refreshDisplay();
	}
	
	protected void openUtilityHelp()
	{
		String filename = applet.paths.getFilePath(29);
		
		try
		{
			Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + filename);
		}
		catch(Exception err) { }
	}
	
	protected void openCssGuide()
	{
		String filename = applet.paths.getFilePath(30);
		
		try
		{
			Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + filename);
		}
		catch(Exception err) { }
	}
	
	protected void reportAllGenericCss()
	{
		XmlObject object = createReport("CSSAllGeneric", "List of all generic CSS tags");
		if(object == null) return;
		
		CssTagRegistry manager = new CssTagRegistry(applet.mainView);
		ArrayList<String> list = manager.getTopLevelTags();
		
		for(int i = 0; i < list.size(); i++)
		{
			String s = list.get(i);
			XmlObject item = new XmlObject("Item", object.getElement(), reportWriter.document);
			object.addChild(item);
			
			item.addChild(new XmlObject("Tag", item.getElement(), reportWriter.document, s));
			item.addChild(new XmlObject("Used", item.getElement(), reportWriter.document, manager.isSelected(s) ? "Yes" : "No"));
		}
		
		saveReport("List of all generic CSS tags");
	}
	
	protected void reportUnassignedGenericCss()
	{
		XmlObject object = createReport("CSSUnusedGeneric", "List of unassigned generic CSS tags");
		if(object == null) return;
		
		CssTagRegistry manager = new CssTagRegistry(applet.mainView);
		ArrayList<String> list = manager.getTopLevelTags();
		
		for(int i = 0; i < list.size(); i++)
		{
			String s = list.get(i);
			if(!manager.isSelected(s))
			{
				XmlObject item = new XmlObject("Item", object.getElement(), reportWriter.document);
				object.addChild(item);
				
				item.addChild(new XmlObject("Tag", item.getElement(), reportWriter.document, s));
			}
		}
		
		saveReport("List of unassigned generic CSS tags");
	}
	
	protected void deleteUnusedGenericCss()
	{
		MessageDialog msg = new MessageDialog("Delete Confirmation Screen", "Are Sure you want to delete all unused generic CSS tags?", 0, applet.mainView);
		if(msg.result != 1) return;
		
		CssTagRegistry manager = new CssTagRegistry(applet.mainView);
		manager.removeUnused();
	}
	
	protected void reportGenericCssAssignments()
	{
		XmlObject object = createReport("CSSUsedGeneric", "Generic CSS tags assignments");
		if(object == null) return;
		
		CssTagRegistry manager = new CssTagRegistry(applet.mainView);
		ArrayList<String> list = manager.getTopLevelTags();
		
		for(int i = 0; i < list.size(); i++)
		{
			String s = list.get(i);
			if(!manager.isSelected(s)) continue;
			ArrayList<String> list2 = manager.getTagKeys(s);
			
			for(int j = 0; list2 != null && j < list2.size(); j++)
			{
				XmlObject item = new XmlObject("Item", object.getElement(), reportWriter.document);
				object.addChild(item);
				
				item.addChild(new XmlObject("Tag", item.getElement(), reportWriter.document, s));
				item.addChild(new XmlObject("Used", item.getElement(), reportWriter.document, list2.get(j)));
			}
		}
		
		saveReport("Generic CSS tags assignments");
	}
	
	protected void openSupportPage()
	{
		String filename = applet.paths.getFilePath(31);
		
		try
		{
			Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + filename);
		}
		catch(Exception err) { }
	}
	
	protected void reportUnusedCssMap()
	{
		if(currentLayout == null) return;
		XmlObject object = createReport("LayoutUnusedCSSMap", "Unused CSS mapping for layout: " + currentLayout.name);		
		if(object == null) return;
		
		CssTagRegistry manager = new CssTagRegistry(applet.mainView);
		ArrayList<String> list = manager.findTagsWithPrefix(currentLayout.name);
		
		for(int i = 0; i < list.size(); i++)
		{
			String tag = list.get(i);
			if(currentLayout.containsName(tag)) continue;
			
			XmlObject item = new XmlObject("Item", object.getElement(), reportWriter.document);
			object.addChild(item);
			
			item.addChild(new XmlObject("Tag", item.getElement(), reportWriter.document, tag));
		}
		
		saveReport("LayoutUnusedCSSMapReport");
	}
	
	protected void deleteUnusedCssMap()
	{
		CssTagRegistry manager = new CssTagRegistry(applet.mainView);
		ArrayList<String> list = manager.findTagsWithPrefix(currentLayout.name);
		ArrayList<String> removeList = new ArrayList<String>();
		
		for(int i = 0; i < list.size(); i++)
		{
			String tag = list.get(i);
			if(currentLayout.containsName(tag)) continue;
			removeList.add(tag);
		}
		
		if(removeList.size() == 0) return;
		MessageDialog msg = new MessageDialog("Delete Confirmation Screen", "Are Sure you want to delete all unused CSS mapping for layout " + currentLayout.name + "?", 0, applet.mainView);
		if(msg.result != 1) return;
		
		for(int i = 0; i < removeList.size(); i++)
		{
			applet.kernel.properties[15].remove(removeList.get(i));
		}
		applet.kernel.saveFile(15);
	}

	@Override
	public void setTabIndex(int index)
	{
		if(currentLayout == null || currentLayout.getSelectedPanel() == null || copySource == null || copySource.getFirstPanel() == null) return;
		LayoutComponent component = currentLayout.getSelectedPanel();
		boolean applyBounds = true;
	
		if(index == 0) component.state.width = copySource.getFirstPanel().state.width;
		else if(index == 1) component.state.height = copySource.getFirstPanel().state.height;
		else if(index == 2) component.state.x = copySource.getFirstPanel().state.x;
		else if(index == 3) component.state.y = copySource.getFirstPanel().state.y;
		else if(index == 6)
		{
			applyBounds = false;
			copySource.getFirstPanel().applyCollected(component);
		}
		
		if(applyBounds) component.applyBounds();
		currentLayout.updateSelection(currentLayout.getSelectedPanel());
		layoutChanged = true;
	}
	
	protected void copyPasteHelper()
	{
		if(currentLayout == null || currentLayout.getSelectedPanel() == null || copySource == null || copySource.getFirstPanel() == null) return;
		spacingTools.show(false, false, true);
	}
	
	protected void openCssFile()
	{
		if(currentLayout == null) return;
		
		String filename = stringTable.getDirectoryPath(20) + currentLayout.name + ".css";
		
		try
		{
			//Open File With Associated Program
			Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + filename);
		}
		catch(Exception err) { }
	}
	
	protected void showAboutMessage()
	{
		new MessageDialog("Norvane Screen Configuration Uility", 
			"\n\nAfter Market Screen Configuration Utility\nNorvane Test System\nAll Rights Reserved\nCopyright 2014-2014\n\n\n", 1, applet.mainView);
	}

	protected void openContactPage()
	{
		String filename = applet.paths.getFilePath(34);
		
		try
		{
			Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + filename);
		}
		catch(Exception err) { }
	}
	
	protected void openCssReferenceDocs()
	{
		try
		{
			Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler http://docs.oracle.com/javafx/2/api/javafx/scene/doc-files/cssref.html");
		}
		catch(Exception err) { }
	}

	protected void openCssTutorialDocs()
	{
		try
		{
			Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler http://docs.oracle.com/javafx/2/css_tutorial/jfxpub-css_tutorial.htm");
		}
		catch(Exception err) { }
	}
	
	protected void markLayoutChanged()
	{
		if(currentLayout != null) currentLayout.setPanelMode(1);
	}
	
	protected void showVciDialog()
	{
		new PerformOscControlGui(0, 0, null, null, applet.registeredItems).execute(0, 0, null, null, applet.registeredItems);
	}
	
	protected void rebuildLayout()
	{
		if(currentLayout != null) currentLayout.refresh();
	}
	
	public void applyStyleSheet()
	{
		if(scene == null) return;
		applet.setScene(scene);
		scene.getStylesheets().add(stringTable.toFileUrl(stringTable.getFilePath(30)));
	}
}
