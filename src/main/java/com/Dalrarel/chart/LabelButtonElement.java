/*
 * Composite element that shows a button inside a main panel; the component factory builds both in
 * onLoad. Numeric and text properties set on this element are stored locally and then routed.
 * Geometry indices reposition the button, indices 3–11 and a few others go to the button under
 * shifted indices, and style bits become flags on the children. Button events reach this element's
 * handler through ForwardingListener. Both the Swing and the JavaFX views come from the panel.
 */
package com.Dalrarel.chart;

import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ButtonComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.view.model.ComponentEvent2;

import javafx.scene.Node;

import javax.swing.JComponent;

public class LabelButtonElement extends LayoutComponent {
	
	public static final int STYLE_TRANSPARENT_BACKGROUND = 0x01;
	public static final int STYLE_TRANSPARENT_BUTTON = 0x02;
	public static final int STYLE_TRANSPARENT_LABEL = 0x04;
	public static final int STYLE_HORIZONTAL = 0x08;
	
	public static final int STYLE_BUTTON_EXTRA = 0x1000;

	/**
	 * Menu labels in the same order as the STYLE_ constants 0x01 through 0x08.
	 */
	protected static final String styleOptions[] = {
	    "Transparent Background",
	    "Transparent Button",
	    "Transparent Label",
		"Horizontal"
	};
	/**
	 * Indices of the numeric properties. defaultValues11 holds one default per index in this
	 * order, so index 0 defaults to 20, LABEL_WIDTH_PERCENT (17) to 80, SPLIT_POSITION (18) to 40
	 * and LABEL_ICON (19) to -1.
	 */
	public static final int LABEL_HEIGHT_PERCENT = 0;
	public static final int BUTTON_MARGIN_X = 1;
	public static final int BUTTON_MARGIN_Y = 2;
	public static final int RETURN_CODE = 3;
	public static final int HORIZONTAL_ALIGNMENT = 4;
	public static final int VERTICAL_ALIGNMENT = 5;
	public static final int BORDER_STYLE = 6;
	public static final int BACKGROUND_MODE = 7;
	public static final int ARC_X = 8;
	public static final int ARC_Y = 9;
	/** Set the component depth.  */
	public static final int DEPTH = 10;
	public static final int INNER_INSERT = 11;
	public static final int LABEL_HORIZONTAL_ALIGNMENT = 12;
	public static final int LABEL_VERTICAL_ALIGNMENT = 13;
	public static final int LABEL_BORDER = 14;
	public static final int ZOOMABLE_LABEL = 15;
	public static final int BORDER_ALL = 16;
	public static final int LABEL_WIDTH_PERCENT = 17;
	public static final int SPLIT_POSITION = 18;
	public static final int LABEL_ICON = 19;
	public static final int SPARE_PROPERTY = 20;

	public static final double defaultValues11[] = { 20d,
			10d,
			10d,
			1d,
			0d,
			0d,
			0d,
			0d,
			10d,
			10d,
			1d,
			1d,
			0d,
			0d,
			4d,
			0d, 
			0d, 
			80.0d,
			40.0d,
			-1.0d,
			0d
	};
	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_HOVERED = 2;
	public static final int STATE_PRESSED = 3;
	public static final int STATE_FOCUSED = 4;
	public static final int STATE_SELECTED = 5;
	public static final int STATE_ANIMATING = 6;
	public static final int STATE_CHECKED = 7;
	public static final int STATE_EXPANDED = 8;
	public static final int STATE_LOCKED = 9;
	public static final int STATE_ERROR = 10;
	public static final int STATE_WARNING = 11;
	public static final int STATE_SUCCESS = 12;
	public static final int STATE_INFO = 13;
	public static final int STATE_DRAGGING = 14;
	public static final int STATE_RESERVED_15 = 15;
	public static final int STATE_LOADING = 16;
	public static final int STATE_EMPTY = 17;
	public static final int STATE_READONLY = 18;
	public static final int STATE_REQUIRED = 19;
	public static final int STATE_HIDDEN = 20;
	public static final int STATE_COLLAPSED = 21;
	public static final int STATE_PENDING = 22;
	public static final int STATE_DIRTY = 23;
	public static final int STATE_SELECTING = 24;
	public static final int STATE_ROTATED = 25;
	public static final int STATE_SCALED = 26;
	public static final int STATE_MIRRORED = 27;
	public static final int STATE_TOOLTIP_SHOWN = 28;
	public static final int STATE_LAST = 29;

	public static final String defaultTexts[] = { null, 
		null,
		null,
		null, 
		"Not Specified", 
		null, 
		"Not Specified", 
		"Not Specified", 
		"Not Specified", 
		"Not Specified", 
		"Not Specified", 
		"Not Specified", 
		"Not Specified", 
		"Not Specified", 
		"Not Specified",
		"Not Specified",
		"Not Specified",
		"Not Specified",
		null,
		null,
		null, 
		"Not Specified", 
		"Not Specified",
		null,
		null,
		null,
		null,
		null,
		null,
		null
	};

