/*
 * A button that opens a URL in the desktop browser. activate looks up the string parameter named
 * in text slot 22, opens its current value through java.awt.Desktop, then calls super.activate.
 * onLayoutChange takes the caption from the parameter named in slot 21. When the caption or the
 * URL parameter is missing, numeric slot 16 decides the result: 1 disables the button, 2 hides it,
 * and any other value leaves it shown and enabled.
 */
package com.Dalrarel.controls.widgets;

import com.Dalrarel.core.StringParameter;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;

import java.awt.Desktop;
import java.net.URI;

public class LinkButtonElement extends ButtonControl {
	
	public LinkButtonElement() {
	}

	public LinkButtonElement(ComponentDescriptor componentDescriptor, ScratchPad scratchPad) {
		super(componentDescriptor, scratchPad);
	}

	@Override
	public OptionMenu buildProperties(ScratchPad scratchPad, int type) {
		OptionMenu menu = new OptionMenu(scratchPad, "BUTTON Link", type);
		menu.label = "Standard";
		addButtonFields(menu);
		return menu;
	}

    @Override
    public void activate() {
		StringParameter entry = null;
		String url = null;
    	entry = StringParameter.findString(getString( PROP_SLOT_X22), null , layoutInfo2.store, scratch);
    	if (entry != null) {
    		url = entry.getCurrentValue();
    	}
    	if (url != null) {
			try{				
			    Desktop d = Desktop.getDesktop();
			    // Spaces become %20 so the URI constructor accepts the string; any other invalid
			    // character throws, and the exception is caught and printed.
			    url = url.replaceAll(" ", "%20");
			    d.browse(new URI(url));
			} catch (Exception e) {
				e.printStackTrace();
			}				
		}
		// Runs even when no URL was found or opening the browser failed.
		super.activate();
	}

	@Override
	protected void addButtonFields(OptionMenu menu) {
		addBaseOptions(menu);
		menu.addItem(new OptionItem(PROP_SLOT_X21, 10, 0, 
				"Title User Property", 0));	
		menu.addItem(new OptionItem(PROP_SLOT_X22, 10, 0, 
				"URL User Property", 0));	

		OptionItem item = new OptionItem(PROP_SLOT_X16, 9, 
				0, "Display Mode Type:", 3);
		// These values 0, 1 and 2 are the display modes onLayoutChange compares against slot 16.
		item.values = new double[3];
		item.values[0] = 0.0;
		item.values[1] = 1.0;
		item.values[2] = 2.0;

		item.valueNames = new String[3];
		item.valueNames[0] = "Always Display Buttons";

		item.valueNames[1] = "Disable Button if not defined";

		item.valueNames[2] = "Hide Button if not defined";

		menu.addItem(item);
	}
	
    @Override
    public void onLayoutChange() {
        String text = null;
		StringParameter entry = null;
		String url = null;
    	entry = StringParameter.findString(getString( PROP_SLOT_X21), null , layoutInfo2.store, scratch);
    	if (entry != null) {
    		text = entry.getCurrentValue();
    	}
    	entry = StringParameter.findString(getString( PROP_SLOT_X22), null , layoutInfo2.store, scratch);
    	if (entry != null) {
    		url = entry.getCurrentValue();
    	}
     	   
		button.setText(text == null ? "" : text);
        // Visibility and enabled state are reset first, so a button hidden earlier reappears once
        // both parameters resolve.
        button.setVisible(true);
      	button.setDisable(false);
        if ((text == null) || (url == null)) {
			if ( getNumber(PROP_SLOT_X16) == 1.0)
				button.setDisable(true);
			else if ( getNumber(PROP_SLOT_X16) == 2.0)
				button.setVisible(false);
		}
    }	
	
	@Override
	public LayoutComponent createChild(ComponentDescriptor cd, ScratchPad sp) {
		return new LinkButtonElement(cd, sp);
	}
}
