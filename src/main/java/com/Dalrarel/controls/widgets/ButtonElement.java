/*
 * Wraps a JavaFX ButtonBase as a layout component driven by indexed text and numeric property
 * slots. setString and setNumber store each value first, then apply some slots to the button at
 * once: text slot 0 sets the caption, text slot 2 sets the icon, and numeric slots set the image
 * fit, the fault-code style class and the disabled state. A press goes through
 * ButtonActionHandler2 to activate, which notifies the event handler, records a KeyPress in the
 * history and can write a trace line. Mouse callbacks swap icons between text slots 2, 18 and 19.
 * setState queues a show, hide, enable or data-flag change that runs on the component thread or
 * through Platform.runLater.
 */
package com.Dalrarel.controls.widgets;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.app.component.control.ButtonComponent;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;

import java.io.File;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ContentDisplay;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;

public abstract class ButtonElement extends LayoutComponent implements ButtonComponent {

	/**
	 * FLAG_STATE_BIT is set or cleared in mode by numeric slot 4; FLAG_DATA_BIT in state.flags
	 * stops activate from recording a history key.
	 */
	public static final int FLAG_STATE_BIT = 1;
	public static final int FLAG_DATA_BIT = 2;
	/**
	 * Tested in applyContentDisplay to place the icon above the caption.
	 */
	public static final int FLAG_ICON_TOP = 1 << (12);	//ICON displayed in top of Text
	public static final int FLAG_TEXT_HIDDEN = 1 << (13);

	protected static final String[] DEFAULT_TRANSPARENT_LABEL = { "Transparent" };

	public static final int PROP_RETURN_CODE = 0;
	public static final int PROP_SLOT_1 = 1;
	public static final int PROP_ICON_PATH = 2;
	public static final int PROP_SLOT_3 = 3;
	public static final int PROP_CHECKED = 4;
	public static final int PROP_SLOT_5 = 5;	
	public static final int PROP_LABEL = 6;
	public static final int PROP_SLOT_7 = 7;
	public static final int PROP_SLOT_8 = 8;
	public static final int PROP_IMAGE_WIDTH = 9;
	public static final int PROP_IMAGE_HEIGHT = 10;
	public static final int PROP_FONT_PERCENT = 11;
	public static final int PROP_FAULT_CODE_IMAGE = 12;   
	public static final int PROP_SLOT_13 = 13;
	public static final int PROP_SLOT_14 = 14;
	public static final int PROP_DISABLED = 15;
	public static final int PROP_SLOT_16 = 16;
	
	
/**
 * Numeric defaults indexed by the PROP_* slots; for example, slot 11 at 100 keeps the layout font
 * size unchanged, and slot 12 at -1 adds no fault-code class because setNumber only reacts to
 * values of 0 or more.
 */
public static final double[] DEFAULT_NUMERIC_VALUES = {	//0 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16
			1.0, 0.0, 0.0, 0.0, 0.0 ,10.0, 10.0, 1.0, 1.0, 0.0, 0.0, 100.0,-1.0, 0.0, 0.0, 0.0, 0.0 };

	public static final int PROP_SLOT_X0 = 0;
	public static final int PROP_SLOT_X1 = 1;
	public static final int PROP_SLOT_X2 = 2;
	public static final int PROP_SLOT_X3 = 3;
	public static final int PROP_SLOT_X4 = 4;
	public static final int PROP_SLOT_X5 = 5;
	public static final int PROP_SLOT_X6 = 6;
	public static final int PROP_SLOT_X7 = 7;
	public static final int PROP_SLOT_X8 = 8;
	public static final int PROP_SLOT_X9 = 9;
	public static final int PROP_SLOT_X10 = 10;  
	public static final int PROP_SLOT_X11 = 11;
	public static final int PROP_SLOT_X12 = 12;
	public static final int PROP_SLOT_X13 = 13;
	public static final int PROP_SLOT_X14 = 14;
	public static final int PROP_SLOT_X15 = 15;
	public static final int PROP_SLOT_X16 = 16;
	public static final int PROP_SLOT_X17 = 17;
	public static final int PROP_SLOT_X18 = 18;
	public static final int PROP_SLOT_X19 = 19;    
	public static final int PROP_SLOT_X20 = 20;    
	public static final int PROP_SLOT_X21 = 21;    
	public static final int PROP_SLOT_X22 = 22;    

