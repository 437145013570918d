/*
 * Builds a modal utility window holding one button per entry of buttonLabels, and reports which
 * button was clicked to the ScreenCommands owner. Each button's id is its array index as text.
 * ToolButtonHandler routes clicks to onButtonAction, which parses that id and passes it to
 * setZoomLevel in group mode or to setTabIndex otherwise. The constructor only builds the window.
 * show first sets which of the last three buttons can be used, then blocks until the window
 * closes, for example by Escape through ToolDialogKeyHandler.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import com.Dalrarel.Utility.ScreenConfiguration.Main.ScreenCommands;

import javafx.event.ActionEvent;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class AlignmentTools 
{
	Stage stage = new Stage();
	ScrollPane scrollPane = new ScrollPane();
	VBox buttonBox = new VBox();
	Scene scene;

	/**
	 * The length must match buttonLabels; show toggles indices 4, 5 and 6.
	 */
	private Button[] buttons = new Button[7];

	private static final String[] buttonLabels ={"Width","Height","Left Position","Top Position","Horizontal spacing","Vertical spacing","CSS tags"};
	private ScreenCommands owner;
	/**
	 * Set once by the constructor; it picks both the title suffix and which owner method receives
	 * a clicked index.
	 */
	private boolean groupMode = true;

	public AlignmentTools(ScreenCommands s,boolean groupTool)
	{
		groupMode = groupTool;
		this.owner = s;

		Rectangle2D screenBounds = Screen.getPrimary().getVisualBounds();

		scene = new Scene(scrollPane);

		stage.initStyle(StageStyle.UTILITY);
		stage.setScene(scene);

		stage.initModality(Modality.APPLICATION_MODAL);
		stage.setTitle("Northwind Screen Configuration Uility"+
				(groupTool==true?"::Group Tool::Click To Make Equal":"::Paste Special Tool::Click To Paste Property"));

		// Size and place the window from the primary screen's visual bounds: 1920×1080 bounds give
		// a 576×432 window at (192, 108).
		stage.setWidth(screenBounds.getWidth()*0.3);
		stage.setHeight(screenBounds.getHeight()*0.4);
		stage.setX(screenBounds.getWidth()*0.1);
		stage.setY(screenBounds.getHeight()*0.1);

		scrollPane.setContent(buttonBox);

		for (int i=0;i<buttons.length;i++)
		{
			buttons[i] = new Button(buttonLabels[i]);
			// Storing the index as the id lets onButtonAction recover it, so "4" parses back to 4
			// for the horizontal spacing button.
			buttons[i].setId(String.valueOf(i));

			buttons[i].setOnAction(new ToolButtonHandler(this));
			// Reads the stage size set just above, so each button is half as wide and an eighth as
			// tall as the window, e.g. 288×54 for a 576×432 window.
			buttons[i].setPrefSize(stage.getWidth()/2,stage.getHeight()/8);
			buttons[i].setStyle("-fx-alignment: center-left;");
			buttonBox.getChildren().add(buttons[i]);
		}

		scene.setOnKeyPressed(new ToolDialogKeyHandler(this));
	}
	
	protected void onButtonAction(ActionEvent event)
	{
		if (groupMode)
		{
			// The id parsed here is the button's index in buttons, from 0 to 6.
			owner.setZoomLevel(Integer.valueOf(((Button)event.getSource()).getId()));			
		}
		else
		{
			owner.setTabIndex(Integer.valueOf(((Button)event.getSource()).getId()));
		}
	}

	protected void onKeyPressed(KeyEvent event)
	{
		if (event.getCode()==KeyCode.ESCAPE)
		{
			stage.close();
		}
	}

	public void show(boolean horizontalEnabled, boolean verticalEnabled, boolean cssEnabled)
	{
		// Only buttons 4 to 6 depend on the caller; buttons 0 to 3 are never disabled by this
		// code.
		if (horizontalEnabled)
		{
			buttons[4].setDisable(false);
		}
		else
		{
			buttons[4].setDisable(true);
		}
		
		if (verticalEnabled)
		{
			buttons[5].setDisable(false);
		}
		else
		{
			buttons[5].setDisable(true);
		}
		
		if (cssEnabled)
		{
			buttons[6].setDisable(false);
		}
		else
		{
			buttons[6].setDisable(true);
		}
		
		// Blocks the caller until the window closes; the application-modal setting keeps input
		// away from other windows meanwhile.
		stage.showAndWait();
	}
}