	/**
	 * Assigned to intValues. Entries 0, 1 and 18 are 1, and the other 27 are 0.
	 */
	public static final int defaultVisibility[] = { 1,
		1,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		1,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0
	};

	/**
	 * Created in onLoad and null until then. setNumber, setString and updateFlags dereference it
	 * and the panel, so they must not run before onLoad.
	 */
	protected LayoutComponent buttonElement;
    private LayoutComponent panelElement;

    
    public LabelButtonElement() {}

    /**
     * The inherited tables point at the shared static arrays, not at copies, so a change to an
     * entry would affect every instance.
     */
    public LabelButtonElement(ComponentDescriptor descriptor, ScratchPad context) {
        super(descriptor, context);
        defaultValues = defaultValues11;
        defaultTextValues = defaultTexts;
        intValues = defaultVisibility;
    }

	/**
	 * Places the button by percent margins on each side. With margins 10 and 10, the button sits
	 * at (10,10) and spans 80 by 80. The menu caps margins at 48, which leaves at least 4 percent
	 * of width and height.
	 */
	private void syncLabelFields() {
		buttonElement.state.x = values[BUTTON_MARGIN_X];
		buttonElement.state.y = values[BUTTON_MARGIN_Y];
		buttonElement.state.width = 100 - (2 * values[BUTTON_MARGIN_X]);
		buttonElement.state.height = 100 - (2 * values[BUTTON_MARGIN_Y]);
	}
    
