package com.Dalrarel.ui.playback;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.app.component.control.CheckBoxComponent;
import com.Dalrarel.app.component.control.ComboBoxComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.graph.display.GraphDisplay2;
import com.Dalrarel.graph.display.GraphDisplay;
import com.Dalrarel.app.ui.display.TrendView;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;

import javafx.scene.Node;

import javax.swing.JComponent;

public class DisplayItemPanel extends LayoutComponent implements ScreenConstants {
	
	// Adjustable properties
	public static final int SELECTOR_MODE			= 0;
	public static final int ROW_HEIGHT				= 1;
	public static final int ROW_WIDTH				= 2;
	public static final int FONT_SIZE				= 3;
	public static final int SPACING					= 4;
	public static final int BUTTON_WIDTH			= 5;
	public static final int BUTTON_HEIGHT			= 6;
	public static final int BUTTON_MARGIN			= 7;
	public static final int PLACEHOLDER_WIDTH		= 8;
	public static final int CHECKBOX_WIDTH			= 9;
	public static final int CHECKBOX_HEIGHT			= 10;
	public static final int SHOW_CHECKBOX			= 11;
	
	public static final double[] DEFAULT_VALUES = {
		1,		// Combo-Box/Default Button Mode
		30,		// Row Height
		250,	// Row Width
		5,		// Font Size
		0,		// Spacing
		40,		// Button Width
		80,		// Button Height
		5,		// Button Margin
		5,		// Placeholder Width
		350,	// Checkbox Width
		40,		// Checkbox Height
		0,		// Show Checkbox
	};
	
	// Adjustable properties
	public static final int BUTTON_TYPES			= 0;
	public static final int DISPLAY_NAME			= 1;
	public static final int ECU_NAME				= 2;
	public static final int UNITS_NAME				= 3;
	public static final int LINE_GRAPH_OPTION		= 4;
	public static final int BAR_GRAPH_OPTION		= 5;
	public static final int NOT_SPECIFIED_TEXT		= 6;
	public static final int CAPTION					= 7;
	public static final int NOT_SPECIFIED_UNITS		= 8;
	public static final int PREFIX					= 9;
	public static final int BUTTON_TEXTS			= 10;
	public static final int BUTTON_IDS				= 11;
	
	public static final String[] DEFAULT_STRINGS = {
		null,
		"Display Name",
		"ECU",
		"Units",
		"Line Graph",
		"Bar Graph",
		"Not Specified",
		null,
		"Not Specified",
		"",
		null,
		null,
	};
	
	public static final int[] DEFAULT_FLAGS = {
		0,	// BUTTON_TYPES
		1,	// DISPLAY_NAME
		1,	// ECU_NAME
		1,	// UNITS_NAME
		1,	// LINE_GRAPH_OPTION
		1,	// BAR_GRAPH_OPTION
		0,	// NOT_SPECIFIED_TEXT
		1,	// CAPTION
		0,	// NOT_SPECIFIED_UNITS
		1,	// PREFIX
		0,	// BUTTON_TEXTS
		0,	// BUTTON_IDS
	};
	
	// Button action IDs
	public static final int ACTION_PRINT            =   0;
	public static final int ACTION_SWITCH_UNITS     =   1;
	public static final int ACTION_LOCK             =   2;
	public static final int ACTION_SHIFT_UP         =   3;
	public static final int ACTION_SHIFT_DOWN       =   4;
	public static final int ACTION_PAUSE            =   5;
	public static final int ACTION_EXPAND_ROW       =   6;
	public static final int ACTION_DECREASE_ROW     =   7;
	public static final int ACTION_CUSTOM           =	8;
	
	public static final String[] ACTION_LABELS = {
		"Print",
		"Switch Units",
		"Lock Item",
		"Shift Up",
		"Shift Down",
		"Pause",
		"Expand Row",
		"Decrease Row",
		"Custom",
	};
	
