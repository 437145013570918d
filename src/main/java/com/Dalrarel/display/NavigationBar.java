/*
 * Builds a status and navigation bar from nested layout panels and routes its button clicks back
 * to itself. onLoad must run first. It builds mainPanel with buttons 2 and 0 and centerPanel01,
 * which holds buttons 3 and 5 and centerPanel02. centerPanel02 holds the battery label, a left
 * panel with button 8 and two-column buttons 6 and 7, and centerPanel03 with the VCI label and a
 * row of navigation text and VIN label. Clicks reach handleButtonEvent through
 * NavigationBarListener and are then passed on. onLayoutChange refreshes texts from scratch pad
 * objects fetched lazily.
 */
package com.Dalrarel.display;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.ModelProvider;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.app.component.control.ButtonComponent;
import com.Dalrarel.app.component.widget.StatusPanel;
import com.Dalrarel.core.NavigationState;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.VinData;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javafx.scene.Node;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

public class NavigationBar extends LayoutComponent implements StatusPanel {

	/**
	 * Layout type of the plain container panels; rightButtonPanel and centerPanel04 use type 2
	 * with column and row counts instead.
	 */
	public static final int PANEL_TYPE = 1;
	
	//panels
	private LayoutComponent mainPanel;
	private LayoutComponent rightButtonPanel;
	private LayoutComponent leftButtonPanel;
	private LayoutComponent centerPanel01;
	private LayoutComponent centerPanel02;
	private LayoutComponent centerPanel03;
	private LayoutComponent centerPanel04;
	
	//multi-purpose panel inside center panel 03:
	private LayoutComponent vciLabel;

	/**
	 * Taken from scratch pad slot 38 when present, else created on load; clicks on buttons 2 and 3
	 * record a request in its action and pending fields.
	 */
	private NavigationState navigationHelper;

	//elements that appear in status bar
	private VinData vinInfo = null;
	/**
	 * Read in the constructor and fetched again on use while still null, since the slot may be
	 * filled after the bar is built.
	 */
	private ActionSelectNavigator appSettings = null;
	private SPDecoder vehicleInfo = null;
	/**
	 * True while handleAction shows the panel of layout list entry 1 instead of the active layout;
	 * each action 1 flips it.
	 */
	private boolean switched= false;

	/**
	 * Every button made by addButton, in creation order; findButton searches it by the number 500
	 * plus action stored in slot 0.
	 */
	private ArrayList<LayoutComponent> buttons = new ArrayList<LayoutComponent>();

	private LayoutComponent navigationLabel;
	private LayoutComponent lowerPanel;
	private LayoutComponent batteryLabel;
	private LayoutComponent vinLabel;
	/**
	 * Read by addButton as each button is made, so setCompact changes button start states only if
	 * it is called before onLoad.
	 */
	private boolean compact = false;
	
	/**
	 * Created on the first screenshot and reused for every later one.
	 */
	private SimpleDateFormat dateFormat = null;
	
	public NavigationBar(){		
	}
	
	/**
	 * Picks up scratch pad slots 17, 2 and 19 if already filled; any still null are fetched again
	 * in updateStatusBar and handleAction.
	 */
	public NavigationBar(ComponentDescriptor d, ScratchPad sp){
		super(d, sp);
		vinInfo = (VinData)sp.getState(17);
		appSettings = (ActionSelectNavigator)sp.getState(2);
		vehicleInfo = (SPDecoder)sp.getState(19);
	}
	
