/*
 * Setting widget that shows a list value as a combo box with a "..." button that opens a
 * ListEditorDialog. The value lives in text as the items joined by a separator. refresh splits
 * text into the combo box. Closing the editor calls setItems and then load, which rebuild the
 * combo box, join it back into text and commit it. Both paths refill spec.valueNames with the
 * combo box items. Only a Swing component is offered; getFxNode returns null.
 */
package com.Dalrarel.settings.menu;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javafx.scene.Node;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ListInputField extends SettingWidget {
	JComboBox<String> combo;
	JPanel panel;
	JButton browseButton;
	ListEditorDialog editor;

	public ListInputField() {
	}

	/**
	 * The default editor runs in entry mode, so any non-empty text can be added.
	 */
	public ListInputField(LayoutComponent parent, OptionItem item,
			ScratchPad context) {
		super(parent, item, context);

		combo = new JComboBox<String>();
		panel = new JPanel();
		browseButton = new JButton("...");
		panel.setLayout(new BorderLayout());
		panel.add(combo, BorderLayout.CENTER);
		panel.add(browseButton, BorderLayout.EAST);
		editor = new ListEditorDialog(context);
		editor.setMode(ListEditorDialog.MODE_ENTRY);
		editor.listener = new ListEditorListener(this);
		browseButton.addActionListener(new BrowseOpenListener(this));
	}

	/**
	 * Lets subclasses choose the editor's mode. It pairs with the indexed listener classes, which
	 * behave like the default pair.
	 */
	public ListInputField(LayoutComponent parent, OptionItem item,
			ScratchPad context, int mode) {
		super(parent, item, context);

		combo = new JComboBox<String>();
		panel = new JPanel();
		browseButton = new JButton("...");
		panel.setLayout(new BorderLayout());
		panel.add(combo, BorderLayout.CENTER);
		panel.add(browseButton, BorderLayout.EAST);
		editor = new ListEditorDialog(context);
		editor.setMode(mode);
		editor.listener = new IndexedListEditorListener(this);
		browseButton.addActionListener(new IndexedBrowseListener(this));
	}

	void setItems(DefaultListModel<String> items) {
		combo.removeActionListener(combo.getAction());
		combo.removeAllItems();
		// The names array is rebuilt with exactly the model's size, so an empty model gives an
		// empty array and an empty combo box.
		spec.valueNames = new String[items.size()];
		for (int i = 0; i < items.size(); ++i) {
			String item = items.getElementAt(i);
			spec.valueNames[i] = item;
		}
		for (int i = 0; spec.valueNames != null && i < spec.valueNames.length; ++i)
			combo.addItem(spec.valueNames[i]);
		combo.addActionListener(new ItemChangeListener(this));
	}

	// items are stored as a single string separated by '\001'
	void setItemsFromText(String str) {
		combo.removeActionListener(combo.getAction());
		combo.removeAllItems();
		ArrayList<String> list = new ArrayList<String>();
		// Splitting "a", separator, "b", separator, "c" yields a, b, c; an empty string yields no
		// items.
		do {
			int i = str.indexOf('\001');
			// A separator at the very start stops the split, so the remaining text, separator
			// included, becomes a single item.
			if (i <= 0)
				break;
			list.add(new String(str.substring(0, i)));
			str = str.substring(i + 1, str.length());
		} while (true);
		// A trailing separator leaves an empty remainder, which is not added.
		if (str.compareTo("") != 0)
			list.add(str);
		spec.valueNames = new String[list.size()];
		for (int i = 0; i < list.size(); ++i)
			spec.valueNames[i] = list.get(i);

		for (int i = 0; spec.valueNames != null && i < spec.valueNames.length; ++i)
			combo.addItem(spec.valueNames[i]);
		combo.addActionListener(new TextChangeListener(this));
	}

	final void runActions() {
	}

	/**
	 * Separators go only between items: three items give two separators, and an empty combo gives
	 * "".
	 */
	final void load() {
		String str = "";
		for (int i = 0; i < combo.getItemCount(); ++i) {
			str = str + combo.getItemAt(i);
			if (combo.getItemCount() > i + 1)
				str = str + "\001";
		}

		text = str;
		this.commit();
	}

	public void refresh() {
		super.refresh();
		setItemsFromText(text);
		int i = 0;
		// The whole joined text is looked up as a name, and the index is selected only when it is
		// inside the combo's range.
		i = spec.indexOfName(text);
		if (i >= 0 && i < combo.getItemCount())
			combo.setSelectedIndex(i);
	}

	public SettingWidget create(LayoutComponent parent, OptionItem item,
			ScratchPad context) {
		return new ListInputField(parent, item, context);
	}

	/**
	 * Every mode gets the same panel holding the combo box and button.
	 */
	public JComponent getSwingComponent(int mode) {
		return panel;
	}

	public Node getFxNode(int index) {
		return null;
	}
	
	
}
