/*
 * Puts the owner's last valid text back into the input field and moves the caret to its end.
 */
package com.Dalrarel.config.ui;

class CaretUpdateTask implements Runnable {
	final ListEditorDialog owner;
	
	CaretUpdateTask(ListEditorDialog owner) {
		this.owner = owner;
	}
        @Override
        public void run() {
            owner.inputField.setText(owner.validText);
            owner.inputField.positionCaret(owner.validText.length());
        }
    }
