/*
 * Wraps a fixed 24-pixel toggle button that switches the ModeSelector between select and normal
 * modes; the frame calls setSelected to show the current mode on the button.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import com.Dalrarel.settings.FilePathProvider;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

public class SelectionToggle
{

	private JToggleButton toggleButton = new JToggleButton();

	private ModeSelector modeController;

	 public JComponent getComponent() {
         return toggleButton;
	 }

	public SelectionToggle(FilePathProvider resources, ModeSelector modeController) {

		this.modeController = modeController;

		// Not focusable, so a click does not take keyboard focus from the component that had it.
		toggleButton.setFocusable(false);
		toggleButton.setMaximumSize(new Dimension(24,24));
		toggleButton.setMinimumSize(new Dimension(24,24));
		toggleButton.setPreferredSize(new Dimension(24,24));
		toggleButton.setText("");
		toggleButton.setBounds(new Rectangle(1,22,24,24));

		toggleButton.addActionListener(new SelectionToggleListener(this));

		toggleButton.setToolTipText("Toggle selection");

		// The icon file is expected in the directory that resources return for path 10.
		String s = resources.getDirectoryPath(10)+ "ScreenConfig_Select.gif";
		
		toggleButton.setIcon(new ImageIcon(s));

	}

	public void setSelected(boolean state) {
		
		// Setting the state this way fires no action event, so showing the mode here does not
		// trigger another mode change.
		toggleButton.setSelected(state);
	}

	void onToggleClicked(ActionEvent e) {
		
		if (((JToggleButton)e.getSource()).isSelected() ) {

			modeController.setMode(ScreenCommands.MODE_SELECT);
		}
		else {

			modeController.setMode(ScreenCommands.MODE_NORMAL);
		}
	}
}
