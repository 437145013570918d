/*
 * JavaFX combo box that lists the spec's value names and stores the choice either as the name in
 * text or as the matching value in number. refresh refills the list and selects the entry for the
 * current setting. A user selection runs load, which commits only when the stored value changes.
 */
package com.Dalrarel.config.ui;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.SettingWidget;
import com.Dalrarel.core.ScratchPad;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;

import javax.swing.JComponent;

public class ComboOption extends SettingWidget {
	
	protected ObservableList<String> items = FXCollections.observableArrayList();
	public ComboBox<String> comboBox = new ComboBox<String>(items);
	private boolean useName = false;
	
	public ComboOption() {
	}
	public ComboOption(final LayoutComponent component, final OptionItem spec, final ScratchPad appContext) {
		super(component, spec, appContext);
		// Controls 7 and 10 store the chosen name instead of its value.
		if (spec.control == 7
				|| spec.control == 10) {
			useName = true;
		}
	}

	protected void runActions() {
		// The handler is detached while the list is cleared and refilled, so those changes cannot
		// call load and commit.
		comboBox.setOnAction(null);
		items.clear();
		for (int i=0; spec.valueNames != null && i<spec.valueNames.length; i++) {
			items.add(spec.valueNames[i]);
		}
		comboBox.setOnAction(new ComboChangeHandler(this));
	}

	final void load() {
		if(useName) {
			final String selection = spec.nameAt(comboBox.getSelectionModel().getSelectedIndex());
			// Compares with the stored value so that reselecting the current entry causes no
			// commit.
			if (selection.compareTo(text) != 0) {
				text = selection;
				commit();
			}
		}else {
			final int selection = (int) spec.valueAt(comboBox.getSelectionModel().getSelectedIndex());
			if (selection != number) {
				number = selection;
				commit();
			}
		}
		// When flag bit 0x20 is set, the box is disabled once a selection has been handled.
		if ((spec.flags & 0x20) > 0) {
			comboBox.setDisable(true);
		}
	}

	public void refresh() {
		super.refresh();
		// Rebuilding before selecting means the index found below refers to the freshly filled
		// list.
		runActions();
		int index = 0;
		if (useName) {
			index = spec.indexOfName(text);
		} else {
			index = spec.indexOfValue(number);
		}
		if (index >= 0 && index < items.size()) {
			comboBox.getSelectionModel().select(index);
		}
	}

	public SettingWidget create(final LayoutComponent component, final OptionItem spec, final ScratchPad appContext) {
		return new ComboOption(component, spec, appContext);
	}

	public JComponent getSwingComponent(int index) {
		return null;
	}

	public Node getFxNode(int index) {
		return comboBox;
	}
}
