/*
 * Swing setting widget for picking an icon file: a text field with a browse button to its right.
 * The text is either typed and committed with Enter, or set through a file chooser limited to
 * image files with previews, driven by IconChooserListener. refresh copies the stored text into
 * the field. It offers no JavaFX node.
 */
package com.Dalrarel.settings.menu;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.FilePathProvider;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javafx.scene.Node;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class IconOption extends SettingWidget implements KeyListener {
	JPanel panel;
	JButton browseButton; 
	JTextField pathField;
	JFileChooser fileChooser;
	
	public IconOption() {
	}

	public IconOption(final LayoutComponent component, final OptionItem spec, final ScratchPad appContext) {
		super(component, spec, appContext);
		
		// The path provider comes from application state slot 6 and is also used by the browse
		// listener to set the chooser's folder.
		pathNames = (FilePathProvider) appContext.getState(6);
		String j3b_icon = pathNames.getDirectoryPath(10) +
						"ScreenConfig_LoadLayoutButton.gif";
		panel = new JPanel();
		browseButton = new JButton();
		browseButton.setIcon(new ImageIcon(j3b_icon));
		pathField = new JTextField();
		panel.setLayout(new BorderLayout());
		panel.add(pathField, BorderLayout.CENTER);
		panel.add(browseButton, BorderLayout.EAST);
		
		 fileChooser = new JFileChooser();
		 fileChooser.addChoosableFileFilter(new ImageFileFilter());
		 // Only the image filter is offered, because the all-files choice is removed.
		 fileChooser.setAcceptAllFileFilterUsed(false);
		 fileChooser.setFileView(new ImageFileView(new JFrame()));
		 fileChooser.setAccessory(new ImagePreviewPanel(fileChooser));
		 
		 pathField.addKeyListener(this);
		 browseButton.addActionListener(new IconChooserListener(this));
	}

	public void refresh() {
		super.refresh();
		// Shows the stored text without committing it again.
		pathField.setText(text);
	}

	public SettingWidget create(final LayoutComponent component, final OptionItem spec, final ScratchPad appContext) {
		return new IconOption(component, spec, appContext);
	}

	public JComponent getSwingComponent(int index) {
		return panel;
	}

	public void keyPressed(KeyEvent e) {
		// The typed text is committed only when Enter is pressed while the field has focus.
		if (e.getKeyChar() == KeyEvent.VK_ENTER && pathField.hasFocus()) {
			text = pathField.getText();
			commit();
		}		
	}

	public void keyReleased(KeyEvent e) {}
	public void keyTyped(KeyEvent e) {}

	public Node getFxNode(int index) {
		return null;
	}

}
