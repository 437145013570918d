/*
 * Builds a navigation bar of up to five buttons chosen by the variant, vertical or, with flag bit
 * 1, horizontal. onLoad builds the panel and buttons. onLayoutChange loads translated labels once,
 * hooks a key listener on history slot 1 and, in compact mode, refreshes button states. Clicks
 * reach handleButtonEvent through SimpleNavigationBarListener and record requests on the
 * NavigationState from slot 38. Key events reach updateSelection, which triggers the Enter and
 * back buttons. Number and text values 0 and 1 are forwarded to the main panel.
 */
package com.Dalrarel.display;

import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyEventQueue;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.app.component.control.ButtonComponent;
import com.Dalrarel.app.component.widget.StatusPanel;
import com.Dalrarel.core.NavigationState;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.b.fileformat.Catalog;

import javafx.scene.Node;

import javax.swing.JComponent;

public class SimpleNavigationBar extends LayoutComponent implements StatusPanel {

	private KeyEventQueue listenerHandle = null;
	private int initState = 0;
	private NavigationState buttonHelper;

	/**
	 * Full set for variant 0 and any variant other than 1 or 2; each id indexes buttonKeys and the
	 * icon tables.
	 */
	private static final int[] buttonIds = {
		0,
		1,
		2,
		3,
		4
	};
	
	private static final String[] buttonKeys = {
		"sNavigationBarBackButton",
		"sNavigationBarExitButton",
		"sNavigationBarNewButton",
		"sNavigationBarVehicleButton",
		"sNavigationBarEnterButton"
	};
	
	/**
	 * Variant 1 builds only button 4; -1 slots stay null in buttons but still count as grid rows.
	 */
	private static final int[] compactButtonIds = {
		-1,
		-1,
		4
	};
	
	/**
	 * Variant 2 builds buttons 0 and 4, with an empty middle slot.
	 */
	private static final int[] altButtonIds = {
		0,
		-1,
		4
	};
	
	public static final int MODE_HIDDEN = 0;
	public static final int MODE_VISIBLE = 1;
	/**
	 * Equal to MODE_VISIBLE, so variant 1 selects compactButtonIds.
	 */
	public static final int MODE_ONE4 = 1;
	public static final int MODE_TWO3 = 2;

	/**
	 * Start values for x-size and y-size, forwarded to the main panel by setNumber.
	 */
	public static final double[] defaultSizes = {
		100.f, //[0]=x-size
		0, //[1]=y-size
	};

	public static final int DEFAULT_INDEX = 0;
	public static final String[] defaultTexts = {
		null //[0]=panel label
	};

	public static final int[] defaultIndexes = {
		0,
	};
	

	/**
	 * Slot i of buttons belongs to activeButtonIds[i]; a null entry marks a -1 id.
	 */
	private int[] activeButtonIds;
	private LayoutComponent[] buttons;
	private LayoutComponent mainPanel;
	
	public static final int MODE_NONE = MODE_HIDDEN;
	public static final int MODE_DEFAULT = MODE_ONE4;
	public static final int MODE_EXTENDED = MODE_TWO3;

	private boolean compact = false;
	
	public SimpleNavigationBar(){
	}
	
	public SimpleNavigationBar(ComponentDescriptor d, ScratchPad sp){
		super(d, sp);
		defaultValues = defaultSizes;
		defaultTextValues = defaultTexts;
		intValues = defaultIndexes;
	}

