package com.Dalrarel.config.ui;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.SettingWidget;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.BorderPane;

import javax.swing.JComponent;

/**
 * Stores a list delimited by ASCII Start of Heading
 *
 * Uses combobox with length limited by items stored,
 * and an edit button that opens up a dialog with a
 * dynamic list of combo boxes to add or remove items.
 */
public class ComboListOption extends SettingWidget {
	
	protected ObservableList<String> items = FXCollections.observableArrayList();
	public ComboBox<String> comboBox = new ComboBox<String>(items);
	BorderPane pane = new BorderPane();
	Button editButton = new Button("...");
	ItemListDialog dialog = new ItemListDialog();
	
	public ComboListOption() {
	}
	
	public ComboListOption(final LayoutComponent component, final OptionItem spec, final ScratchPad appContext) {
		super(component, spec, appContext);
		comboBox.setPrefSize(10000, 10000);
		pane.setCenter(comboBox);
		pane.setRight(editButton);
		dialog.setOption(spec);
		dialog.listener = new ItemsCallback(this);
		editButton.setOnAction(new EditButtonHandler(this));
	}
	
	void setItems(ArrayList<String> args) {
		items.clear();
		for(int i = 0; i < args.size(); i++)
			items.add(args.get(i));
	}
	
	void parseItems(String buffer) {
		items.clear();
		ArrayList<String> itemList = new ArrayList<String>();
		while(buffer.indexOf("\u0001") > 0) {
			int index = buffer.indexOf("\u0001");
			String arg = new String(buffer.substring(0, index));
			if(spec.group != 1) { // stored value
				int value = new Integer(arg);
				for(int i = 0; spec.values != null && i < spec.values.length; i++) {
					if(spec.values[i] == value) { // replace the value by its index
						value = i;
						break;
					}
				}
				// use name
				if(spec.valueNames != null && value < spec.valueNames.length && value > -1)
					itemList.add(spec.valueNames[value]);
			} else { // strings, use as is
				itemList.add(arg);
			}
			buffer = buffer.substring(index + 1, buffer.length());
		}
		if(buffer.compareTo("") != 0) { // trailing text
			if(spec.group != 1) { // stored value
				int value = new Integer(buffer);
				for(int i = 0; spec.values != null && i < spec.values.length; i++) {
					if(spec.values[i] == value) { // replace the value by its index
						value = i;
						break;
					}
				}
				// use name
				if(spec.valueNames != null && value < spec.valueNames.length && value > -1)
					itemList.add(spec.valueNames[value]);	
			} else { // strings, use as is
				itemList.add(buffer);
			}
		}
		for(int i = 0; i < itemList.size(); i++) {
			items.add(itemList.get(i));
		}
	}
	
	final void runActions() {
		String buffer = "";
		String arg = "";
		int index = -1;
		for(int i = 0; i < items.size(); i++) {
			// get the item
			String item = items.get(i);
			index = -1;
			for(int k = 0; spec.valueNames != null && k < spec.valueNames.length; k++) {
				if(item.compareTo(spec.valueNames[k]) == 0) {
					index = k;
					break;
				}
			}
			if(index >= 0) {
				if(!arg.isEmpty()) arg += "\u0001";
				if(spec.group == 1) arg += spec.valueNames[index];
				else arg += Integer.toString((int) spec.values[index]);
			}
		}
		text = arg;
		commit();
	}
	
	public void refresh() {
		super.refresh();
		parseItems(text);
		int index = 0;
		index = spec.indexOfName(text);
		if (index >= 0 && index < items.size()) {
			comboBox.getSelectionModel().select(index);
		}
	}

	public SettingWidget create(LayoutComponent component, OptionItem spec, ScratchPad appContext) {
		return new ComboListOption(component, spec, appContext);
	}
	
	public JComponent getSwingComponent(int index) {
		return null;
	}

	public Node getFxNode(int index) {
		return pane;
	}
	
}