	/**
	 * Text defaults indexed by PROP_SLOT_X0 through PROP_SLOT_X22, 23 entries; onLoad writes entry
	 * 4 back into its slot.
	 */
	public static final String[] DEFAULT_STRING_LABELS = {
				null, null, null, null, "Not Specified", null, "Not Specified", "Not Specified", "Not Specified", "Not Specified", "Not Specified", "Not Specified", "Not Specified", "Not Specified", "Not Specified", "Not Specified", "Not Specified", "Not Specified", null, null, null, null, null};

	public static final int[] DEFAULT_FLAG_VALUES = {
				1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0 , 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Starts null and must be assigned before onLoad or any setter touches it.
     */
    public ButtonBase button = null;

	/**
	 * A single event object reused by every activate call; its source is set once in the
	 * constructor, and its value is overwritten on each press.
	 */
	private ComponentEvent2 componentEvent = new ComponentEvent2(0);
	private Image image = null;
	/**
	 * Holds the state code masked by setState until applyPendingVisibility reads it.
	 */
	private int pendingVisibility = 0; //0 = show
	/**
	 * May be null; activate checks for that before logging.
	 */
	private ActionSelectNavigator logger;
	
	public ButtonElement() {
	}

	public ButtonElement(ComponentDescriptor componentDescriptor, ScratchPad scratchPad) {
		super(componentDescriptor, scratchPad);

		defaultValues = DEFAULT_NUMERIC_VALUES;
		defaultTextValues = DEFAULT_STRING_LABELS;
		intValues = DEFAULT_FLAG_VALUES;
		componentEvent.source = this;
		// Trace logger taken from scratch-pad state 2.
		logger = (ActionSelectNavigator)scratchPad.getState(2);
	}
	
    @Override
    protected void onLoad() {
		button.setWrapText(true);
		button.setFocusTraversable(false);
	    button.setOnAction(new ButtonActionHandler2(this));
		// Neither call changes the button, since setString applies only slots 0 and 2; both calls
		// just write textValues.
		setString(PROP_CHECKED, DEFAULT_STRING_LABELS[PROP_CHECKED]);    
		setString( PROP_LABEL, textValues[PROP_LABEL]);
		this.applyContentDisplay();
		addFxListeners((Node) null);
	}
    
    private void applyContentDisplay()
    {
      // Only switches to TOP when the flag is set; a cleared flag leaves whatever content display
      // the button already has.
      if ((state.flags & FLAG_ICON_TOP) > 0)
        button.setContentDisplay(ContentDisplay.TOP);
    }
    
    @Override
    public void onReset3()
    {
      // Reapplies the icon placement after a reset, because the flags may have changed.
      applyContentDisplay();
    }    

	protected void addBaseOptions(OptionMenu menu) {
		menu.addChoice( PROP_CHECKED, DEFAULT_TRANSPARENT_LABEL);

		// Return code range 0 to 100000, read back by setNumber slot 0 into state.returnCode.
		menu.addRange( PROP_RETURN_CODE, PROP_RETURN_CODE, "Button Return Code:", 0.0 , 100000.0);

		OptionItem item = new OptionItem(PROP_SLOT_5, 10, 
				0, "Button Return Description", 0);
		menu.addItem(item);

		menu.addZoomOption( PROP_CHECKED );
	    // Percentage range 1 to 1000, read by onPreLayout to scale the font.
	    menu.addRange(PROP_RETURN_CODE, PROP_FONT_PERCENT, "Base Button Font Size in percent(100 default):", 1.0, 1000.0);
	}

	@Override
	public void populateProperties(OptionMenu menu) {
		OptionItem item = new OptionItem(PROP_RETURN_CODE, 10, 
				0, "Text", 0);
		menu.addItem(item);  
	    menu.addRange(PROP_RETURN_CODE, PROP_RETURN_CODE, "Button Return Code:", 1.0, 100000.0);
	}


	@Override
	public boolean isChecked() {
		return false;
	}
	@Override
	public void setDefault(boolean entered) {
	}
	
	@Override
	public void setString(int position, String value) {

		// The value is stored before any side effect. A null caption shows as empty text. An icon
		// path goes through loadIcon with cleanup, so a null path or a missing file removes the
		// graphic.
		textValues[position] = value;
		
    	if (position == PROP_RETURN_CODE ) {
    		button.setText(value == null ? "" : value);
    	}
    	else if (position == PROP_ICON_PATH) {
    		loadIcon(value);
    	}
	}

	@Override
	public void setNumber(int position, double value) {
		// The value is stored first so the image branch can read both width and height, even when
		// only one of them changed; for example, width 32 and height 0 sets only the fit width and
		// lets the ratio set the height.
		values[position] = value;

     	if (position == PROP_RETURN_CODE) {
			// Truncated to int: 12.7 becomes return code 12.
			state.returnCode = (int)value;
     	}
     	else if ((position == PROP_SLOT_1 ) || (position == PROP_ICON_PATH ) 
     		|| (position == PROP_SLOT_3 ) ) {
	    }
	    else if (position == PROP_CHECKED ) {
	   		// Any positive value sets the bit; 0 or a negative value clears it.
	   		if (value > 0)
			   	mode |= FLAG_STATE_BIT;
			else
			   	mode &= ~FLAG_STATE_BIT;
		}
		else if ((position == PROP_IMAGE_WIDTH ) || (position == PROP_IMAGE_HEIGHT)) {
			// The graphic is the ImageView that loadIcon installed, or null when no icon is shown.
			ImageView imgView = (ImageView)button.getGraphic();
			if (imgView != null) {
				imgView.setPreserveRatio(true);
				if (values[PROP_IMAGE_WIDTH] > 0)
					imgView.setFitWidth(values[PROP_IMAGE_WIDTH]);
				if (values[PROP_IMAGE_HEIGHT] > 0)
					imgView.setFitHeight(values[PROP_IMAGE_HEIGHT]);
			}
		}		
		else if (position == PROP_FAULT_CODE_IMAGE ) {
        	// For example, 3 adds the class ButtonFaultCodesBackgroundImage3; each call adds a
        	// class, and none are removed here.
        	if (value >= 0)
          		button.getStyleClass().add("ButtonFaultCodesBackgroundImage"+String.valueOf((int)value));
	    }
	    else if (position == PROP_DISABLED ) {
	        // The value is not inspected, so any write to slot 15 disables the button.
	        button.setDisable(true);
	    }
	}

	protected int loadIcon(String icon) {
		return loadIcon(icon, true);
	}
    /**
     * Loads the icon; when cleanUp is set, a missing icon removes the current graphic.
     *
     */
	protected int loadIcon(String icon, boolean cleanUp) {
		// Returns 1 for a null path and for a missing file, and 0 once the icon is installed.
		if (icon == null) {
			if (cleanUp)
				button.setGraphic(null);
			return 1;
		}

		// The icon name is appended to directory 10 with no separator inserted.
		String fullPath = PathNames.getDirectoryPath(10) + icon;
		File f = new File(fullPath);
		if (f.exists()) {
			// The image is kept in a field, and loaded from the file's URI string.
			image = new Image(f.toURI().toString());

			ImageView imgView = new ImageView(image);
			imgView.setPreserveRatio(true);
			// Fit width and height apply only when positive, with the aspect ratio preserved.
			if (values[PROP_IMAGE_WIDTH] > 0)
				imgView.setFitWidth(values[PROP_IMAGE_WIDTH]);
			if (values[PROP_IMAGE_HEIGHT] > 0)
				imgView.setFitHeight(values[PROP_IMAGE_HEIGHT]);
			button.setGraphic(imgView);
			return 0;
		}

		// Without cleanup, a missing file leaves the current graphic in place; the mouse handlers
		// rely on this so an unset alternative icon keeps the one already shown.
		if (cleanUp) {
			button.setGraphic(null);
			// Missing-file logging only happens when config 30 is enabled.
			if (GlobalSettings.isConfigEnabled(30)) {
				Logger.log(0, 0,
	             "file does not exists: " + fullPath);
	        }
		}
		return 1;
	}

	@Override
	public Node getFxNode() {
		return button;
	}

    @Override
    public void activate() {
	    // Order: the listener gets the return code, then a KeyPress joins the history unless
	    // FLAG_DATA_BIT is set, then a trace line is written when traceMode is 1.
	    if (eventHandler != null) {
	    	componentEvent.value = state.returnCode;
		    eventHandler.onEvent(componentEvent);
	    }
	    if ( (state.flags & FLAG_DATA_BIT) == 0) {
			state.structure.history.addKey(0, new KeyPress(state, state.returnCode) );
	    }
	    if ( (logger != null) && (logger.traceMode == 1)) {
	    	logger.logMessage("Button Pressed: " + textValues[PROP_RETURN_CODE] + 
	    		"; Icon: " + textValues[PROP_ICON_PATH] + "; Index: " + String.valueOf((int)values[PROP_RETURN_CODE])  );
	    }
	}

	@Override
	public boolean isPressed() {
		return true;
	}

	@Override
	public void setVisibility(boolean isVisible) {
		button.setVisible(isVisible);
	}

	final void applyPendingVisibility() {
		// Codes: 0 shows, 0x10000 hides, 0x20000 disables, 0x30000 enables, 0x40000 sets state
		// flag 0x02 and 0x50000 clears it; any other code does nothing.
		if ( pendingVisibility == 0)
			button.setVisible(true);
		else if (pendingVisibility == 65536)
			button.setVisible(false);
		else if (pendingVisibility == 196608)
			button.setDisable(false);
		else if (pendingVisibility == 131072)
			button.setDisable(true);
		else if (pendingVisibility == 262144)
			state.flags |= 0x02;
		else if (pendingVisibility == 327680)
			state.flags &= ~0x02;
	}
	
	@Override
	public void setState(int pendingVisibility) {
		// Keeps bits 16 to 23 only; for example, 0x10005 becomes 0x10000, which hides the button.
		this.pendingVisibility = pendingVisibility & 0xFF0000;
		// On the component thread the change applies at once; otherwise it is queued on the FX
		// thread. The field is read only when the task runs, so a later call made before then
		// wins.
		if (Thread.currentThread().equals(ComponentFactory.thread)) {
			applyPendingVisibility();
		}
		else
			Platform.runLater(new ButtonVisibilityTask(this));
	}	
	
	@Override
	public void setActive(boolean enabled) {
	}


	@Override
	public void onPreLayout() {
		
		// scale the standard font size by the percentage, but not below the minimum size
		int baseSize = (int)(1.0 * GlobalSettings.getLayoutValue(28) *
					values[PROP_FONT_PERCENT] / 100.0);
		
		int minSize = GlobalSettings.getLayoutValue(103);
		if (baseSize < minSize)
			baseSize = minSize;
		
		button.setStyle("-fx-font-size: " + String.valueOf(baseSize) + "pt" );
	}


	@Override
	public void setStyle(int selection) {
	}
	
	@Override
	public int getState() {
		return 0;
	}
	
	@Override
	protected void onAwtDrag(MouseEvent event) {
		// Drag is not blocked on a disabled button; it shows the slot 18 icon without cleanup.
		loadIcon(textValues[PROP_SLOT_X18], false);
	}
	@Override
	protected void onAwtMove(MouseEvent event) {
		if ( button.isDisabled())
			return;
		// Moving restores the normal icon from slot 2, clearing the graphic if that icon is
		// missing.
		loadIcon(textValues[PROP_ICON_PATH]);
	}
	@Override
	protected void onAwtDown(MouseEvent event) {
		if ( button.isDisabled())
			return;
	    	// Pressing shows the slot 19 icon, keeping the current one if slot 19 is unset or its
	    	// file is missing.
	    	loadIcon(textValues[PROP_SLOT_X19], false);
	}
	@Override
	protected void onAwtUp(MouseEvent event) {
		if ( button.isDisabled())
			return;

	    // On release, tries the slot 18 icon and falls back to the slot 2 icon when loadIcon
	    // reports failure.
	    if (loadIcon(textValues[PROP_SLOT_X18], false) != 0)
	    	loadIcon(textValues[PROP_ICON_PATH]);
	}

}
