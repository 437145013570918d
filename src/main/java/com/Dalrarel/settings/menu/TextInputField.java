/*
 * Base for single-line text settings that commit typing when Enter is pressed or focus leaves the
 * field. runActions copies the field into hint, asks canEdit, and commits only a value that is
 * accepted and changed; a rejected value restores the last committed text. Subclasses add checks
 * by overriding canEdit.
 */
package com.Dalrarel.settings.menu;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;

import java.awt.event.KeyEvent;

import javafx.scene.Node;

import javax.swing.JComponent;
import javax.swing.JTextField;

public abstract class TextInputField extends SettingWidget {
	JTextField textField;

	public TextInputField() {
		textField = new JTextField();
	}

	public TextInputField(LayoutComponent parent, OptionItem item,
			ScratchPad context) {
		super(parent, item, context);
		textField = new JTextField();

		textField.addFocusListener(new FocusCommitListener(this));
		textField.addKeyListener(new EnterKeyListener(this));
	}

	public JComponent getSwingComponent(int mode) {
		return textField;
	}
	
	void handleKey(KeyEvent e) {
		if(e.getKeyChar()=='\n') runActions();
	}

	public void refresh() {
		super.refresh();
		textField.setText(text);
		// flag 0x20 makes the field read-only
		if ((spec.flags & 0x20) > 0)
			textField.setEditable(false);
	}

	final void runActions() {
		hint = textField.getText();
		if (canEdit()) {
			// Comparing with text avoids a second commit when Enter is followed by focus loss with
			// no further change.
			if (hint.compareTo(text) != 0) {
				text = hint;
				this.commit();
			}

			text = hint;
		} else
			textField.setText(text);
	}

	public Node getFxNode(int mode) {
		return null;
	}
	
	

}
