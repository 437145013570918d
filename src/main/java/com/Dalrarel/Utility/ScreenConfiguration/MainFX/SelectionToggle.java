/*
 * Builds a small toggle button that takes no keyboard focus, sizes it from the configuration's
 * mode value, and reports its state to a mode callback. A selected button maps to mode 1 and an
 * unselected one to mode 0. An image from a configured directory becomes the button graphic only
 * when that file exists.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import java.io.File;

import com.Dalrarel.Utility.ScreenConfiguration.Main.ScreenCommands;
import com.Dalrarel.settings.FilePathProvider;

import javafx.scene.Node;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class SelectionToggle
{
	private ToggleButton toggleButton;
	private ModeSelector callback;

	public Node getNode()
	{
		return toggleButton;
	}

	public SelectionToggle(FilePathProvider paths, ModeSelector callback, ScreenCommands config)
	{
		toggleButton = new ToggleButton();

		this.callback = callback;

		toggleButton.setFocusTraversable(false);
		// With a mode value of 40, the button is fixed at 20 wide and 38 high.
		toggleButton.setMaxSize(config.getMode() / 2, config.getMode() - 2);
		toggleButton.setMinSize(config.getMode() / 2, config.getMode() - 2);
		toggleButton.setPrefSize(config.getMode() / 2, config.getMode() - 2);
		toggleButton.setText("");
		toggleButton.resizeRelocate(1, 1, config.getMode() - 2, config.getMode() - 2);
		toggleButton.setOnAction(new SelectionToggleHandler(this));
		toggleButton.setTooltip(new Tooltip("Toggle selection"));

		String path = paths.getDirectoryPath(10) + "ScreenConfig_Select.gif";
		File f = new File(path);
		if (f.exists())
		{
			Image im = new Image(f.toURI().toString());
			ImageView iv = new ImageView(im);
			toggleButton.setGraphic(iv);
		}
	}

	/**
	 * Setting the state in code does not fire the button's action handler, so the callback is not
	 * told of the change.
	 */
	public void setSelected(boolean selected)
	{
		toggleButton.setSelected(selected);
	}

	final void syncSelection()
	{
		if (toggleButton.isSelected())
			callback.selectMode(1);
		else
			callback.selectMode(0);
	}

}
