/*
 * Makes a Swing push-button layout component: the constructor hands the descriptor and pad to
 * ButtonControl and then creates a plain JButton. The properties dialog adds the options for text
 * and for normal, hovered and pressed icons.
 */
package com.Dalrarel.a.a.widget;

import javax.swing.JButton;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

public class ButtonWidget extends ButtonControl {

	public ButtonWidget() {
	}

	public ButtonWidget(ComponentDescriptor desc, ScratchPad pad) {
		super(desc, pad);
		button = new JButton();
	}
	
	@Override
	public OptionMenu buildProperties(ScratchPad pad, int dialogNo) {
		OptionMenu resolve = new OptionMenu(pad, "BUTTON",dialogNo);
		resolve.label = "Standard";
		addButtonProperties(resolve);
		return resolve;
	}

	/**
	 * Runs defineProperties first, so the base button options come before the text and icon items;
	 * subclasses can call this to reuse the same list.
	 */
	protected void addButtonProperties(OptionMenu resolve) {
		defineProperties(resolve);
		resolve.addItem(new OptionItem(0, 10, 0, "Text", 0));
		resolve.addItem(new OptionItem(2, 10, 0, "Icon", 8));
		resolve.addItem(new OptionItem(18, 10, 0, "Icon Hovered", 8));
		resolve.addItem(new OptionItem(19, 10, 0, "Icon Pressed", 8));
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
		return new ButtonWidget(desc, pad);
	}
}