	public static final String[] ICON_FILES = {
		"btnIconPrintPDF.gif",
		"btnIconDataDisplay_UnitSwitching.gif",
		"btnIconDataDisplay_Lock.gif",
		"btnIconDataDisplay_Up.gif",
		"btnIconDataDisplay_Down.gif",
		"btnIconDataDisplay_Pause.gif",
		"btnIconDataDisplay_Right.gif",
		"btnIconDataDisplay_Left.gif",
	};
	
	public static final int SELECTED_STATE			= 1;
	LayoutComponent mainPanel;
	LayoutComponent comboBox;
	LayoutComponent defaultButton;
	LayoutComponent checkBox;
	LayoutComponent rightPanel;
	LayoutComponent buttonsPanel;
	LayoutComponent leftPanel;
	LayoutComponent actionButtons[] = null;
	LayoutComponent pauseButton     = null;
	
	private SpPlayback timeControl = null;
	private DisplayController controller = null;
	private PidGraphPanel adapter = null;
	private boolean initialized = false;
	
	// View Mode
	public static final int MODE_SINGLE				= 1;
	public static final int MODE_MULTI				= 2;
	public DisplayItemPanel() {
	}
	
	public DisplayItemPanel(ComponentDescriptor descriptor, ScratchPad scratchPad) {
		super(descriptor, scratchPad);
		this.defaultValues = DEFAULT_VALUES;
		this.defaultTextValues = DEFAULT_STRINGS;
		this.intValues = DEFAULT_FLAGS;
	}
	
