package com.Dalrarel.config.ui;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.SettingWidget;
import com.Dalrarel.core.ScratchPad;

import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import javax.swing.JComponent;

/**
 * Base for settings edited in one text field; subclasses decide what text is valid through
 * canEdit.
 */
public abstract class TextSettingWidget extends SettingWidget {

	TextField textField = new TextField();
	/** The text last loaded or committed, so an unchanged entry is not committed again. */
	String value = "";
	
	public TextSettingWidget() {
	}
	
    public TextSettingWidget(LayoutComponent c, OptionItem o, ScratchPad p) {
    	super(c, o, p);
    	// Commits on every focus change, gaining as well as losing, and on Enter; an unchanged
    	// value does not call commit again.
    	textField.focusedProperty().addListener(new FocusChangeHandler(this));
    	textField.setOnKeyPressed(new TextKeyHandler(this));
    }

	@Override
	public JComponent getSwingComponent(int mode) {
		return null;
	}

	@Override
	public Node getFxNode(int mode) {
		return textField;
	}
    void onKeyPressed(KeyEvent event) {
		if(event.getCode() == KeyCode.ENTER)
			commitText();
	}

	@Override public void refresh() {
    	super.refresh();
    	textField.setText(this.value = text);
		// flag 0x20 makes the field read-only
		if((spec.flags & 0x20) > 0)
			textField.setEditable(false);
    }
	
	final void commitText() {
		
		text = textField.getText();

		if(canEdit()) {
			// commit only runs when the text differs, so focus changes alone do not fire it.
			if(text.compareTo(this.value) != 0) {
				this.value = text;
				commit();
			}
			this.value = text;
		}
		else
			textField.setText(value);
	}
}
