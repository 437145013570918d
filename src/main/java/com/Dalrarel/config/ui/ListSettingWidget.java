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

public class ListSettingWidget extends SettingWidget {

	protected ObservableList<String> items = FXCollections.observableArrayList();
	public ComboBox<String> comboBox = new ComboBox<String>(items);

	BorderPane pane = new BorderPane();

	Button browseButton = new Button("...");
	
	ListEditorDialog dialog;
	
	public ListSettingWidget() {
	}
	
	public ListSettingWidget(LayoutComponent c, OptionItem o, ScratchPad p) {
		this(c, o, p, ListEditorDialog.MODE_PLAIN);
	}
	
	public ListSettingWidget(LayoutComponent c, OptionItem o, ScratchPad p, int mode) {
		super(c, o, p);

		comboBox.setPrefSize(10000, 10000);
		
		pane.setCenter(comboBox);
		pane.setRight(browseButton);
		
		dialog = new ListEditorDialog(p);
		dialog.setMode(mode);
		dialog.listener = new ListChangeHandler(this);

		browseButton.setOnAction(new ListAddActionHandler(this));
	}
	

	void setItems(ArrayList<String> l) {
		this.spec.valueNames = new String[l.size()];
		
		for(int i = 0; i < l.size(); i++)
			this.spec.valueNames[i] = l.get(i);
		
		items.clear();
		for(int i = 0; this.spec.valueNames != null && i < this.spec.valueNames.length; i++) {
			items.add(this.spec.valueNames[i]);
		}
		if(items.size() > 0)
			comboBox.getSelectionModel().select(0);
	}

	/**
	 * Splits a string of items separated by the character 0x01 into the
	 * option's value names and the items of the combo box
	 */
	void parseItems(String t) {
		
		items.clear();
		ArrayList<String> l = new ArrayList<>();
		
		int i;
		while((i = t.indexOf("\u0001")) > 0) {
			i = t.indexOf("\u0001");
			l.add(new String(t.substring(0, i)));
			t = t.substring(i + 1, t.length());
		}
		if(t.compareTo("") != 0)
			l.add(t);
		
		this.spec.valueNames = new String[l.size()];
		for(i = 0; i < l.size(); i++)
			this.spec.valueNames[i] = l.get(i);
		
		for(i = 0; this.spec.valueNames != null && i < this.spec.valueNames.length; i++) {
			items.add(this.spec.valueNames[i]);
		}

		if(items.size() > 0)
			comboBox.getSelectionModel().select(0);
	}

	final void commitItems() {
	    String t = "";
	    for(int i = 0; i < items.size(); i++) {
	    	t += items.get(i);
	    	if(items.size() > i + 1)
	    		t += "\u0001";
	    }
	    this.text = t;
	    commit();
	}

	@Override
	public void refresh() {
		super.refresh();
		parseItems(text);
		
		int i = spec.indexOfName(text);
		if(i >= 0 && i < items.size())
			comboBox.getSelectionModel().select(i);
	}
	
	@Override
	public SettingWidget create(LayoutComponent c, OptionItem o, ScratchPad p) {
		return new ListSettingWidget(c, o, p);
	}

	@Override
	public JComponent getSwingComponent(int mode) {
		return null;
	}

	@Override
	public Node getFxNode(int mode) {
		return pane;
	}

}
