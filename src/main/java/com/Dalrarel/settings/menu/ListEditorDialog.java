/*
 * Separate window for editing a list of strings: a scrolling list, with an input field and Add,
 * Delete and Close buttons below it. The helper listener classes read and change its package-level
 * fields directly, so these fields are the state they share. mode decides what Add does: entry and
 * text modes add typed text, text mode also reverts non-integer typing, and browse mode picks a
 * file name through an image chooser. Closing passes items to listener, then hides the window so
 * it can be shown again.
 */
package com.Dalrarel.settings.menu;

import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.FilePathProvider;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ListEditorDialog extends JFrame implements ActionListener,
		KeyListener {
	private static final long serialVersionUID = 1L;
	ScratchPad settings;

	public ListEditorDialog(ScratchPad settings) {
		try {
			this.settings = settings;
			// Closing the window only hides it, so the same dialog and its items survive between
			// openings.
			setDefaultCloseOperation(1);
			initLayout();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Last input accepted in text mode; invalid typing is reset to this.
	 */
	String pendingText = "";
	JPanel centerPanel;
	JPanel buttonPanel;
	JPanel inputPanel;
	DefaultListModel<String> items;
	JList<String> itemList;
	JScrollPane listScroll;
	JTextField inputField;
	JButton addButton;
	JButton deleteButton;
	JButton closeButton;
	JFileChooser fileChooser;
	/**
	 * Receives the final item list on close; when null, nothing is notified.
	 */
	ListCallback listener;
	Dimension dialogSize;
	FilePathProvider paths;

	private void initLayout() {
		pendingText = "";
		centerPanel = new JPanel();
		buttonPanel = new JPanel();
		inputPanel = new JPanel();
		items = new DefaultListModel<String>();
		itemList = new JList<String>(items);
		listScroll = new JScrollPane(itemList);
		inputField = new JTextField();
		addButton = new JButton(new String("Add"));
		deleteButton = new JButton(new String("Delete"));
		closeButton = new JButton(new String("Close"));
		listener = null;
		// settings is assigned before initLayout runs because the path source is read from it
		// here.
		paths = (FilePathProvider) settings.getState(6);
		mode = MODE_ENTRY;
		java.awt.Dimension screenSize = Toolkit.getDefaultToolkit()
				.getScreenSize();
		// The window is 30% of the screen in each direction, so a 1920x1080 screen gives 576x324.
		dialogSize = new Dimension((int) (screenSize.width * 0.3D),
				(int) (screenSize.height * 0.3D));
		setSize(dialogSize);
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(inputPanel, BorderLayout.SOUTH);
		centerPanel.add(listScroll, BorderLayout.CENTER);
		// Both scroll bars appear only when needed.
		listScroll.setVerticalScrollBarPolicy(20);
		listScroll.setHorizontalScrollBarPolicy(30);
		inputPanel.setLayout(new BorderLayout());
		inputPanel.add(inputField, BorderLayout.NORTH);
		inputPanel.add(buttonPanel, BorderLayout.CENTER);
		buttonPanel.setLayout(new GridLayout(1, 3));
		buttonPanel.add(addButton);
		buttonPanel.add(deleteButton);
		buttonPanel.add(closeButton);
		// Key presses from the input field and from the Close button both reach keyPressed, which
		// acts on Enter.
		inputField.addKeyListener(this);
		closeButton.addKeyListener(this);
		fileChooser = new JFileChooser();
		// Removing the accept-all filter leaves only the image filter, so the chooser lists
		// folders and GIF files.
		fileChooser.addChoosableFileFilter(new ImageFileFilter());
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setFileView(new ImageFileView(new JFrame()));
		fileChooser.setAccessory(new ImagePreviewPanel(fileChooser));
		inputField.addCaretListener(new CaretUpdateListener(this));
		addButton.addActionListener(new AddButtonListener(this));
		deleteButton.addActionListener(new RemoveButtonListener(this));
		closeButton.addActionListener(new CloseButtonListener(this));
	}

	// in text mode only integer input is kept; anything else is reverted
	void validateInput() {
		if (mode != MODE_TEXT)
			return;
		String s = inputField.getText();
		boolean flag = false;
		// An empty field counts as valid, so the user can clear it and start again.
		try {
			Integer.parseInt(s);
		} catch (NumberFormatException numberformatexception) {
			if (s.compareTo("") != 0)
				flag = true;
		}
		// The reset is deferred with invokeLater so the text is not replaced while the current
		// edit's events are still being delivered. Typing "12a" after "12" puts "12" back with the
		// caret at position 2.
		if (flag)
			SwingUtilities.invokeLater(new TextRefreshTask(this));
		else
			pendingText = inputField.getText();
	}

	public void actionPerformed(ActionEvent actionevent) {
	}

	public static final int MODE_ENTRY = 0;
	public static final int MODE_TEXT = 1;
	public static final int MODE_BROWSE = 2;
	public int mode;

	/**
	 * Only browse mode relabels the Add button; the mode also steers AddButtonListener and
	 * validateInput.
	 */
	public void setMode(int newMode) {
		mode = newMode;
		if (mode == MODE_BROWSE)
			addButton.setText("Browse Images...");
	}

	public void keyPressed(KeyEvent keyevent) {
		// Enter on Close acts like the Close button. Enter in the input field adds non-empty text
		// in any mode, browse included.
		if (keyevent.getKeyChar() == '\n') {
			if (closeButton.hasFocus()) {
				if (listener != null)
					listener.itemsChanged(items);
				setVisible(false);
			} else if (inputField.hasFocus()) {
				if (inputField.getText().compareTo("") != 0)
					items.addElement(new String(inputField.getText()));
			}
		}
	}

	public void keyReleased(KeyEvent keyevent) {
	}

	public void keyTyped(KeyEvent keyevent) {
	}
}
