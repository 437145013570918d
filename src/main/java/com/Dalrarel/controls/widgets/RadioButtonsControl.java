/*
 * Shows a row or column of radio, toggle or plain buttons built from a delimited label string, and
 * turns each press into a return code, parameter values and an event. onLoad picks the container
 * from the flags: either a GridPane, or a ScrollPane holding an HBox or VBox.
 * setString(INDEX_TEXTS) then rebuilds the buttons inside that container, and layoutButtons sizes
 * them whenever the container resizes. onLayoutChange chooses the initial selection. Each press
 * reaches onButtonAction through ButtonActionHandler, which reads the button's index back from its
 * id, and may toggle a sub-item component registered for that index.
 */
package com.Dalrarel.controls.widgets;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.SelectableComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.chart.ColorUtil;
import com.Dalrarel.ui.playback.DisplayController;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;
import com.Dalrarel.VATFunctions.reporting.LoadSessions;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class RadioButtonsControl extends LayoutComponent implements SelectableComponent {
	
	/**
	 * Bit flags tested against state.flags; they combine, so 5 means a horizontal scrolling row.
	 */
	public static final int FLAG_HORIZONTAL = 1;
	public static final int FLAG_READ_ONLY =  2;
	public static final int FLAG_SCROLLABLE = 4;
	public static final int FLAG_FIXED_SIZE = 8;
	/**
	 * Labels offered for the flag choices in buildProperties.
	 */
	private static final String[] FLAG_NAMES = new String[] {"Horizontal", "Read Only", "Fixed Size"};
	
	/**
	 * Values of state.style: radio and push buttons join the shared toggle group, and any other
	 * style produces plain Buttons.
	 */
	public static final int STYLE_RADIO = 0x0000;
	public static final int STYLE_PUSH = 0x0001;
	public static final int STYLE_NONE2 = 0x0002;
	private static final String[] STYLE_NAMES = new String[] {"Radio", "Push", "None"};
	
	/**
	 * Slots of textValues; each constant is one more than the previous, so INDEX_SUB_ITEMS is 8.
	 */
	public static final int INDEX_TEXTS =          0;
	public static final int INDEX_RETURN_CODE =    INDEX_TEXTS + 1;
	public static final int INDEX_DEFAULT_LABEL =  INDEX_RETURN_CODE + 1;
	public static final int INDEX_SELECTED =       INDEX_DEFAULT_LABEL + 1;
	public static final int INDEX_FIXED_SIZE =     INDEX_SELECTED + 1;
	public static final int INDEX_LAYOUT =         INDEX_FIXED_SIZE + 1;
	public static final int INDEX_VALUE_CODES =    INDEX_LAYOUT + 1;
	public static final int INDEX_ICONS =          INDEX_VALUE_CODES + 1;
	public static final int INDEX_SUB_ITEMS =      INDEX_ICONS + 1;
        
        /**
         * Default text per slot, lined up with the INDEX_ constants above.
         */
        public static final String[] DEFAULT_LABELS = {
    	  null, 
    	  "Not Specified", 
    	  "Not Specified", 
    	  null, 
    	  null,
    	  null,
    	  null,
    	  null,
    	  null};
          
        /**
         * Installed as intValues by the constructor; the first entry is FLAG_HORIZONTAL.
         */
        public static final int[] DEFAULT_FLAGS = {
          FLAG_HORIZONTAL,
          0,
          0,
          0,
          0,
          0,
          0,
          0,
          0};
          
        public static final int VALUE_SLOT_0 = 0;
        public static final int VALUE_SLOT_1 = 1;
        public static final int VALUE_SLOT_2 = 2;
        public static final int VALUE_SLOT_3 = 3;
        public static final int VALUE_SLOT_4 = 4;
        public static final int VALUE_SLOT_5 = 5;
        public static final int VALUE_SLOT_6 = 6;
        public static final int VALUE_SLOT_7 = 7;
          
        /**
         * Default numbers per value slot. Slot 3 (-1) is the selected index, so nothing is
         * selected. Slot 4 is the return code, slot 6 (0) means no fixed button size, and slot 7
         * (100) is the font scale in percent.
         */
        public static final double[] DEFAULT_VALUES = {
          2,
          0,
          4,
          -1,
          1,
          0,
          0,
          100};  
          
	/**
	 * Shared by every radio and push button so that only one stays selected; it is emptied and
	 * refilled on each rebuild.
	 */
	private ToggleGroup toggleGroup = new ToggleGroup();
	private GridPane gridPane = null;
	private ScrollPane scrollPane = null;
	private VBox verticalBox = null;
	private HBox horizontalBox = null;
	/**
	 * Buttons in display order; position i holds the button whose id is String.valueOf(i).
	 */
	private ButtonBase[] buttons = null;
	/**
	 * One event object reused for every press; its source is set once in the constructor, and only
	 * value changes afterwards.
	 */
	private ComponentEvent2 eventInfo = new ComponentEvent2(0);
	
	/**
	 * Optional code per button index, parsed from text slot 5; when null, getLayoutType returns
	 * the index itself.
	 */
	private int[] valueCodes = null;
	private int selectedIndex = 0;
        /**
         * Components toggled when the button at the same index is pressed; entries may be null.
         */
        private LayoutComponent[] subItems = null;
	/**
	 * Fetched lazily from scratchPad state 10 and kept for later presses.
	 */
	private SpPlayback pendingTask = null;
	
	public RadioButtonsControl() {}
	
	public RadioButtonsControl(ComponentDescriptor d, ScratchPad context) {
          
          super(d, context);
          defaultValues = DEFAULT_VALUES;
          defaultTextValues = DEFAULT_LABELS;
          intValues = DEFAULT_FLAGS;
          
          eventInfo.source = this;
	}
	
	protected void onLoad() {
	  
	  	// Exactly one of scrollPane or gridPane is created, and in scroll mode exactly one box;
	  	// rebuildButtons and layoutButtons branch on which one exists.
	  	if((state.flags & FLAG_SCROLLABLE) > 0) {
	  		
	  		scrollPane = new ScrollPane();
	  		
	  		if((state.flags & FLAG_HORIZONTAL) > 0) {
	  			
	  			// A horizontal row scrolls only sideways, so its vertical bar is turned off; a
	  			// column does the reverse.
	  			scrollPane.setContent(horizontalBox = new HBox());
	  			scrollPane.setVbarPolicy(ScrollBarPolicy.NEVER);
	  		}
	  		else {
	  			scrollPane.setContent(verticalBox = new VBox());
	  			scrollPane.setHbarPolicy(ScrollBarPolicy.NEVER);
	  		}
	  		// Scrolling buttons take their cross-axis size from the pane, so any pane resize
	  		// reruns layoutButtons.
	  		scrollPane.widthProperty().addListener(new ScrollWidthListener(this));
	  		scrollPane.heightProperty().addListener(new ScrollHeightListener(this));
	  	}
	  	else {
	  		gridPane = new GridPane();
	  		gridPane.widthProperty().addListener(new GridWidthListener(this));
	  		gridPane.heightProperty().addListener(new GridHeightListener(this));
	  	}
	  
	  // Outside design mode the component also gets its JavaFX input listeners; each button gets
	  // its own in rebuildButtons.
	  if(!ComponentFactory.designMode) {
	  
	  	addFxListeners(null);
	  }
	}
	
	public void onPreLayout() {
		
		// A global layout value is scaled by the percentage in values[7] and truncated: a layout
		// value of 12 gives 18pt with values[7] at 150, and 6pt at 50.
		int newFontSize = (int)((1.0 * GlobalSettings.getLayoutValue(28) * values[7]) / 100.0);
		
		for(int i=0; buttons!=null && i<buttons.length; i++)
			buttons[i].setStyle("-fx-font-size: " + String.valueOf(newFontSize) + "pt");
	}
	
	/**
	 * In grid mode the grid's size is shared out evenly along the main axis: a horizontal grid 300
	 * wide with 3 buttons gives each button 100 by the full height. Scroll modes set only
	 * preferred sizes, matching the pane on the cross axis and using values[6] along the main axis
	 * when it is positive. Package-private so the size listeners can call it.
	 */
	final void layoutButtons() {
		
		for(int i=0; buttons!=null && i<buttons.length; i++) {
			
			if(gridPane != null) {
				
				if((state.flags & FLAG_HORIZONTAL) > 0)
					ColorUtil.resizeTo(buttons[i], gridPane.getWidth() / buttons.length, gridPane.getHeight());
				else
					ColorUtil.resizeTo(buttons[i], gridPane.getWidth(), gridPane.getHeight() / buttons.length);
			
			
				if((state.flags & FLAG_HORIZONTAL) > 0)
					buttons[i].resize(gridPane.getWidth() / buttons.length, gridPane.getHeight());
				else
					buttons[i].resize(gridPane.getWidth(), gridPane.getHeight() / buttons.length);
			}
			else if(horizontalBox != null) {
				
				// Row height follows the scroll pane; width stays the button's own unless
				// values[6] fixes it.
				ColorUtil.setPrefHeight2(buttons[i], scrollPane.getHeight());
				
				if(values[6] > 0)
					ColorUtil.setPrefWidth2(buttons[i], values[6]);
			}
			else if(verticalBox != null) {
				
				ColorUtil.setPrefWidth2(buttons[i], scrollPane.getWidth());
				
				if(values[6] > 0)
					ColorUtil.setPrefHeight2(buttons[i], values[6]);
			}
		}
	}
	
	/**
	 * All containers are emptied before the text check, so null or blank label text leaves no
	 * buttons on screen. Labels are split on character code 1, one button per piece: "A", code 1,
	 * "B" gives two buttons with ids "0" and "1". This requires onLoad to have created the
	 * container for the current flags.
	 */
	private void rebuildButtons() {
          
		if(gridPane != null)
			gridPane.getChildren().clear();
		
		if(verticalBox != null)
			verticalBox.getChildren().clear();
		
		if(horizontalBox != null)
			horizontalBox.getChildren().clear();
			
		String text = textValues[INDEX_TEXTS];
                
                if(text == null)
                  return;
	
                text = text.trim();
		
                if(text.length() == 0)
                  return;
                
		String[] splitText = text.split(String.valueOf((char)1));
			
		// Old buttons must leave the group before new ones join, or they would still share its
		// single selection.
		toggleGroup.getToggles().clear();
		
		buttons = new ButtonBase[splitText.length];
		
		for(int i=0; i<splitText.length; i++) {
			
			if(state.style == STYLE_RADIO) {
				buttons[i] = new RadioButton(splitText[i]);
				
				((RadioButton)buttons[i]).setToggleGroup(toggleGroup);
			}
			else if(state.style == STYLE_PUSH) {
				
				buttons[i] = new ToggleButton(splitText[i]);
				((ToggleButton)buttons[i]).setToggleGroup(toggleGroup);
			}	
			else {
				buttons[i] = new Button(splitText[i]);
			}
			
			applyStyleName(getStyleIdentifier(null) + "_Button", (Node)buttons[i]);
			
			// The id is the index as text; onButtonAction parses it back, so ids must stay
			// numeric.
			buttons[i].setId(String.valueOf(i));
			buttons[i].setFocusTraversable(false);
			buttons[i].setOnAction(new ButtonActionHandler(this));
			
			// Read-only buttons are disabled and left out of focus traversal; otherwise they are
			// enabled and focusable, overriding the earlier setFocusTraversable(false).
			if((state.flags & FLAG_READ_ONLY) > 0)
			{
				buttons[i].setDisable(true);
				buttons[i].setFocusTraversable(false);
			}
			else
			{
				buttons[i].setDisable(false);
				buttons[i].setFocusTraversable(true);
			}
			
			if((state.flags & FLAG_SCROLLABLE) > 0) {
				
				if((state.flags & FLAG_HORIZONTAL) > 0) {
					
					horizontalBox.getChildren().add(buttons[i]);
				}
				else {
					verticalBox.getChildren().add(buttons[i]);
				}
			}
			else {
				if((state.flags & FLAG_HORIZONTAL) > 0) {
					
					// A horizontal grid puts button i in column i of row 0; a vertical one puts it
					// in row i of column 0.
					gridPane.add(buttons[i], i, 0);
				}
				else {
					gridPane.add(buttons[i], 0, i);
				}
			}
		  
			if(!ComponentFactory.designMode) {
		
				addFxListeners(buttons[i]);
			}
		}
                
                // Icons and sizes read the new buttons array, so they run only after it is filled.
                applyIcons();
                layoutButtons();
	}
	
	/**
	 * The pressed index comes from the source button's id. If a sub-item is registered for that
	 * index, a redraw is requested and the sub-item's display is toggled first. The result code is
	 * the return code plus the index: return code 100 and the third button give 102. It is added
	 * to the history unless FLAG_FIXED_SIZE is set, and sent to the event handler as
	 * eventInfo.value.
	 */
	public void onButtonAction(ActionEvent event) {
          
          	this.selectedIndex = Integer.valueOf(((ButtonBase)event.getSource()).getId());
          	
                if(subItems != null && selectedIndex < subItems.length && subItems[selectedIndex] != null) {
                	
                	if(pendingTask == null && scratchPad != null)
      				pendingTask = (SpPlayback)scratchPad.getState(10);
      			
                	if(pendingTask != null)
      				pendingTask.requestRedraw();
                	
                  subItems[selectedIndex].toggleDisplay(1);
                }
		
		//standard key press
		int c = state.returnCode + selectedIndex;
		
		// The text parameter receives the pressed label; the numeric one receives the mapped code
		// from getLayoutType.
		if(stringParam != null)
			stringParam.setValue(buttons[selectedIndex].getText());
		
		if(parameter != null)
			parameter.setValue(this.getLayoutType());
		
		if((state.flags & FLAG_FIXED_SIZE) == 0)
			state.structure.history.addKey(0, new KeyPress(state, c));
		
		if(eventHandler != null) {
			
			eventInfo.value = c;
			
			eventHandler.onEvent(eventInfo);
		}
	}
	
	/**
	 * Maps the selected index through valueCodes when a code exists for it: with codes 10 and 20,
	 * index 1 returns 20 and index 2 returns 2.
	 */
	public int getLayoutType() {
		
		if(valueCodes != null && selectedIndex < valueCodes.length)
			return valueCodes[selectedIndex];
		else
			return selectedIndex;
	}
	
	/**
	 * Icon names are split on the same delimiter as the labels; buttons without a matching name
	 * have their graphic cleared.
	 */
	private void applyIcons() {
		
		String[] splitText = null;
		
		if(textValues[INDEX_ICONS] != null)
			splitText = textValues[INDEX_ICONS].split(String.valueOf((char)1));
		
		for(int i=0; buttons!=null && i<buttons.length; i++)
			this.setButtonIcon(splitText != null && i < splitText.length ? splitText[i] : null, buttons[i]);
	}

	/**
	 * Resolves fileName against directory path 10. A missing file clears the graphic and, when
	 * config 30 is on, logs the full path. A null name clears the graphic without touching the
	 * file system.
	 */
	protected void setButtonIcon(String fileName, ButtonBase fxButton) {
		
		if(fileName==null)
		{
			fxButton.setGraphic(null);
			return;
		}
		
		String the_File = PathNames.getDirectoryPath(10) + fileName;
		
		File imageFile= new File(the_File);
		
		if(imageFile.exists())
		{
			Image image = new Image(imageFile.toURI().toString());
			
			fxButton.setGraphic(new ImageView(image));
		}
		else
		{
			fxButton.setGraphic(null);
			
			if(GlobalSettings.isConfigEnabled(30))
				Logger.log(0, 0, "file does not exists: " + the_File);
		}
	}
	
	
	/**
	 * Stores the text first, then reacts by slot. The label slot rebuilds all buttons, the icons
	 * slot reapplies icons, and slot 5 reparses valueCodes (null clears them). Other slots are
	 * only stored.
	 */
	@Override
	public void setString(int index, String s) {
		textValues[index] = s;
		
		if(index == INDEX_TEXTS)
		{
			this.rebuildButtons();
			
			if(!ComponentFactory.designMode) {
			
			// Re-enters with INDEX_ICONS so that branch applies the stored icon names to the new
			// buttons.
			setString(INDEX_ICONS, textValues[INDEX_ICONS]);
			}
		}
		else if(index == INDEX_ICONS)
		{
			this.applyIcons();
		}
		else if(index == 5)
		{
			valueCodes = s != null ? this.parseIntValues(s.split(String.valueOf((char)1))) : null;
		}
	}


	/**
	 * Slot 4 also becomes state.returnCode, truncated toward zero. Slot 6 triggers a relayout only
	 * in scroll modes, the only modes that read it.
	 */
	@Override
	public void setNumber(int index, double n) {
		
		values[index] = n;
		
		if(index == 4) {
			
			state.returnCode = (int)n;
		}
		else if(index == 6 && gridPane == null) {
			
			layoutButtons();
		}
	}


	@Override
	public LayoutComponent createChild(ComponentDescriptor d, ScratchPad context) {
		  return new RadioButtonsControl(d, context);
	}

	@Override
	public void setEnabledState(boolean isEnabled) {
		
		for(int i=0; buttons!=null && i<buttons.length; i++)
			buttons[i].setDisable(!isEnabled);
	}
	
	/**
	 * Picks the selection in rising priority: 0, then values[3] when it is below the button count,
	 * then a button whose label equals text slot 4. With labels A, B and C, values[3] at 1 and
	 * slot 4 holding "C", index 2 is selected. A values[3] of -1 leaves the index negative, and
	 * the final bounds check then selects nothing.
	 */
	@Override
	public void onLayoutChange() {
		
		loadTextParam(3);
		loadParameter(3);
		
		selectedIndex = 0;
		
                if(textValues[INDEX_SUB_ITEMS] != null && textValues[INDEX_SUB_ITEMS].length() > 0) {
                  
                  // The structure is searched by name only when the name list is non-empty;
                  // otherwise any earlier list stays in place.
                  subItems = null;
                  
                  String[] itemNames = textValues[INDEX_SUB_ITEMS].split(String.valueOf((char)1));
                  
                  if(itemNames != null && itemNames.length > 0) {
                    
                    subItems = new LayoutComponent[itemNames.length];
                    
                    for(int i=0; i<itemNames.length; i++) {
                      
                      subItems[i] = this.state.structure.getPanelByName(itemNames[i]);
                    }
                  }
                }
		
		if(this.buttons != null) {
		
			// values[3] is truncated on assignment, so 1.9 selects index 1.
			if(this.values[3] < this.buttons.length)
				selectedIndex  = (int)values[3];
		}

		for(int i=0; textValues[4] != null && buttons!=null && i<buttons.length; i++) {
			
			if(textValues[4].compareTo(buttons[i].getText()) == 0) {
				selectedIndex = i;
				break;
			}
		}	

		if(this.buttons != null && selectedIndex < buttons.length && selectedIndex >= 0)
		{
			this.setSelectedAt(selectedIndex, true);
		}
	}

	/**
	 * When the component is hosted in a DisplayController, any call for index 0 marks scratchPad
	 * state 52 dirty, whether it selects or clears. Only radio and toggle buttons hold a
	 * selection; plain Buttons are left as they are.
	 */
	@Override
	public void setSelectedAt(int i, boolean b) {
		
		if(this.parent instanceof DisplayController) {
		
 		if(i == 0) {
 			((LoadSessions)scratchPad.getState(52)).dirty = true;
 		}
		}

		if(buttons != null && i < buttons.length)
		{
			if(buttons[i] instanceof RadioButton)
				((RadioButton)buttons[i]).setSelected(b);
			else if(buttons[i] instanceof ToggleButton)
				((ToggleButton)buttons[i]).setSelected(b);
		}
	}

	@Override
	public Node getFxNode() {
		
		// Null until onLoad has run.
		return gridPane != null ? gridPane : scrollPane;
	}
	
	
	@Override
	public void onReset3() {
		
		// Re-applies the stored labels, which rebuilds every button.
		this.setString(INDEX_TEXTS, this.textValues[INDEX_TEXTS]);
	}


	/**
	 * Ranges limit the selected index to -1..100000, and the return code and fixed button size to
	 * 0..100000.
	 */
	@Override
	public OptionMenu buildProperties(ScratchPad context, int id) {
          
          OptionMenu entries = new OptionMenu(context, "Radio Buttons", id);
          
          entries.label = "Standard";
          
          entries.addVariation(12, STYLE_NAMES);
          
          entries.addChoice(12, FLAG_NAMES);
  
  	entries.addItem(new OptionItem(INDEX_TEXTS, 10, 10, "Buttons", 5));
  	entries.addItem(new OptionItem(INDEX_ICONS, 10, 0, "Icons", 7));
          entries.addItem(new OptionItem(4, 10, 8, "Default", 0));
          entries.addRange(8, 3, "Selected Index:", -1, 100000); 
          entries.addRange(0, 4, "Button Return Code:", 0, 100000);
          entries.addItem(new OptionItem(INDEX_SUB_ITEMS, 10, 0, "Component Name List To Show", 5));
          entries.addRange(0, 6, "Fixed Button Size:", 0, 100000);
          
          return entries;
	}

	/**
	 * Enables or disables the single button at index.
	 */
	@Override
	public void setSelected(boolean isEnabled, int index) {
          
          if(buttons != null && index < buttons.length)
            buttons[index].setDisable(!isEnabled);
	}

	@Override
	public void setEnabled(boolean isEnabled) {
          
          for(int i=0; buttons != null && i<buttons.length; i++)
            buttons[i].setDisable(!isEnabled);
	}

	/**
	 * Moves keyboard focus to the button at index; indexes out of range are ignored.
	 */
	@Override
	public void setMode(int index) {
          
          if(buttons != null && index < buttons.length && index >= 0)
            buttons[index].requestFocus();
	}

	/**
	 * Goes through setSelectedAt, so clearing index 0 can also mark the session state dirty.
	 */
	@Override
	public void clearSelection() {
          
	  	for(int i=0; buttons != null && i<buttons.length; i++) {
	  	
	  		this.setSelectedAt(i, false);
	  	}
	}

	/**
	 * Copies the references into a new array, so later changes to the caller's array do not reach
	 * the control.
	 */
	@Override
	public void setItems(LayoutComponent[] subItems) {
	  
	  this.subItems = new LayoutComponent[subItems.length];
	  
	  for(int i=0; i<subItems.length; i++) {
	    		 
	    this.subItems[i] = subItems[i];
	  } 
	}
  }