	@Override
	protected void onLoad(){
		//restore comm/info helper:
		navigationHelper = (NavigationState)scratchPad.getState(38);
		if ( navigationHelper == null ){
			navigationHelper = new NavigationState(scratchPad);
		}
		
		//main panel for navigation bar:
		mainPanel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 93), scratchPad);
		mainPanel.state.name = "NavigationBarMainPanel";
		mainPanel.state.layoutType = PANEL_TYPE;
		// Attached to this bar; getSwingComponent and getFxNode return this panel's view.
		mainPanel.attachTo(this);
		mainPanel.applyStyleName(mainPanel.state.name, null);

		// Width for button 2 is layout value 93 if set, else the share of layout value 0 given by
		// value 86. For example, 800 and 10 give 800*10/100 = 80, and integer division makes 805
		// give 80 as well. The later widths use the same rule with other value pairs.
		int tmp = globalSettings.getLayoutValue(93);
		if ( tmp == 0 ){
			tmp = (globalSettings.getLayoutValue(0)*globalSettings.getLayoutValue(86))/100;
		}
		
		addButton(2, mainPanel, 0, 4,
			0, 0, //x-y-position
			tmp, //xsize
			1); //ysize
		
		tmp = globalSettings.getLayoutValue(87);
		if ( tmp == 0 ){
			tmp = (globalSettings.getLayoutValue(0)*globalSettings.getLayoutValue(80))/100;
		}
		
		addButton(0, mainPanel, 0, 3,
			0, 0, //x-y-position
			tmp, //xsize
			1); //ysize
		
		
		centerPanel01 = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 93), scratchPad);
		centerPanel01.state.name = "NavigationBarCenterPanel01";
		centerPanel01.state.alignment = 0;
		centerPanel01.state.layoutType = PANEL_TYPE;
		centerPanel01.attachTo(mainPanel);
		centerPanel01.applyStyleName(centerPanel01.state.name, null);
		
		tmp = globalSettings.getLayoutValue(92);
		if ( tmp == 0 ){
			tmp = (globalSettings.getLayoutValue(0)*globalSettings.getLayoutValue(85))/100;
		}

		addButton(3, centerPanel01, 0, 4,
			0, 0, //x-y-position
			tmp, //xsize
			1); //ysize
		
		tmp = globalSettings.getLayoutValue(88);
		if ( tmp == 0 ){
			tmp = (globalSettings.getLayoutValue(0)*globalSettings.getLayoutValue(81))/100;
		}

		addButton(5, centerPanel01, 0, 3,
			1, 1, //x-y-position
			tmp, //xsize
			1); //ysize



		
		centerPanel02 = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 93), scratchPad);
		centerPanel02.state.name = "NavigationBarCenterPanel02";
		centerPanel02.state.alignment = 0;
		centerPanel02.state.layoutType = PANEL_TYPE;
		centerPanel02.attachTo(centerPanel01);
		centerPanel02.applyStyleName(centerPanel02.state.name, null);

		
		batteryLabel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
		batteryLabel.state.name = "NavigationBarLabelBattery";
		batteryLabel.state.alignment = 4;
		tmp = globalSettings.getLayoutValue(91);
		if ( tmp == 0 ){
			tmp = (globalSettings.getLayoutValue(0)*globalSettings.getLayoutValue(84))/100;
		}
		batteryLabel.state.setWidth(tmp);
		batteryLabel.attachTo(centerPanel02);
		batteryLabel.applyStyleName(batteryLabel.state.name, null);
		

		
		leftButtonPanel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 93), scratchPad);
		leftButtonPanel.state.name = "NavigationBarPanelLeftButton05";
		leftButtonPanel.state.alignment = 3;
		// With no value 89, the panel is twice one button's share so button 8 and the two-column
		// right panel fit. For example, 800 and 5 give the panel 80 and button 8 40. A set value
		// 89 gives panel and button the same width.
		tmp = globalSettings.getLayoutValue(89);
		if ( tmp == 0 ){
			tmp = 2*((globalSettings.getLayoutValue(0)*globalSettings.getLayoutValue(82))/100);
		}
		leftButtonPanel.state.setWidth(tmp);
		leftButtonPanel.state.layoutType = PANEL_TYPE;
		leftButtonPanel.attachTo(centerPanel02);
		leftButtonPanel.applyStyleName(leftButtonPanel.state.name, null);
		
		tmp = globalSettings.getLayoutValue(89);
		if ( tmp == 0 ){
			tmp = (globalSettings.getLayoutValue(0)*globalSettings.getLayoutValue(82))/100;
		}

		addButton(8, leftButtonPanel, 0, 3,
			1, 2, //x-y-position
			tmp, //xsize
			1); //ysize
		
		rightButtonPanel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 93), scratchPad);
		rightButtonPanel.state.name = "NavigationBarPanelRightButton02";
		// Two columns in one row holding buttons 6 and 7; it sits inside leftButtonPanel next to
		// button 8.
		rightButtonPanel.state.columns = 2;
		rightButtonPanel.state.rows = 1;
		rightButtonPanel.state.alignment = 0;
		tmp = globalSettings.getLayoutValue(89);
		if ( tmp == 0 ){
			tmp = (globalSettings.getLayoutValue(0)*globalSettings.getLayoutValue(82))/100;
		}
		rightButtonPanel.state.layoutType = 2;
		rightButtonPanel.attachTo(leftButtonPanel);
		rightButtonPanel.applyStyleName(rightButtonPanel.state.name, null);
		
		addButton(6, rightButtonPanel, 2, 0,
			1, 1, //1st column
			1, //xsize
			1); //ysize
		
		addButton(7, rightButtonPanel, 2, 0,
			2, 1, //2nd column
			1, //xsize
			1); //ysize
		

		
		centerPanel03 = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 93), scratchPad);
		centerPanel03.state.name = "NavigationBarCenterPanel03";
		centerPanel03.state.alignment = 0;
		centerPanel03.state.layoutType = PANEL_TYPE;
		centerPanel03.attachTo(centerPanel02);
		centerPanel03.applyStyleName(centerPanel03.state.name, null);
		
		vciLabel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 132), scratchPad);
		vciLabel.state.name = "NavigationBarVCILabel";
		vciLabel.state.alignment = 3;

		tmp = globalSettings.getLayoutValue(90);
		if ( tmp == 0 ){
			tmp = (globalSettings.getLayoutValue(0)*globalSettings.getLayoutValue(83))/100;
		}
		vciLabel.state.setWidth(tmp);
		vciLabel.attachTo(centerPanel03);
		//update style without the containing panel, then restore it:
		LayoutComponent surrogate = vciLabel.state.container;
		vciLabel.state.container = null;
		vciLabel.updateStyleFor(null);
		vciLabel.state.container = surrogate;
		//initial values:
		vciLabel.setNumber(0, globalSettings.getLayoutValue(95));
		vciLabel.setNumber(1, globalSettings.getLayoutValue(96));
		vciLabel.setNumber(2, globalSettings.getLayoutValue(97));
		vciLabel.setNumber(3, globalSettings.getLayoutValue(98));
		
		// Two-column row: navigation text in column 1, lowerPanel with the VIN label in column 2.
		centerPanel04 = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 93), scratchPad);
		centerPanel04.state.name = "NavigationBarCenterPanel04";
		centerPanel04.state.alignment = 0;
		centerPanel04.state.columns = 2;
		centerPanel04.state.rows = 1;
		centerPanel04.state.layoutType = 2;
		centerPanel04.attachTo(centerPanel03);
		centerPanel04.applyStyleName(centerPanel04.state.name, null);
			
		navigationLabel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
		navigationLabel.state.name = "NavigationBarNavigationLabel";
		navigationLabel.state.column = 1;
		navigationLabel.state.row = 1;
		navigationLabel.attachTo(centerPanel04);
		navigationLabel.applyStyleName(navigationLabel.state.name, null);
		
		lowerPanel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 93), scratchPad);
		lowerPanel.state.name = "NavigationBarLowerPanel";
		lowerPanel.state.column = 2;
		lowerPanel.state.row = 1;
		lowerPanel.state.layoutType = PANEL_TYPE;
		lowerPanel.attachTo(centerPanel04);
		lowerPanel.applyStyleName(lowerPanel.state.name, null);

		
		vinLabel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
		vinLabel.state.name = "NavigationBarLabelVIN";
		vinLabel.state.alignment = 0;
		vinLabel.attachTo(lowerPanel);
		vinLabel.applyStyleName(vinLabel.state.name, null);
	
	}
	
	
	/**
	 * Refreshes the VIN label and navigation text; its only caller is onLayoutChange. Each source
	 * object is fetched again while null, so the texts appear once those slots are filled.
	 */
	private void updateStatusBar(){
		
		if ( vinInfo == null ){
			vinInfo = (VinData)scratchPad.getState(17);
		}
		// The bar is built before the catalog loads, so its texts are looked up once it is there.
		if ( imageRef == null ){
			imageRef = (com.Dalrarel.b.fileformat.Catalog)scratchPad.getState(1);
		}
		// Shown only for a non-empty VIN, prefixed by the translated tag, or by "VIN: " when no
		// catalog is loaded or translate returns null; VIN ABC without a catalog reads "VIN: ABC".
		if (vinInfo != null && vinInfo.vin.length() > 0){
			vinLabel.setString(0, (imageRef == null ? "VIN: " : java.util.Objects.requireNonNullElse(imageRef.translate("sVehicleVINTag"), "VIN: ")) + vinInfo.vin);
			vinLabel.setVisibility(true);
		}
		else {
			vinLabel.setVisibility(false);
		}
		
		
		String com = "";
		if ( appSettings == null ){
			appSettings = (ActionSelectNavigator)scratchPad.getState(2);
		}

		if ( vehicleInfo == null ){
			vehicleInfo = (SPDecoder)scratchPad.getState(19);
		}
		// Vehicle text is built only when both objects are present; otherwise com stays empty.
		if ( appSettings !=null && vehicleInfo != null ){

			com= com +
				KeyboardUtils.joinVisibleNames(appSettings, vehicleInfo,
					imageRef == null ? " :: " : java.util.Objects.requireNonNullElse(imageRef.translate("sVehicleInfoSeparatorTag"), " :: "), globalSettings);
		}
		
		// A non-empty text also shows the vehicle icon in string 1; null clears it.
		if ( com.length() > 0 ){
			navigationLabel.setString(1, "iconStatusBarVehicle.gif");
		}
		else {
			navigationLabel.setString(1, (String) null);
		}
		navigationLabel.setString(0, com);
		
	}
	
	/**
	 * search for button component based on its action index
	 */
	private LayoutComponent findButton(int action){
		for(int i=0; i<buttons.size(); i++){
			// Buttons store 500 plus their action in number 0, so action 3 matches 503; null is
			// returned when no such button was added.
			if ( buttons.get(i).getNumber(0) == 500+action ){
				return buttons.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Creates one button, places it at column and row in owner with span stored as its flags, and
	 * adds it to buttons. It reads this bar's flags and compact setting at that moment, so it
	 * belongs in onLoad.
	 */
	private void addButton(
		int action, 
		LayoutComponent owner,
		int span,
		int align,
		int column,
		int row,
		int xSize,
		int ySize){
		ComponentDescriptor d2 = new ComponentDescriptor(0, 15);
		LayoutComponent b2 = componentFactory.componentFactory.createChild(d2, scratchPad);
		b2.state.id = 15;
		b2.state.flags = span;
		b2.state.column = column;
		b2.state.row = row;
		b2.state.alignment = align;
		b2.state.setWidth(xSize);
		b2.state.setHeight(ySize);

		// The name and icon tables are all indexed by action, so action must be a valid index into
		// each.
		b2.state.name = NAV_BUTTON_IDS[action];
		
		b2.attachTo(owner);
		// Action 0 gets its own back-button style; every other action shares one.
		if ( action == 0 ){
			b2.applyStyleName("BUTTON_NAVIGATION_BAR_BACK", null);
		}
		else{
			b2.applyStyleName("BUTTON_NAVIGATION_BAR", null);
		}
		
		//if already avail, register with containing panel:
		if ( state.container != null ){
			state.structure.registerPanel(b2);
		}
		b2.setString(4, resolveStringProperty("sNavigationBar", appConfig));
		// This number is what handleButtonEvent decodes and findButton matches.
		b2.setNumber(0, 500+action);
		
		b2.setString(2, NAV_BUTTON_ICONS[action]);
		b2.setString(18, NAV_BUTTON_HOVER_ICONS[action]);
		b2.setString(19, NAV_BUTTON_PRESSED_ICONS[action]);

		//freeze the button from the start?
		if ( (state.flags & 1) != 0 ){
			// Bit 1 of this bar's flags disables every button at creation.
			b2.setEnabledState(false);
		}
		
		
		//initialize compactPos based on compact switch:
		if ( action >= 0 && action <= 3 ){
			int basePos = 30;
			if ( compact ){
				basePos = 25;
			}
			
			// Only actions 0 to 3 get a start state from layout value action+30, or action+25 when
			// compact. Action 2 reads 32, or 27 when compact, and zero or negative leaves the
			// default.
			int tmp = globalSettings.getLayoutValue(action+basePos);
			if ( tmp > 0 ){
				((ButtonComponent)b2).setState(tmp);
			}
		}

		// override the button's buttonListener:
		b2.eventHandler = new NavigationBarListener(this);
		
		// The replaced handler sends clicks to handleButtonEvent, which forwards them to this
		// bar's own eventHandler.
		buttons.add(b2);
		
	}



	@Override
	public void setCompact(boolean compact) {
		this.compact = compact;
		
	}

	
	@Override
	public void onLayoutChange(){
		// In compact mode button 3 takes the navigator's flags for level 3. With no navigator in
		// slot 2 the method returns before updateStatusBar, so the texts stay as they were.
		if ( compact == true ){
			ActionSelectNavigator node = (ActionSelectNavigator)scratchPad.getState(2);
			if ( node == null ){
				return;
			}
			int knownC[] = {
				3
			};
			for(int i=0; i<knownC.length; i++){
				LayoutComponent r = findButton(knownC[i]);
				if ( r != null ){
					((ButtonComponent)r).setState(node.getFlagsForLevel(knownC[i]));
				}
			}
			
		}

		//just update string info
		updateStatusBar();
		
	}

	/**
	 * Only type 0 events act, and value minus 500 is the action. Actions 2 and 3 record action 1
	 * or 2 as pending on navigationHelper, 6 and 7 call handleAction with 1 and 2, 5 closes the
	 * active layout, and 8 starts the snipping tool.
	 */
	void handleButtonEvent(ComponentEvent2 e) {

		if ( e.type == 0 ){
			if ( e.value-500 == 2 ){
				navigationHelper.action = 1;
				navigationHelper.pending = true;
			}
			else if ( e.value-500 == 3 ){

				navigationHelper.pending = true;
				navigationHelper.action = 2;
			}
			else if ( e.value-500 == 6 ){
				handleAction(1);
			}
			else if ( e.value-500 == 7 ){
				handleAction(2);
			}
			else if ( e.value-500 == 5 ){
				componentFactory.closeActiveLayout();
			}
			else if ( e.value-500 == 8 ){
				//snipping tool
				String toolPath = System.getenv("WINDIR");
				//64-bit OS should use 64-bit snipping tool
				String snippingTool64 = toolPath+"\\Sysnative\\SnippingTool.exe";
				// Sysnative is how a 32-bit process on 64-bit Windows reaches the 64-bit System32.
				// If starting it throws, the System32 copy is tried; failures are printed and
				// logged, never thrown.
				ProcessBuilder pb = new ProcessBuilder(snippingTool64);
				boolean on32bitOS = false;
				try{
					Process p = pb.start();
				}catch(IOException ex){
					ex.printStackTrace();
					StringWriter sw = new StringWriter();
					ex.printStackTrace(new PrintWriter(sw));
					logger.log(posX, posY, "Error launching snipping tool 64bit, will try 32bit: "+sw.toString());
					on32bitOS = true;
				}
				if ( on32bitOS ){
					//on 32bit OS use 32bit snipping tool
					snippingTool64 = toolPath+"\\System32\\SnippingTool.exe";
					pb = new ProcessBuilder(snippingTool64);
					try{
						Process p = pb.start();
					}catch(IOException ex){
						ex.printStackTrace();
						StringWriter sw = new StringWriter();
						ex.printStackTrace(new PrintWriter(sw));
						logger.log(posX, posY, "Error launching snipping tool 32bit: "+sw.toString());
					}
					
				}
			}
		}

		// Every event except button 8 is passed on to this bar's own listener, including events of
		// other types.
		if ( eventHandler != null && 
			e.value-500 != 8){
			//8 == snippingTool - not passed on
			eventHandler.onEvent(e);
		}

	}
	
	
	/**
	 * use this instead of the default constructor to create child objects; 
	 * it will allow calling from superclass methods.
	 */
	@Override
	public LayoutComponent createChild(ComponentDescriptor d, ScratchPad scratchPad2){
		return new NavigationBar(d, scratchPad2);
	}
	
	
	
	/**
	 * Action 2 with trace mode 1 and a base path saves a screenshot and stops. Otherwise, with
	 * config 1 enabled, action 1 toggles the view and action 2 does nothing. With config 1 off,
	 * the action goes to setLayoutState.
	 */
	private void handleAction(int action){
		
		if ( appSettings == null){
			appSettings = (ActionSelectNavigator)scratchPad.getState(2);
		}
		
		
		//screenshot: trace or option chosen?
		if ( (appSettings != null && appSettings.traceMode == 1 && action == 2) &&
			appSettings.basePath != null ){
					
			// Covers the whole default screen; if no Robot can be made the method returns without
			// saving.
			Rectangle captureSize = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
			Robot robot;
			BufferedImage bufferedImage;
			try {
				robot = new Robot();
				bufferedImage = robot.createScreenCapture(captureSize); //capture entire screen
			} catch (AWTException e2) {
				return;
			}
			//write:
			File file = null;
			try {
					
				if ( dateFormat == null ){
					dateFormat = new SimpleDateFormat("yyyyMMdd_hhmmss");
				}
					
				//create destination folder
				String baseLog = appSettings.basePath+"\\Screenshots\\";
					
				FileUtils.ensureDirectory(baseLog);
					
				// The name becomes Screenshot_, then the current level and parent level names when
				// the node has a parent, then the time as yyyyMMdd_hhmmss with hh on a 12-hour
				// clock, then .jpg.
				baseLog+="Screenshot_";
				if ( appSettings.currentNode != null ){
					if ( appSettings.currentNode.parent != null){
						baseLog+=appSettings.currentNode.levelName+
							"_"+appSettings.currentNode.parent.levelName+
							"_";
					}
				}
					
				String screenshotName = baseLog+
					dateFormat.format(new Date()) + ".jpg";
					
				file = new File(screenshotName);
				ImageIO.write(bufferedImage, "jpg", file);
									
			} catch (IOException exc) {
			}
			// A write error is dropped; the screenshot case ends here either way.
			return;
		}
		
		if ( globalSettings.isConfigEnabled(1) ){
			
			if ( action == 1 ){
				if ( !switched ){
					switched = true;
					// The first action 1 swaps to the panel of layout list entry 1, cast to
					// ModelProvider; the next swaps back to the active layout.
					componentFactory.display.setView(((ModelProvider)componentFactory.layoutList.get(1)).getLayoutPanel());
				}
				else {
					//swap back:
					switched = false;
					componentFactory.display.setView(componentFactory.getActiveLayout());
				}
			}
		}
		else {
			componentFactory.setLayoutState(action);
		}

		
	}
	
	
	@Override
	public JComponent getSwingComponent() {
		// Delegates to mainPanel, so both views exist only after onLoad.
		return mainPanel.getSwingComponent();
	}
	
	@Override
	public Node getFxNode(){
		return mainPanel.getFxNode();
	}


	@Override
	public void applyValueToAll(int value) {
		// Casts each entry, so every button made by addButton is expected to be a ButtonComponent.
		for(int i=0; i<buttons.size(); i++){
			((ButtonComponent)buttons.get(i)).setState(value);
		}
	}

	@Override
	public void applyToButton(int value) {
		// The low 16 bits pick the button, and the whole value, high bits included, becomes its
		// state; 0x20003 gives button 3 state 0x20003.
		LayoutComponent b = findButton(value & 0xFFFF);
		if ( b != null ){
			((ButtonComponent)b).setState(value);
		}
	}

	@Override
	public void setBatteryText(String value) {
		batteryLabel.setString(0, value);
	}

	@Override
	public void setVciInfo(String value, int signal, int battery) {
		// Only signal and battery reach the label, as numbers 4 and 5; numbers 0 to 3 were set
		// from layout values 95 to 98 in onLoad.
		vciLabel.setNumber(4, signal);
		vciLabel.setNumber(5, battery);
	}
	



}