	@Override
	protected void onLoad(){
		
		// Variant 1 picks compactButtonIds, 2 picks altButtonIds, and anything else, MODE_HIDDEN
		// included, builds all five.
		if ( state.variant == MODE_ONE4 ){
			activeButtonIds = compactButtonIds;
		}
		else if ( state.variant == MODE_TWO3 ){
			activeButtonIds = altButtonIds;
		}
		else {
			activeButtonIds = buttonIds;
		}
		buttons = new LayoutComponent[activeButtonIds.length];
		
		//restore comm/info helper:
		buttonHelper = (NavigationState)scratchPad.getState(38);
		if ( buttonHelper == null ){
			buttonHelper = new NavigationState(scratchPad);
		}
		
		//main panel for navigation bar:
		mainPanel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 93), scratchPad);
		mainPanel.state.name = "NavigationBarMainPanel";

		// Flag bit 1 selects layout type 5 and passes the bit to the panel; without it the panel
		// is a one-column grid with one row per slot.
		if ( (state.flags & 1) != 0 ){
			mainPanel.state.layoutType = 5;
			mainPanel.state.flags |= 1;
		}
		else {
			mainPanel.state.columns = 1;
			mainPanel.state.rows = activeButtonIds.length;
			mainPanel.state.layoutType = 2;
		}
		mainPanel.attachTo(this);
		mainPanel.applyStyleName("PANEL_NAVIGATION_BAR", null);
		//possible custom background for main panel:
		String tmp = 
			appConfig.properties[7].getProperty("sNavigationBarBackground");
		if ( tmp != null ){
			mainPanel.setString(0, tmp);
		}
		createButtons();
	}
	
	/**
	 * Runs when history slot 1 signals. Enter activates button 4, which every id set contains.
	 * Backspace, or Escape unless the variant is 0, activates button 0 only while it is pressed;
	 * variant 1 has no button 0, so nothing happens.
	 */
	final void updateSelection(){
		KeyPress t = state.structure.history.pollKey(1, listenerHandle);
		if ( t != null && t.keyCode == '\n' ){
			//enter pressed
			ButtonComponent b = (ButtonComponent)findButton(4);
			b.activate();
		}
		else if ( t != null && (t.keyCode == '\b' ||
			(t.keyCode == 27 && state.variant != MODE_HIDDEN) ) ){
			//backspace, or escape when not hidden
			LayoutComponent x = findButton(0);
			if ( x != null && ((ButtonComponent)x).isPressed() ){
				
				((ButtonComponent)x).activate();
			}
		}
	}
	
	private LayoutComponent findButton(int out){
		for(int i=0; i<activeButtonIds.length; i++){
			if ( activeButtonIds[i] == out ){
				return buttons[i];
			}
		}
		return null;
	}
	
	
	/**
	 * Labels come from imageRef; a null or empty translation keeps the current text.
	 */
	@Override
	public void onStyleChanged(Catalog c){
		//re-fetch all button labels:
		
		for(int i=0; i<buttons.length; i++){
			if ( buttons[i] != null ){
				String x = null;
				// With flag bit 1 a missing label becomes "" and the current text is kept; this
				// mirrors createButtons and loadButtonLabels.
				if ( (state.flags & 1) != 0 ){
					x = imageRef.translate(buttonKeys[activeButtonIds[i]]);
				}
				else {
					x = imageRef.translate(buttonKeys[activeButtonIds[i]]);
				}
				if ( x != null && x.length() > 0){
					buttons[i].setString(0, x);
				}
			}
		}
		
	
	}
	
	/**
	 * Builds one button per non-negative id. With flag bit 1 each gets a fixed size from layout
	 * values 39 and 40; otherwise it goes to column 1, row i+1, so variant 2 puts button 4 in row
	 * 3.
	 */
	private void createButtons(){
		
		String tmp = 
			appConfig.properties[10].getProperty("sNavigationBar");
		
		for(int i=0; i<activeButtonIds.length; i++){

			if ( activeButtonIds[i] < 0 ){
				buttons[i] = null;
				continue;
			}
			
			ComponentDescriptor d2 = new ComponentDescriptor(0, 15);
			buttons[i] = componentFactory.componentFactory.createChild(d2, scratchPad);
			buttons[i].state.id = 15;
			if ( (state.flags & 1) != 0 ){
				buttons[i].state.setWidth(globalSettings.getLayoutValue(39));
				buttons[i].state.setHeight(globalSettings.getLayoutValue(40));
				buttons[i].state.flags |= 1;
			}
			else {
				//use vertical arrangement
				buttons[i].state.column = 1;
				buttons[i].state.row = i+1;
			}
			

			
			buttons[i].state.name = buttonKeys[activeButtonIds[i]];
			buttons[i].attachTo(mainPanel);
			buttons[i].applyStyleName("BUTTON_NAVIGATION_BAR", null);
			String x = null;
			if ( (state.flags & 1) != 0 ){
				x = imageRef.translate(buttonKeys[activeButtonIds[i]]);
			}
			else {
				x = imageRef.translate(buttonKeys[activeButtonIds[i]]);
			}
			if ( x != null && x.length() > 0){
				buttons[i].setString(0, x);
				//override button style:
				if ( tmp != null ){
					buttons[i].setString(4, tmp);
				}
			}

			//if already avail, register with containing panel:
			if ( state.structure != null ){
				state.structure.registerPanel(buttons[i]);
			}
			buttons[i].setString(4, resolveStringProperty("sNavigationBar", appConfig));
			// 500 plus the id is what handleButtonEvent decodes; button 4 carries 504.
			buttons[i].setNumber(0, 500+activeButtonIds[i]);
			
			buttons[i].setString(2, NAV_BUTTON_ICONS[activeButtonIds[i]]);
			//hover and pressed icons only for horizontal arrangement
			if ( (state.flags & 1) != 0 ){
				buttons[i].setString(18, NAV_BUTTON_HOVER_ICONS[activeButtonIds[i]]);
				buttons[i].setString(19, NAV_BUTTON_PRESSED_ICONS[activeButtonIds[i]]);
			}
	
			//freeze the button from the start?
			if ( (state.flags & 2) != 0 ){
				buttons[i].setEnabledState(false);
			}
			
			//initialize compactPos based on compact switch:
			int basePos = 30;
			if ( compact ){
				basePos = 25;
			}

			// Start state from layout value id+30, or id+25 when compact was set before onLoad;
			// only positive values apply.
			int t = globalSettings.getLayoutValue(activeButtonIds[i]+basePos);
			if ( t > 0 ){
				((ButtonComponent)buttons[i]).setState(t);
			}

			// override the button's buttonListener:
			buttons[i].eventHandler = new SimpleNavigationBarListener(this);

		}
			
	}



	@Override
	public void setCompact(boolean compact) {
		this.compact = compact;
		
	}

	
	/**
	 * The first call with a structure takes history slot 1 and attaches the refresh listener;
	 * later calls clear that slot's entry instead. Compact mode then copies level flags to buttons
	 * 3 and 1, which variants 1 and 2 do not build.
	 */
	@Override
	public void onLayoutChange(){
		loadButtonLabels();

		if ( state.structure != null ){
			if ( listenerHandle == null ){
				listenerHandle = state.structure.history.getSlot(1);
				listenerHandle.listener = new SimpleNavigationBarRefreshListener(this);
			}
			else {
				state.structure.history.clearSlotEntry(1, listenerHandle);
			}
		}
		
		if ( compact == true ){
			ActionSelectNavigator node = (ActionSelectNavigator)scratchPad.getState(2);
			if ( node == null ){
				return;
			}
			int knownC[] = {
				3,
				1
			};
			for(int i=0; i<knownC.length; i++){
				LayoutComponent r = findButton(knownC[i]);
				if ( r != null ){
					((ButtonComponent)r).setState(node.getFlagsForLevel(knownC[i]));
				}
			}
			
		}
		
	}

	/**
	 * Type 0 events from buttons 2, 3 and 1 record action 1, 2 or 3 as pending on buttonHelper;
	 * every event of any type is then passed to this bar's own listener.
	 */
	void handleButtonEvent(ComponentEvent2 e) {

		if ( e.type == 0 ){
			if ( e.value-500 == 2 ){
				buttonHelper.action = 1;
				buttonHelper.pending = true;
			}
			else if ( e.value-500 == 3 ){
				buttonHelper.pending = true;
				buttonHelper.action = 2;
			}
			else if ( e.value-500 == 1 ){
				buttonHelper.pending = true;
				buttonHelper.action = 3;
			}
		}

		if ( eventHandler != null ){
			eventHandler.onEvent(e);
		}

	}
	
	
	/**
	 * use this instead of the default constructor to create child objects; 
	 * it will allow calling from superclass methods.
	 */
	@Override
	public LayoutComponent createChild(ComponentDescriptor d, ScratchPad scratchPad2){
		return new SimpleNavigationBar(d, scratchPad2);
	}

	
	
	@Override
	public JComponent getSwingComponent() {
		return mainPanel.getSwingComponent();
	}
	
	@Override
	public Node getFxNode(){
		return mainPanel.getFxNode();
	}
	

	@Override
	public void applyValueToAll(int value) {
		for(int i=0; i<buttons.length; i++){
			if ( buttons[i] != null ){
				((ButtonComponent)buttons[i]).setState(value);
			}
		}
		
	}

	/**
	 * Unlike findButton, this updates every slot whose id matches, using the full value as state;
	 * the mask yields 0 to 65535, so -1 slots never match.
	 */
	@Override
	public void applyToButton(int value) {
		//low 16 bits hold the button id:
		int id = value & 0xFFFF;
		for(int i=0; i<buttons.length; i++){
			if ( activeButtonIds[i] == id ){
				((ButtonComponent)buttons[i]).setState(value);
			}
		}
	}

	@Override
	public void setBatteryText(String value) {
		//N/A
	}

	@Override
	public void setVciInfo(String value, int extra0, int extra1) {
		//N/A
	}
	
	// ====================
	
	private void loadButtonLabels(){
		
		// The loop runs at most once. initState is set only after imageRef exists, so calls made
		// before the catalog loads return early and a later call retries.
		if ( initState > 0 ){
			return;
		}
		
		if ( imageRef == null ){
			return;
		}
		
		initState = 1;
				
		for(int i=0; i<activeButtonIds.length; i++){
			if ( activeButtonIds[i] >= 0 ){
				String x = null;
				if ( (state.flags & 1) != 0 ){
					x = imageRef.translate(buttonKeys[activeButtonIds[i]]);
				}
				else {
					x = imageRef.translate(buttonKeys[activeButtonIds[i]]);
				}
				if ( x != null && x.length() > 0){
					buttons[i].setString(0, x);
				}
			}
		}
		
	}
	
	/**
	 * Stores every index, but only x-size (0) and y-size (1) reach mainPanel, which needs onLoad
	 * to have run; x-size fills both panel numbers 3 and 5.
	 */
	@Override
	public void setNumber(int index, double value){
		values[index] = value;
		
		if ( index == 0 ){
			//x-size:
			mainPanel.setNumber(3, value);
			mainPanel.setNumber(5, value);
		}
		else if ( index == 1 ){
			//y-size:
			mainPanel.setNumber(4, value);
		}
	}
	
	/**
	 * Only the panel label at index 0 is forwarded, as the main panel's string 3.
	 */
	@Override
	public void setString(int index, String value){
		textValues[index] = value;
		//only interested in panel label:
		if ( index == 0 ){
			mainPanel.setString(3, value);
		}
	}
	


}
