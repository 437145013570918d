/*
 * Adds an entry to the owning ListEditorDialog when its action fires. In modes 0 and 1 it takes
 * the typed text, and in mode 2 it opens a file chooser and takes the chosen file's name. The
 * value is then appended to both valueList and items and selected in listView.
 */
package com.Dalrarel.config.ui;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class AddItemHandler implements EventHandler<ActionEvent> {
	final ListEditorDialog owner;
	
	AddItemHandler(ListEditorDialog owner) {
		this.owner = owner;
	}

	public void handleAdd(ActionEvent event) {
		if (owner.mode == 0 || owner.mode == 1) {
        	// Blank text is ignored, so pressing add with an empty field changes nothing.
        	if (owner.inputField.getText().compareTo("") != 0) {
        		owner.valueList.add(owner.inputField.getText());
        		owner.items.add(owner.inputField.getText());
        		owner.listView.getSelectionModel().select(owner.inputField.getText());
        	}			
		} else if (owner.mode == 2) {
        	owner.fileChooser.setInitialFileName("");
        	final File file = owner.fileChooser.showOpenDialog(null);
        	if (file != null) {
        		owner.fileChooser.setInitialDirectory(file.getParentFile());
        		// Remembers the chosen folder in settings property set 12 so the next chooser
        		// opens there; skipped when settings is null.
        		if (owner.settings != null) {
        			owner.settings.properties[12].setProperty("DefaultDirectoryIcons", file.getParentFile().getPath());
        			owner.settings.saveFile(12);
        		}
    			owner.valueList.add(file.getName());
    			owner.inputField.setText(file.getName());
    			owner.items.add(owner.inputField.getText());
    			owner.listView.getSelectionModel().select(owner.inputField.getText());
        	}
		}
	}

	@Override
	public void handle(ActionEvent event) {
		handleAdd(event);
	}
}