    @Override
	public JComponent getSwingComponent() {
		return panelElement.getSwingComponent();
	}
	@Override
	public Node getFxNode(){
		return panelElement.getFxNode();
	}
	@Override
    protected void onLoad() {
        // The panel is created and attached first, because the button is attached to it and
        // updateFlags writes flags on both.
        panelElement = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1),scratchPad);
        panelElement.state.layoutType = 0;
		panelElement.state.name = state.name + "_MainPanel";
		
        panelElement.attachTo(this);
		buttonElement = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 91),scratchPad);
		// Button events go through this listener so they reach this element's handler with this
		// element as the source.
		buttonElement.eventHandler = new ForwardingListener(this);
		syncLabelFields();
		// the extra style bit is passed on to the button as its flag 2
		if ((state.flags & STYLE_BUTTON_EXTRA) != 0) {
			buttonElement.state.flags |= 2;
		} else {
			buttonElement.state.flags &= ~2;
		}
		buttonElement.state.name = state.name + "_Button";
		buttonElement.attachTo(panelElement);
        updateFlags();
		
		// getSwingComponent returns the panel's component, so mouse listeners are added only when
		// the panel provides a Swing view.
		if(getSwingComponent() != null)
			addMouseListeners(null);
    }

    @Override
	public void updateStyleFor(LayoutComponent image) {
		super.updateStyleFor(this);
		buttonElement.updateStyleFor(null);
	}

    /**
     * If no handler is set, the event is dropped. Otherwise the source is replaced, so listeners
     * see this element rather than the inner button.
     */
    void notifyListener(ComponentEvent2 event) {
		if (eventHandler != null) {
			event.source = this;
			eventHandler.onEvent(event);
		}
	}
    @Override
	public void onReset3() {
        updateFlags();
    }

    private void updateFlags() {
		// Style bit 0x01 sets or clears the panel's flag 1, and 0x02 does the same for the
		// button's flag 1. Both flags are written on every call, and then each child's onReset3 is
		// called.
		if ((state.flags & STYLE_TRANSPARENT_BACKGROUND) > 0) {
			panelElement.state.flags |= 1;
		} else {
			panelElement.state.flags &= ~1;
		}

		if ((state.flags & STYLE_TRANSPARENT_BUTTON) > 0) {
			buttonElement.state.flags |= 1;
		} else {
			buttonElement.state.flags &= ~1;
		}

		panelElement.onReset3();
		buttonElement.onReset3();
    }
   
	@Override
	public void setNumber(int index, double value) {
		// Label height is raised to at least 25 before it is stored, so a value of 10 is stored as
		// 25, even though the menu range allows values down to 1.
		if ((index == LABEL_HEIGHT_PERCENT) && (value < 25)) {
			value = 25;
		}
		values[index] = value;

		// Geometry indices reposition the button and refresh the panel, unless the factory has
		// listeners disabled.
		if ((index == LABEL_HEIGHT_PERCENT) ||
			(index == LABEL_WIDTH_PERCENT) ||
			(index == SPLIT_POSITION) ||
			(index == BUTTON_MARGIN_X) || 
			(index == BUTTON_MARGIN_Y)) {
			syncLabelFields();
			if (!componentFactory.listenersDisabled) {
				panelElement.onRefresh();
			}

		} else if ((index >= 3) && (index <= 11)) {
			buttonElement.setNumber(index - 3, value);
		} else if (index == BORDER_ALL) {
			if (panelElement.getSwingComponent() != null) {
				applyBorder((int)value,panelElement.getSwingComponent());
			}
		} else if (index == LABEL_ICON) {
			buttonElement.setNumber(12, value);
		} else if (index == SPARE_PROPERTY) {
			buttonElement.setNumber(15, value);
        }
    }

    @Override
	public void setString(int index, String value) {
		// The text is always stored locally first. Slots 0–17 are forwarded unchanged, slot 18
		// goes to the button's slot 0, and slots 28 and 29 go to its slots 0 and 1, so button slot
		// 0 can be written from slot 0, 18 or 28. Slots 19–27 stay local only.
		textValues[index] = value;
		if ((index >= 0) && (index <= 17)) {
			buttonElement.setString(index, value);
		} else if (index == SPLIT_POSITION) {
			buttonElement.setString(LABEL_HEIGHT_PERCENT, value);
		} else if ((index >= 28) && (index <= 29)) {
			buttonElement.setString(index - 28, value);
		}
    }

    @Override
	public LayoutComponent createChild(ComponentDescriptor childDescriptor, ScratchPad scratchPad) {
		return new LabelButtonElement(childDescriptor, scratchPad);
    }
    
    @Override
	public OptionMenu buildProperties(ScratchPad p,int columns) {
		OptionMenu menu = new OptionMenu(p, "ELBUTTON WITH LABEL",columns);
		menu.label = "Extra";
		menu.addChoice(4, styleOptions);
		menu.addRange(3, LABEL_HEIGHT_PERCENT, "Label height in percent", 1.0, 95.0);
		menu.addRange(3, LABEL_WIDTH_PERCENT, "Label width in percent", 1.0, 95.0);
		menu.addRange(3, BUTTON_MARGIN_X, "Button margin X in percent", 0.0, 48.0);
		menu.addRange(3, BUTTON_MARGIN_Y, "Button margin Y in percent", 0.0, 48.0);
		menu.addRange(3, SPLIT_POSITION, "Split Position in percent", 0.0, 99.0);
		menu.addRange(0, RETURN_CODE, "Button Return Code:", 0.0, 100000.0);
		menu.addItem(new OptionItem(5, 10, 0, "Button Return Description", 0));

		menu.addLeftAlign(0, HORIZONTAL_ALIGNMENT, "ALIGNMENT");
		menu.addVerticalAlign(0, VERTICAL_ALIGNMENT, "VERTICAL ALIGNMENT");
		menu.addBorderStyle(0, BORDER_STYLE, "Border Button");
		menu.addBorderStyle(0, BORDER_ALL, "Border Button All");
		menu.addSortName(0, 4, "Font");
		menu.addSortable(0, 6, "Background Color");
		menu.addZoomOption(7);
		menu.addRange(2, ARC_X, "Arc X:", 0.0, 1000.0);
		menu.addRange(2, ARC_Y, "Arc Y:", 0.0, 1000.0);
		menu.addRange(2, DEPTH, "Depth:", 0.0, 1000.0);
		menu.addRange(2, INNER_INSERT, "Inner Insert:", 0.0, 1000.0);

		menu.addItem(new OptionItem(0, 10, 0, "Text", 0));
		menu.addItem(new OptionItem(2, 10, 0, "Icon", 8));
		menu.addItem(new OptionItem(28, 10, 0, "Icon Hovered", 8));
		menu.addItem(new OptionItem(29, 10, 0, "Icon Pressed", 8));

		menu.addLeftAlign(0, LABEL_HORIZONTAL_ALIGNMENT, "Label HORIZONTAL ALIGNMENT");
		menu.addVerticalAlign(0, LABEL_VERTICAL_ALIGNMENT, "Label VERTICAL ALIGNMENT");
		menu.addSortName(0, 21, "Label Font");
		menu.addSortable(0, 22, "Label Background Color");
		menu.addBorderStyle(0, LABEL_BORDER, "Label Border");
		menu.addItem(new OptionItem(18, 10, 0, "Label Text", 0));
		menu.addItem(new OptionItem(19, 10, 0, "Label Icon", 8));

		menu.addYesNo("Zoomable Label", ZOOMABLE_LABEL);
		menu.addSortable(2, 7, "Active gradient1 Color");
		menu.addSortable(2, 8, "Active gradient2 Color");
		menu.addSortable(2, 9, "Animate gradient1 Color");
		menu.addSortable(2, 10, "Animate gradient2 Color");
		menu.addSortable(2, 11, "Focus Color");
		menu.addSortable(2, 12, "Highlight Inner Color");
		menu.addSortable(2, 13, "Highlight Outer Color");
		menu.addSortable(2, 14, "Inner gradient1 Color");
		menu.addSortable(2, 15, "Inner gradient2 Color");
		menu.addSortable(2, 16, "Shadow Inner Color");
		menu.addSortable(2, 17, "Shadow Outer Color");
		return menu;

	}
	
	/**
	 * Works only when the factory built the button as a ButtonComponent; any other type causes a
	 * ClassCastException.
	 */
	public void setSwitchValue(int state){
		((ButtonComponent)buttonElement).setState(state);
	}
	
}
