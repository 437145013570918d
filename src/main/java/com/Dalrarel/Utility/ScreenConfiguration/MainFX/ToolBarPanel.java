package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import com.Dalrarel.Utility.ScreenConfiguration.Main.ScreenCommands;
import com.Dalrarel.settings.FilePathProvider;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

// =================================================
/**
 * Toolbar panel holding the tool buttons of the application.
 */
public class ToolBarPanel
{
    /** index of ad-hoc tool button for creating a new layout */
	public static final int NEW_BUTTON = 0;
	/** index of ad-hoc tool button for loading an exisiting layout */
	public static final int OPEN_BUTTON = NEW_BUTTON+1;
	/** index of ad-hoc tool button for saving current layout */
	public static final int SAVE_BUTTON = OPEN_BUTTON+1;
	/** index of ad-hoc tool button for viewing and editing component properties */
	public static final int COMP_PROPERTIES_BUTTON = SAVE_BUTTON+1;
	/** index of ad-hoc tool button for viewing and editing layout properties */
	public static final int LAYOUT_PROPERTIES_BUTTON = COMP_PROPERTIES_BUTTON+1;
	/** index of ad-hoc tool button for deleting the selected components  */
	public static final int DELETE_BUTTON = LAYOUT_PROPERTIES_BUTTON+1;
	/**  index of ad-hoc tool button for "Show Next" */
	public static final int SHOW_NEXT_BUTTON = DELETE_BUTTON+1;
    /** index of ad-hoc tool button for triggering application shutdown  */
	public static final int EXIT_BUTTON = SHOW_NEXT_BUTTON+1;
	/** the number of toolbar buttons */
	private static final int BUTTON_COUNT = EXIT_BUTTON+1;
	/** Button Id names */	
	private static final String[] BUTTON_IDS = {"New","Open","Save","CompProp","LayoutProp","Delete","Show Next","Exit"};
	/** Button Tool Tips */
	private static final String[] BUTTON_TOOLTIPS = {"Create a new layout","Load an exisiting layout","Save current layout","View component properties",
	"View layout properties","Delete Component","Show Next","Exit application"};
	/** Button Images */
	private static final String[] BUTTON_IMAGES = {"ScreenConfig_NewLayoutButton.gif","ScreenConfig_LoadLayoutButton.gif",
			"ScreenConfig_SaveLayoutButton.gif","ScreenConfig_ShowProperties.gif","ScreenConfig_ShowLayoutProperties.gif",
			"ScreenConfig_DeleteComponent.gif", "ScreenConfig_ShowNext.gif", "ScreenConfig_Exit.gif"};

	/**  main visual component of the panel */
	private GridPane grid = new GridPane();
	/**  the ad-hoc tool buttons  */
	private Button buttons[] = new Button[BUTTON_COUNT];	
	/** reference to the main application panel */
	private ScreenCommands controller;
	/**
	 * Initializes all button components
	 * 
	 * @param resources - {@link FilePathProvider} used to provide file locations
	 * @param context - {@link ScreenCommands} used for controlling the buttons
	 */
	public ToolBarPanel(FilePathProvider resources, ScreenCommands context)
	{
		// The three arrays BUTTON_IDS, BUTTON_TOOLTIPS and BUTTON_IMAGES are indexed by the
		// *_BUTTON constants. They must keep the same order and hold BUTTON_COUNT (8) entries
		// each.
		controller = context;
		
		grid.setStyle("-fx-background-color: linear-gradient(white, lightgrey);-fx-border-width: 2;-fx-border-radius: 4;-fx-border-color: grey;");
		
		/** Add the toolbuttons to the panel*/
		for(int x = 0; x < BUTTON_COUNT; x++)
		{
			buttons[x] = new Button();
			// Buttons never take keyboard focus, so clicks leave focus where it was.
			buttons[x].setFocusTraversable(false);
			// The id is what onButtonAction matches on, so ids must be unique.
			buttons[x].setId(BUTTON_IDS[x]);
			buttons[x].setTooltip(new Tooltip(BUTTON_TOOLTIPS[x]));
			buttons[x].setPrefSize(100, 70);
			
			String filePath = resources.getDirectoryPath(10) + BUTTON_IMAGES[x];
			File imgFile = new File(filePath);
			// A missing image file is not an error. The button is shown without a graphic.
			if (imgFile.exists()) 
			{
				Image img = new Image(imgFile.toURI().toString());
				ImageView imgView = new ImageView(img);
				buttons[x].setGraphic(imgView);
			}
		
			buttons[x].setOnAction(new ToolBarActionHandler(this));
			// Column 0, row x stacks the buttons vertically in index order.
			grid.add(buttons[x], 0, x);
		}
		grid.setMinWidth(100);
		grid.setPrefSize(100, 100);
	}

	/** Checks if the button is enabled
	 * @param index - the integer index of which button to check
	 * @return the Boolean of enabled or disabled
	 */
	public boolean isButtonEnabled(int index)
	{
		// index must be one of the *_BUTTON constants. Any other value throws
		// ArrayIndexOutOfBoundsException.
		return !(buttons[index].isDisable()); 
	}
	
	/**
	 * This callback is used from the toolbar action handler
	 * 
	 * @param event - {@link ActionEvent} used to get the source
	 * @see ScreenCommands
	 */
	void onButtonAction(ActionEvent event)
	{		
		/** Find out which toolbar button sent the action event */
		Button source = (Button)event.getSource();
		
		// Dispatch compares the source button's id with BUTTON_IDS. A renamed id with no matching
		// branch is silently ignored.
		if(source.getId().compareTo(BUTTON_IDS[NEW_BUTTON])==0)
		{
		    controller.newLayout();
		}
		else if(source.getId().compareTo(BUTTON_IDS[OPEN_BUTTON])==0)
		{
		    controller.openLayout();
		}
		else if(source.getId().compareTo(BUTTON_IDS[SAVE_BUTTON])==0)
		{
			// The false argument is passed through to ScreenCommands.saveLayout unchanged.
			controller.saveLayout(false);
		}
		else if(source.getId().compareTo(BUTTON_IDS[COMP_PROPERTIES_BUTTON])==0)
		{
		    controller.showPropertyPanel();
		}
		else if(source.getId().compareTo(BUTTON_IDS[LAYOUT_PROPERTIES_BUTTON])==0)
		{
		    controller.showListPanel();
		}
		else if(source.getId().compareTo(BUTTON_IDS[DELETE_BUTTON])==0)
		{
		    controller.deleteSelected(true);
		}
		else if(source.getId().compareTo(BUTTON_IDS[SHOW_NEXT_BUTTON])==0)
		{
		    controller.deselectAll();
		}
		else if(source.getId().compareTo(BUTTON_IDS[EXIT_BUTTON])==0)
		{
		    controller.exitApplication();
		}
	}
	
	/**
	 * @return {@link Node} of our view for our window
	 */
	public Node getNode()
	{
		return(grid);
	}
	
	/**
	 * Allows Buttons to be hidden from user
	 * 
	 * @param index - {@link Integer} index of which button you wish to show/hide
	 * @param visible - {@link Boolean} to set if you want to show/hide the button
	 */
	public void setButtonVisible(int index, boolean visible)
	{
		buttons[index].setVisible(visible);
	}
	
	/**
	 * Allows you to disable/enable buttons for user
	 * 
	 * @param index - {@link Integer} index of which button you wish to enable/disable
	 * @param enabled - {@link Boolean} to set if you want to enable/disable the button
	 */
	public void setButtonEnabled(int index, boolean enabled)
	{
		buttons[index].setDisable(!enabled);
	}
}
