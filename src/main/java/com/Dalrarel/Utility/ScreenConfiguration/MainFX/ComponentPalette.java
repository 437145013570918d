/*
 * Builds a tabbed palette of icon buttons, with one button per preset item for each tab named in
 * that item's label, and tracks which item is currently chosen. Icons load from image files named
 * after each item's order and menuName. A missing file leaves the button without a graphic and
 * prints its path. The first button created becomes the selection. Later clicks reach
 * onIconClicked through IconButtonHandler, which moves the thick border to the clicked button and
 * switches the mode selector to mode 2.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import com.Dalrarel.app.component.JsComponentFactory;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.FilePathProvider;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.Utility.ScreenConfiguration.Main.ScreenCommands;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

public class ComponentPalette 
{
	private JsComponentFactory source = null;
	private FilePathProvider translator = null;
	private TabPane tabPane = new TabPane();
	private int iconSize;

	private String defaultTab = "Default";

	/**
	 * The button drawn with the 3-pixel border; it stays null only until the first button is
	 * added.
	 */
	private IconButton selectedButton = null;

	/**
	 * Kept in step with selectedButton by select, and not cleared by deactivate.
	 */
	private OptionMenu selectedItem = null;
	private ModeSelector modeController;

	public ComponentPalette(ScratchPad container,ModeSelector mode,ScreenCommands s)
	{
		modeController = mode;

		// Icons are square at half the mode size, e.g. 32 pixels when getMode returns 64.
		iconSize = s.getMode()/2;

		translator = (FilePathProvider)container.getState(6);
		source = (JsComponentFactory)container.getState(30);

		ArrayList<OptionMenu> items = source.getPresetItems();

		for (int i=0;i<items.size();i++)
		{
			OptionMenu listItem = items.get(i);

			// The path is the directory path followed by IconComponent_<order>_<menuName>.gif; the
			// same image is reused for each tab the item appears in.
			addIcons(translator.getDirectoryPath(10)+
					"IconComponent_"+listItem.order+"_"+listItem.menuName+".gif",listItem.label,listItem);
		}

		tabPane.setMinSize(s.getMode(), s.getMode());
		tabPane.setPrefSize(s.getMode(), s.getMode());
		// Caps the tab header height at a third of the mode size, using integer division, e.g. 21
		// for 64.
		tabPane.setStyle("-fx-tab-max-height:"+String.valueOf(s.getMode()/3));
	}

	public Node getNode()
	{
		return tabPane;
	}

	/**
	 * Returns the index of the first tab whose text equals s exactly, case included, or -1 when no
	 * tab matches.
	 */
	private int findTabIndex(String s)
	{
		int retVal = -1;

		int i;
		for (i=0;i<tabPane.getTabs().size();i++)
		{
			if (tabPane.getTabs().get(i).getText().compareTo(s)==0)
			{
				return i;
			}
		}	

		return retVal;
	}

	private void addIcon(String iconName,String tabName,OptionMenu listItem)
	{
		IconButton iconButton = new IconButton(listItem);

		// Only the first button created across all tabs is selected automatically; later buttons
		// wait for a click.
		if (selectedButton==null)
		{
			select(iconButton);
		}

		iconButton.setTooltip(new Tooltip(listItem.menuName));

		File iconFile = new File(iconName);

		if (iconFile.exists()==true)
		{
			Image icon = new Image(iconFile.toURI().toString());
			iconButton.setGraphic(new ImageView(icon));
		}
		else
		{
			System.out.println("Missing icon: "+iconName);
		}

		HBox hBox;

		// Tabs are created lazily in the order their names first appear; later items naming the
		// same tab append to that tab's existing row.
		int tabIndex = findTabIndex(tabName);
		if (tabIndex==-1)
		{
			Tab tab = new Tab();
			tab.setClosable(false);

			hBox = new HBox();
			tab.setText(tabName);
			tab.setContent(hBox);
			tabPane.getTabs().add(tab);
		}
		else
		{
			// The cast holds because every tab is created just above with an HBox as its content.
			hBox = (HBox) tabPane.getTabs().get(tabIndex).getContent();
		}

		// Setting min, max and preferred size to the same value fixes each button at iconSize
		// square.
		iconButton.setMinSize(iconSize,iconSize);
		iconButton.setMaxSize(iconSize,iconSize);
		iconButton.setPrefSize(iconSize,iconSize);

		iconButton.setOnAction(new IconButtonHandler(this));

		hBox.getChildren().add(iconButton);
	}

	/**
	 * The label is a comma-separated list of tab names, and the item gets one button per tab.
	 * Tokens are not trimmed, so "A, B" yields the tab " B". A null label uses the default tab;
	 * a label naming no tab, such as "", gives no button.
	 */
	private void addIcons(String iconName,String tabNames,OptionMenu listItem)
	{
		if (tabNames!=null)
		{
			StringTokenizer st = new StringTokenizer(tabNames,",");

			while (st.hasMoreElements())
			{
				addIcon(iconName,st.nextToken(),listItem);
			}
		}
		else
		{
			addIcon(iconName,defaultTab,listItem);
		}
	}

	/**
	 * Restores the thin border but keeps the selection, so getSelectedType still returns the same
	 * item afterwards.
	 */
	public void deactivate()
	{
		if (selectedButton!=null)
		{
			selectedButton.setStyle("-fx-border-width: 1;-fx-border-radius: 0;-fx-border-color: black;");
		}
	}
	
	public OptionMenu getSelectedType()
	{
		return selectedItem;
	}

	private void select(IconButton s)
	{
		selectedButton=s;
		selectedButton.setStyle("-fx-border-width: 3;-fx-border-radius: 0;-fx-border-color: black;");
		selectedItem = s.item;
	}
	
	public void activate()
	{
		// Reapplies the thick border to the remembered button; does nothing before any button
		// exists.
		if (this.selectedButton!=null) select(selectedButton);
	}

	void onIconClicked(ActionEvent event) 
	{
		// Unstyle the old button before selecting the new one; clicking the already selected
		// button simply gives it the thick border again.
		deactivate();
		this.select((IconButton)event.getSource());

		// selectMode is called only when the selector is not already in mode 2.
		if (modeController.getSelectedMode()!=2)
		{
			modeController.selectMode(2);
		}		
	}
}