	@Override
	public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad scratchPad) {
		return new DisplayItemPanel(descriptor, scratchPad);
	}
	
	public void resetCheckBox() {
		checkBox.getSelectionCount(false);
	}

	@Override
	public int getKind() {
		if(layoutInfo2 == null) {
			return 0;
		}
		timeControl = (SpPlayback)layoutInfo2.store.getState(10);
		if (timeControl != null && timeControl.outOfSync == false) {
			timeControl.outOfSync = true;
			checkBox.getSelectionCount(false);
		}
		
		if(initialized == false) {
			setNumber(DisplayItemPanel.SELECTOR_MODE, getNumber(DisplayItemPanel.SELECTOR_MODE));
			initialized = true;
			
			if(values[DisplayItemPanel.SELECTOR_MODE] == MODE_SINGLE) {
				if(((ComboBoxComponent)comboBox).getSelectedText() != null && ((ComboBoxComponent)comboBox).getSelectedText().compareTo(textValues[PREFIX]) == 0) {
					if (this.state.variant == 1) {
						// Graph and table support parameter sorting
						if (((LayoutComponent)this.cachedData).state.id == 88) {
							((GraphDisplay2) this.cachedData).setPointCount(3);
						} else if (((LayoutComponent)this.cachedData).state.id == 95) {
							((GraphDisplay)this.cachedData).setVisibleRowCount(3);
						}
					} else {
						if (timeControl != null) {
							ItemListPanel.enabledFlag = true;
							timeControl.setSortMode(0);
						}
					}
				} else if(((ComboBoxComponent)comboBox).getSelectedText() != null && ((ComboBoxComponent)comboBox).getSelectedText().compareTo(textValues[DISPLAY_NAME]) == 0) {
					if (this.state.variant == 1) {
						// Graph and table support parameter sorting
						if (((LayoutComponent)this.cachedData).state.id == 88) {
							((GraphDisplay2) this.cachedData).setPointCount(0);
						} else if (((LayoutComponent)this.cachedData).state.id == 95) {
							((GraphDisplay)this.cachedData).setVisibleRowCount(0);
						}
					} else {
						if (timeControl != null) {
							timeControl.setSortMode(1);
						}
					}
				} else if(((ComboBoxComponent)comboBox).getSelectedText() != null && ((ComboBoxComponent)comboBox).getSelectedText().compareTo(textValues[ECU_NAME]) == 0) {
					if (this.state.variant == 1) {
						// Graph and table support parameter sorting
						if (((LayoutComponent)this.cachedData).state.id == 88) {
							((GraphDisplay2) this.cachedData).setPointCount(1);
						} else if (((LayoutComponent)this.cachedData).state.id == 95) {
							((GraphDisplay)this.cachedData).setVisibleRowCount(1);
						}
					} else {
						if (timeControl != null) {
							timeControl.setSortMode(2);
						}
					}
				} else if(((ComboBoxComponent)comboBox).getSelectedText() != null && ((ComboBoxComponent)comboBox).getSelectedText().compareTo(textValues[UNITS_NAME]) == 0) {
					if (this.state.variant == 1) {
						// Graph and table support parameter sorting
						if (((LayoutComponent)this.cachedData).state.id == 88) {
							((GraphDisplay2) this.cachedData).setPointCount(2);
						} else if (((LayoutComponent)this.cachedData).state.id == 95) {
							((GraphDisplay)this.cachedData).setVisibleRowCount(2);
						}
					} else {
						if (timeControl != null) {
							timeControl.setSortMode(3);
						}
					}
				}
			} else if(values[DisplayItemPanel.SELECTOR_MODE] == MODE_MULTI) {
				if (this.state.variant == 1) {
					// Graph and table support parameter sorting
					if (((LayoutComponent)this.cachedData).state.id == 88) {
						((GraphDisplay2) this.cachedData).setPointCount(3);
					} else if (((LayoutComponent)this.cachedData).state.id == 95) {
						((GraphDisplay)this.cachedData).setVisibleRowCount(3);
					}
				} else {
					if (timeControl != null) {
						timeControl.setSortMode(0);
					}
				}
			}
		}
		if (pauseButton != null) {
			// Show the pause icon while playing, the play icon otherwise
			if (globalSettings.enabled) {
				if (pauseButton.textValues[2].compareTo(ICON_FILES[ACTION_PAUSE]) != 0) {
					pauseButton.setString(2, ICON_FILES[ACTION_PAUSE]);
				}
			} else {
				if (globalSettings.enabled == false && pauseButton.textValues[2].compareTo("btnIconTimeControl_Play.gif") != 0) {
					pauseButton.setString(2, "btnIconTimeControl_Play.gif");
				}
			}
		}
		
		return 0;
	}
	
	@Override
	public void setString(int index, String string) {
		this.textValues[index] = string;
		
		// Set default button text to prefix name
		if(index == PREFIX && values[SELECTOR_MODE] == MODE_MULTI) {
			defaultButton.setString(0, string);
		}
		
		// Update textual data of combo box
		if(index == DISPLAY_NAME
				|| index == ECU_NAME
				|| index == UNITS_NAME
				|| index == PREFIX) {
			
			String comboText = "";
			
			// Prepend prefix
			if(textValues[PREFIX] != null && textValues[PREFIX].compareTo("") != 0) {
				comboText += textValues[PREFIX]+"\u0001";
			}
			
			comboText += textValues[DISPLAY_NAME]+"\u0001"
					+ textValues[ECU_NAME]+"\u0001"
					+ textValues[UNITS_NAME];
			
			comboBox.setString(0, comboText);
			
		} else if(index == LINE_GRAPH_OPTION || index == BAR_GRAPH_OPTION) {
			
			String comboText = textValues[LINE_GRAPH_OPTION]+"\u0001"
					+ textValues[BAR_GRAPH_OPTION];
			
			comboBox.setString(0, comboText);
			
		} else if (index == BUTTON_TYPES || index == BUTTON_TEXTS || index == BUTTON_IDS) {
			// Rebuild the toolbar buttons
			rebuildButtons();
		} else if(index == NOT_SPECIFIED_TEXT) {
			mainPanel.setString(0, string);
			leftPanel.setString(0, string);
			rightPanel.setString(0, string);
		} else if(index == CAPTION) {
			checkBox.setString(0, string);
		} else if(index == NOT_SPECIFIED_UNITS) {
			checkBox.setString(2, string);
		}
	}
	
	@Override
	public void setNumber(int index, double number) {
		values[index] = number;
		
		if(index == SELECTOR_MODE) {
			comboBox.setVisibility(false);
			defaultButton.setVisibility(false);
			
			// The selection mode has changed
			if(number == MODE_SINGLE) {
				comboBox.setVisibility(true);
			} else if(number == MODE_MULTI) {
				defaultButton.setVisibility(true);
			}

			updateLayout();
		} else if(index == SHOW_CHECKBOX) {
			// Show/Hide Checkbox
			if(number > 0)
				checkBox.setVisibility(true);
			else
				checkBox.setVisibility(false);

			updateLayout();
			
		} else if(index == ROW_HEIGHT) {
			comboBox.state.setHeight(number);
			setPrefSize2(comboBox, values[ROW_WIDTH], values[ROW_HEIGHT]);
			setSizeOf(comboBox, values[ROW_WIDTH], values[ROW_HEIGHT]);

			defaultButton.state.setHeight(number);
			setPrefSize2(defaultButton, values[ROW_WIDTH], values[ROW_HEIGHT]);
			setSizeOf(defaultButton, values[ROW_WIDTH], values[ROW_HEIGHT]);
		} else if(index == ROW_WIDTH) {
			comboBox.state.setWidth(number);
			setPrefSize2(comboBox, values[ROW_WIDTH], values[ROW_HEIGHT]);
			setSizeOf(comboBox, values[ROW_WIDTH], values[ROW_HEIGHT]);
			
			defaultButton.state.setWidth(number);
			setPrefSize2(defaultButton, values[ROW_WIDTH], values[ROW_HEIGHT]);
			setSizeOf(defaultButton, values[ROW_WIDTH], values[ROW_HEIGHT]);
			
			setBoundsOf(checkBox, (int)(values[SPACING]*2+values[ROW_WIDTH]), (int)values[FONT_SIZE], (int)values[CHECKBOX_WIDTH], (int)values[CHECKBOX_HEIGHT]);

		} else if(index == FONT_SIZE) {
			comboBox.state.minHeight = (int)(values[FONT_SIZE]);
			defaultButton.state.minHeight = (int)(values[FONT_SIZE]);
			setBoundsOf(comboBox, (int)values[SPACING], (int)values[FONT_SIZE], (int)values[ROW_WIDTH], (int)values[ROW_HEIGHT]);
			setBoundsOf(defaultButton, (int)values[SPACING], (int)values[FONT_SIZE], (int)values[ROW_WIDTH], (int)values[ROW_HEIGHT]);
			checkBox.state.minHeight = (int)(values[FONT_SIZE]);
			setBoundsOf(checkBox, (int)(values[SPACING]*2+values[ROW_WIDTH]), (int)values[FONT_SIZE], (int)values[CHECKBOX_WIDTH], (int)values[CHECKBOX_HEIGHT]);
		} else if(index == SPACING) {
			// Adjust the beginning of the combo and default button to set the spacing
			comboBox.state.minHeight = (int)(values[FONT_SIZE]);
			defaultButton.state.minHeight = (int)(values[FONT_SIZE]);

			setBoundsOf(comboBox, (int)values[SPACING], (int)values[FONT_SIZE], (int)values[ROW_WIDTH], (int)values[ROW_HEIGHT]);
			setBoundsOf(defaultButton, (int)values[SPACING], (int)values[FONT_SIZE], (int)values[ROW_WIDTH], (int)values[ROW_HEIGHT]);

			checkBox.state.minHeight = (int)(values[FONT_SIZE]);
			setBoundsOf(checkBox, (int)(values[SPACING]*2+values[ROW_WIDTH]), (int)values[FONT_SIZE], (int)values[CHECKBOX_WIDTH], (int)values[CHECKBOX_HEIGHT]);
		} else if(index == BUTTON_WIDTH || index == BUTTON_HEIGHT) {
			if (actionButtons == null)
				return;
			for(int i=0; i<actionButtons.length; i++) {
				if (actionButtons[i] == null)
					continue;
				setPrefSize2(actionButtons[i], (int)values[BUTTON_HEIGHT], (int)values[BUTTON_WIDTH]);
				setSizeOf(actionButtons[i], (int)values[BUTTON_HEIGHT], (int)values[BUTTON_WIDTH]);
			}
		} else if(index == BUTTON_MARGIN) {

		} else if(index == PLACEHOLDER_WIDTH) {

		} else if(index == CHECKBOX_WIDTH || index == CHECKBOX_HEIGHT) {
			// Resize checkbox
			checkBox.state.setWidth(values[CHECKBOX_WIDTH]);
			checkBox.state.setHeight(values[CHECKBOX_HEIGHT]);
			setPrefSize2(checkBox, (int)values[CHECKBOX_WIDTH], (int)values[CHECKBOX_HEIGHT]);
			setSizeOf(checkBox, (int)values[CHECKBOX_WIDTH], (int)values[CHECKBOX_HEIGHT]);

		}
	}
	
	private void updateLayout() {
		// Adjust width of left panel from the current visibility
		double newWidth = 0;
		
		if (values[SHOW_CHECKBOX] > 0 && values[SELECTOR_MODE] > 0) {
			// combo or default button and checkbox
			newWidth = values[ROW_WIDTH] + values[SPACING] * 3 + values[CHECKBOX_WIDTH];
		} else if (values[SHOW_CHECKBOX] == 0 && values[SELECTOR_MODE] > 0) {
			// combo or default button and no checkbox
			newWidth = values[ROW_WIDTH] + values[SPACING] * 2 ;
		} else if (values[SHOW_CHECKBOX] > 0 && values[SELECTOR_MODE] == 0) {
			// no combo or default button and checkbox
			newWidth = values[CHECKBOX_WIDTH] + values[SPACING] * 2;
		} else if (values[SHOW_CHECKBOX] == 0 && values[SELECTOR_MODE] == 0) {
			// no combo or default button and no checkbox
			newWidth = values[PLACEHOLDER_WIDTH] * 1;
		}
		this.leftPanel.state.setWidth(newWidth);
		setPrefSize2(leftPanel, (int)newWidth, getHeightOf(leftPanel));
		
		if(leftPanel.getSwingComponent() != null) {
			this.mainPanel.getSwingComponent().revalidate();
			this.mainPanel.getSwingComponent().repaint();
			
			this.leftPanel.getSwingComponent().revalidate();
			this.leftPanel.getSwingComponent().repaint();
			
			this.rightPanel.getSwingComponent().revalidate();
			this.rightPanel.getSwingComponent().repaint();
		}
	}
	
	@Override
	public void updateStyleFor(LayoutComponent parent) {
		super.updateStyleFor(parent);
		
		comboBox.updateStyleFor((LayoutComponent)null);
		defaultButton.updateStyleFor((LayoutComponent)null);
		checkBox.updateStyleFor((LayoutComponent)null);
	}

	@Override
	protected void onLoad() {
		// Main Panel
		mainPanel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), this.scratchPad);
		mainPanel.state.setHeight(1);
		mainPanel.state.name = state.name+"_MainPanel";
		mainPanel.attachTo(this);
		mainPanel.setNumber(0, 2.0);
		mainPanel.setString(0, textValues[NOT_SPECIFIED_TEXT]);
		
		// Left Panel
		leftPanel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), this.scratchPad);
		leftPanel.state.setHeight(3);
		leftPanel.state.setWidth(3);
		leftPanel.state.setWidth(values[ROW_WIDTH] + values[SPACING] * 2); // sets default size for left panel
		leftPanel.state.name = state.name+"_LeftPanel";
		leftPanel.attachTo(mainPanel);
		leftPanel.setString(0, textValues[NOT_SPECIFIED_TEXT]);
		
		
		// Combo Box
		comboBox = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 45), this.scratchPad);
		comboBox.state.variant = 2;
		comboBox.state.minWidth = (int)(values[SPACING]);
		comboBox.state.minHeight = (int)(values[FONT_SIZE]);
		comboBox.state.setWidth(values[ROW_WIDTH]);
		comboBox.state.setHeight(values[ROW_HEIGHT]);
		comboBox.state.name = state.name+"_ComboBox";
		comboBox.attachTo(leftPanel);
		comboBox.eventHandler = new ComboBoxListener(this);
		
		comboBox.setString(2, "White");
		
		// Default Button
		defaultButton = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 15), this.scratchPad);
		defaultButton.state.minWidth = (int)(values[SPACING]);
		defaultButton.state.minHeight = (int)(values[FONT_SIZE]);
		defaultButton.state.setWidth(values[ROW_WIDTH]);
		defaultButton.state.setHeight(values[ROW_HEIGHT]);
		defaultButton.state.name = state.name+"_DefaultButton";
		defaultButton.attachTo(leftPanel);
		defaultButton.eventHandler = new DefaultButtonListener(this);
		
		defaultButton.setString(2, "White");
		
		// Checkbox
		checkBox = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 63), this.scratchPad);
		checkBox.state.minWidth = (int)(values[SPACING]*2+values[ROW_WIDTH]);
		checkBox.state.minHeight = (int)(values[FONT_SIZE]);
		checkBox.state.setWidth(values[CHECKBOX_WIDTH]);
		checkBox.state.setHeight(values[CHECKBOX_HEIGHT]);
		checkBox.state.name = state.name+"_Titled_CheckBox";
		checkBox.attachTo(leftPanel);
		checkBox.eventHandler = new CheckBoxListener2(this);
		if (values[SHOW_CHECKBOX] > 0)
			checkBox.setVisibility(true);
		else
			checkBox.setVisibility(false);
		
		// Right Panel
		rightPanel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), this.scratchPad);
		rightPanel.state.heightPolicy = 0;
		rightPanel.state.setHeight(0);
		rightPanel.state.name = state.name+"_RightPanel";
		rightPanel.attachTo(mainPanel);
		rightPanel.setString(0, textValues[NOT_SPECIFIED_TEXT]);
		
		// Buttons Panel
		buttonsPanel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), this.scratchPad);
		buttonsPanel.state.heightPolicy = 0;
		buttonsPanel.state.minWidth = 0;
		buttonsPanel.state.minHeight = 0;
		buttonsPanel.state.width = 100;
		buttonsPanel.state.height = 100;
		buttonsPanel.state.setHeight(6);
		buttonsPanel.state.name = state.name+"_ButtonsPanel";
		buttonsPanel.attachTo(rightPanel);
		buttonsPanel.setString(0, textValues[NOT_SPECIFIED_TEXT]);
		
		rebuildButtons();
		
		// Insert default text
		setString(DISPLAY_NAME, "Display Name");
		setString(ECU_NAME, "ECU");
		setString(UNITS_NAME, "Units");
	}
	
	void onComboChanged(ComponentEvent2 e) {
		if(e.type == 1) {
			if(((ComboBoxComponent)comboBox).getSelectedText().compareTo(textValues[PREFIX]) == 0) {
				if (this.state.variant == 1) {
					// Graph and table support parameter sorting
					if (((LayoutComponent)this.cachedData).state.id == 88) {
						((GraphDisplay2) this.cachedData).setPointCount(3);
					} else if (((LayoutComponent)this.cachedData).state.id == 95) {
						((GraphDisplay)this.cachedData).setVisibleRowCount(3);
					}
				} else {
					if (timeControl != null) {
						timeControl.setSortMode(0);
					}
				}
			} else if(((ComboBoxComponent)comboBox).getSelectedText().compareTo(textValues[DISPLAY_NAME]) == 0) {
				if (this.state.variant == 1) {
					// Graph and table support parameter sorting
					if (((LayoutComponent)this.cachedData).state.id == 88) {
						((GraphDisplay2) this.cachedData).setPointCount(0);
					} else if (((LayoutComponent)this.cachedData).state.id == 95) {
						((GraphDisplay)this.cachedData).setVisibleRowCount(0);
					}
				} else {
					if (timeControl != null) {
						timeControl.setSortMode(1);
					}
				}
			} else if(((ComboBoxComponent)comboBox).getSelectedText().compareTo(textValues[ECU_NAME]) == 0) {
				if (this.state.variant == 1) {
					// Graph and table support parameter sorting
					if (((LayoutComponent)this.cachedData).state.id == 88) {
						((GraphDisplay2) this.cachedData).setPointCount(1);
					} else if (((LayoutComponent)this.cachedData).state.id == 95) {
						((GraphDisplay)this.cachedData).setVisibleRowCount(1);
					}
				} else {
					if (timeControl != null) {
						timeControl.setSortMode(2);
					}
				}
			} else if(((ComboBoxComponent)comboBox).getSelectedText().compareTo(textValues[UNITS_NAME]) == 0) {
				if (this.state.variant == 1) {
					// Graph and table support parameter sorting
					if (((LayoutComponent)this.cachedData).state.id == 88) {
						((GraphDisplay2) this.cachedData).setPointCount(2);
					} else if (((LayoutComponent)this.cachedData).state.id == 95) {
						((GraphDisplay)this.cachedData).setVisibleRowCount(2);
					}
				} else {
					if (timeControl != null) {
						timeControl.setSortMode(3);
					}
				}
			}
		}
	}
	
	void onDefaultPressed(ComponentEvent2 e) {
		if (e.type == 0) {
			if (this.state.variant == 1) {
				// Graph and table support parameter sorting
				if (((LayoutComponent)this.cachedData).state.id == 88) {
					((GraphDisplay2) this.cachedData).setPointCount(3);
				} else if (((LayoutComponent)this.cachedData).state.id == 95) {
					((GraphDisplay)this.cachedData).setVisibleRowCount(3);
				}
			} else {
				if (timeControl != null) {
					timeControl.setSortMode(0);
				}
			}
		}
	}
	void onCheckToggled(ComponentEvent2 e) {
		if (this.state.variant == 1) {
			if (((LayoutComponent)this.cachedData).state.id == 88) {
				((GraphDisplay2) this.cachedData).setLockedParameters(((CheckBoxComponent)checkBox).isSelected() ? false : true);
			}
		} else {
			if (this.controller != null) {
				controller.setAutoRefresh(((CheckBoxComponent)this.checkBox).isSelected());
			}
		}
	}
	
	private void rebuildButtons() {
		if (textValues[BUTTON_TYPES] == null) {
			return;
		}
		
		buttonsPanel.clearChildren();
		int buttonTypes[] = textValues[BUTTON_TYPES].isEmpty() ? new int[0] : parseIntValues(textValues[BUTTON_TYPES].split("\u0001"));

		actionButtons = new LayoutComponent[buttonTypes.length];
		String[] buttonTexts = null;
		int[] buttonIds = null;
		if (textValues[BUTTON_TEXTS] != null)
			buttonTexts = textValues[BUTTON_TEXTS].split("\u0001");
		if (textValues[BUTTON_IDS] != null)
			buttonIds = parseIntValues(textValues[BUTTON_IDS].split("\u0001"));
		int buttonIndex = 0;
		
		for(int i=0; i<buttonTypes.length; i++) {
			// 8 is the Custom Id
			if (buttonTypes[i] == 8) {
				if (buttonIds != null && buttonTexts != null) {
					if (buttonIndex < buttonIds.length && buttonIndex < buttonTexts.length) {
						actionButtons[i] = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 15), this.scratchPad);
						actionButtons[i].state.intHeight = (int)values[BUTTON_WIDTH];
						actionButtons[i].state.intWidth = (int)values[BUTTON_HEIGHT];
						actionButtons[i].state.setWidth(values[BUTTON_HEIGHT]);
						actionButtons[i].state.setHeight(values[BUTTON_WIDTH]);
						actionButtons[i].state.name = this.state.name+"_Buttons";
						actionButtons[i].attachTo(buttonsPanel);
						actionButtons[i].updateStyleFor((LayoutComponent)null);
						actionButtons[i].setString(2, buttonTexts[buttonIndex]);
						actionButtons[i].setNumber(0, 800 + buttonIds[buttonIndex]);
						setPrefSize2(actionButtons[i], (int)values[BUTTON_HEIGHT], (int)values[BUTTON_WIDTH]);
						buttonIndex++;
					}
				}
			} else {
				actionButtons[i] = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 15), this.scratchPad);
				actionButtons[i].state.variant = 2;
				actionButtons[i].state.intHeight = (int)values[BUTTON_WIDTH];
				actionButtons[i].state.intWidth = (int)values[BUTTON_HEIGHT];
				actionButtons[i].state.setWidth(values[BUTTON_HEIGHT]);
				actionButtons[i].state.setHeight(values[BUTTON_WIDTH]);
				actionButtons[i].state.name = this.state.name+"_Buttons";
				actionButtons[i].attachTo(buttonsPanel);
				actionButtons[i].updateStyleFor((LayoutComponent)null);
				actionButtons[i].setString(2, ICON_FILES[buttonTypes[i]]);
				// Button ids are the action ids offset by 800
				actionButtons[i].setNumber(0, 800 + buttonTypes[i]);
				setPrefSize2(actionButtons[i], (int)values[BUTTON_HEIGHT], (int)values[BUTTON_WIDTH]);
				if (componentFactory.designMode) {
					actionButtons[i].eventHandler = new ToolbarButtonListener(this);
				}
				if (buttonTypes[i] == ACTION_PAUSE) {
					pauseButton = actionButtons[i];
				}
			}
		}
	}
	
	public void onButtonClicked(ComponentEvent2 cev) {
		if (cev.type != 0) {
			return;
		}
		// The button's id (800 + action) comes as the event value; the type of a click is 0.
		int id = (int) cev.value;
		if (id == 800) {
			return;
		}
		if (id == 801) {
			globalSettings.toggleSecondaryUnits();
			this.state.structure.refresh();
		} else if (id == 802) {
			if (this.state.variant == 1) {
				if (((LayoutComponent)this.cachedData).state.id == 88) {
					((GraphDisplay2) this.cachedData).refreshDisplay();
				} else if (((LayoutComponent)this.cachedData).state.id == 95) {
					((GraphDisplay)this.cachedData).refreshLayout();
				}
			} else {
				if (controller != null) {
					controller.setRefreshing(false);
				}
			}
		} else if (id == 803) {
			if (this.state.variant == 1) {
				if (((LayoutComponent)this.cachedData).state.id == 88) {
					((GraphDisplay2) this.cachedData).startGraphs();
				} else if (((LayoutComponent)this.cachedData).state.id == 95) {
					((GraphDisplay)this.cachedData).updateGraphs();
				}
				if (((LayoutComponent)this.cachedData).state.id == 102) {
					((TrendView) this.cachedData).setActive(true);
				}
			} else {
				controller.start();
			}
		} else if (id == 804) {
			if (this.state.variant == 1) {
				if (((LayoutComponent)this.cachedData).state.id == 88) {
					((GraphDisplay2) this.cachedData).stopGraphs();
				} else if (((LayoutComponent)this.cachedData).state.id == 95) {
					((GraphDisplay)this.cachedData).updateGraphs();
				}
				if (((LayoutComponent)this.cachedData).state.id == 102) {
					((TrendView) this.cachedData).setActive(false);
				}
			} else {
				controller.stop();
			}
		} else if (id == 805) {
			if (this.state.variant == 1) {
				globalSettings.enabled = ! globalSettings.enabled;
				onDetach();
			}
		} else if (id == 806) {
			if (this.state.variant == 1) {
				if (((LayoutComponent)this.cachedData).state.id == 102) {
					((TrendView) this.cachedData).setActive(true);
				}
			}
		} else if (id == 807) {
			if (this.state.variant == 1) {
				if (((LayoutComponent)this.cachedData).state.id == 102) {
					((TrendView) this.cachedData).setActive(false);
				}
			}
		}
	}
	
	@Override
	public JComponent getSwingComponent() {
		return mainPanel.getSwingComponent();
	}
	
	@Override
	public Node getFxNode() {
		return mainPanel.getFxNode();
	}

	public DisplayController getController() {
		return controller;
	}

	public void setController(DisplayController controller) {
		this.controller = controller;
	}

	public PidGraphPanel getAdapter() {
		return adapter;
	}

	public void setAdapter(PidGraphPanel adapter) {
		this.adapter = adapter;
	}
}
