/*
 * Builds an editor panel for one layout component, with a combo box of sort names, a description
 * field and a split pane. In that pane the left grid holds each setting's label view and the right
 * grid its editor node, row by row. showComponent fills the panel from the factory menu chosen by
 * mode and creates a SettingWidget through the ComponentContext for each enabled item. Combo
 * actions go through applySelection, which remembers the chosen name and rebuilds the current
 * component. The actionsEnabled flag keeps the combo's own refill from triggering that rebuild.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import com.Dalrarel.app.component.JsComponentFactory;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.chart.ColorUtil;
import com.Dalrarel.chart2.MessageDialog;
import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.settings.menu.ComponentContext;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.settings.menu.SettingWidget;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Screen;

public class ScreenDescriptionPanel implements ScreenConstants 
{
	private BorderPane root = new BorderPane();

	public Node getRoot()
	{
		return root;
	}

	protected ObservableList<String> comboItems = FXCollections.observableArrayList();
	public ComboBox<String> combo = new ComboBox<String>(comboItems);
	private ScrollPane scrollPane = new ScrollPane();
	TextField descriptionField = new TextField();

	private SplitPane splitPane = new SplitPane();
	private GridPane leftGrid = new GridPane();
	private GridPane rightGrid = new GridPane();

	private ComponentContext itemBuilder;

	/**
	 * Cleared in showComponent before the combo is refilled and set again by ReenableActionsTask;
	 * applySelection returns at once while it is false.
	 */
	boolean actionsEnabled=true;

	/**
	 * Replaced in the constructor by the scaled height, so 30 is never used for layout.
	 */
	private int rowHeight = 30;
	private int panelWidth = 400;

	/**
	 * Selects the factory lookup in showComponent: 0 uses getDefaultItem, 2 uses getAltItem, and
	 * any other value uses getPresetItem.
	 */
	private int mode;

	/**
	 * The last component passed to showComponent; the description listeners write into its state.
	 */
	LayoutComponent currentComponent = null;

	/**
	 * Kept across calls, so the next component shown opens at the same sort name; it is null only
	 * until the first menu with sort names.
	 */
	private String selectedItem = null;

	private JsComponentFactory source;

	private GridPane descriptionRow = new GridPane();

	private Rectangle2D screenBounds;
	private Frame2 context;

	public ScreenDescriptionPanel(Frame2 context,ComponentContext itemBuilder,int mode)
	{
		this.context = context;
		this.itemBuilder = itemBuilder;
		this.mode = mode;

		screenBounds = Screen.getPrimary().getVisualBounds();

		source = (JsComponentFactory)context.scratchPad.getState(30);

		splitPane.getItems().addAll(leftGrid, rightGrid);
		splitPane.setDividerPositions(0.5);

		combo.setFocusTraversable(false);

		// Add description panel
		Label label = new Label("Description:");
		descriptionField.setText("default");
		descriptionRow.add(label,0,0);
		descriptionRow.add(descriptionField,1,0);

		// Create top region
		GridPane topGrid = new GridPane();

		rowHeight = context.globalSettings.scaleHeight(20);

		ColorUtil.setPrefSize3(combo,panelWidth,rowHeight);
		ColorUtil.setPrefSize3(label,panelWidth/2,rowHeight);
		ColorUtil.setPrefSize3(descriptionField,panelWidth/2,rowHeight);

		topGrid.add(combo,0,0);
		topGrid.add(descriptionRow,0,1);

		scrollPane.setContent(splitPane);

		root.setCenter(scrollPane);
		root.setTop(topGrid);

		combo.setOnAction(new ComboActionHandler(this));
		descriptionField.focusedProperty().addListener(new DescriptionFocusListener2(this));
		descriptionField.textProperty().addListener(new DescriptionTextListener(this));

	}

	protected void validateDescription()
	{
		// Only null or exactly empty text is rejected; a text of spaces passes.
		if (descriptionField.getText() == null || descriptionField.getText().compareTo("") == 0)
		{
			// This setText also fires DescriptionTextListener, so the current component's
			// description becomes "Description" as well.
			descriptionField.setText("Description");
			new MessageDialog("Component Description Required","Cannot have a blank component description.",1,context);
		}
	}

	protected void applySelection()
	{
		if (actionsEnabled==false) return;

		selectedItem = combo.getSelectionModel().getSelectedItem();
		// Rebuilds the current component so its rows match the newly chosen sort name.
		if (currentComponent != null) showComponent(currentComponent);
	}

	public void showComponent(LayoutComponent component)
	{
		// Get the standard items to be edited for this object type.
		if (component == null) return;

		// A null or empty description is replaced in the component's own state, not only in the
		// field.
		if (component.state.description == null)
		{
			component.state.description = "Description";
		}
		else if (component.state.description.compareTo("") == 0) 
		{
			component.state.description = "Description";
		}
		descriptionField.setText(component.state.description);
		
		currentComponent = component;
		// Both grids are emptied together so the label and editor rows stay paired by index.
		leftGrid.getChildren().clear();
		rightGrid.getChildren().clear();

		OptionMenu menuList;

		// Disabled before clearing the combo so that the clear and select calls below cannot
		// re-enter applySelection and showComponent.
		actionsEnabled=false;

		comboItems.clear();

		if (mode == 0)
		{
			menuList = source.getDefaultItem(component.state.id);
		}
		else if (mode == 2)
		{
			menuList = source.getAltItem(component.state.id);
		}
		else
		{
			menuList = source.getPresetItem(component.state.id);
		}

		// With no sort names the combo is hidden and left empty, so its selected index read below
		// is -1.
		if (menuList.sortNames==null)
		{
			combo.setVisible(false);
		}
		else
		{
			combo.setVisible(true);
			comboItems.clear();
			for (int i=0;i<menuList.sortNames.length;i++)
			{
				comboItems.add(menuList.sortNames[i]);
			}
			// The first sort name is the default only while no name has been chosen yet.
			if (selectedItem==null) selectedItem = menuList.sortNames[0];
			combo.getSelectionModel().select(selectedItem);
			// Queued rather than run now, so combo events raised by the refill are still ignored.
			Platform.runLater(new ReenableActionsTask(this));
		}

		int row = 0;
		int i;

		int totalHeight = 0;
		int j;
		SettingWidget widget;
		OptionItem item;

		for (i = 0; i < menuList.items.size(); i++)
		{
			// The menu item at position i for the combo's selected index; null items are skipped.
			item = menuList.itemAt(i,combo.getSelectionModel().getSelectedIndex());

			if (item != null)
			{
				if (item.isEnabled(component))
				{
					widget = itemBuilder.create(component, item, context.scratchPad);

					// A widget whose first node is null adds no rows.
					if (widget.getFxNode(0)!= null)
					{
						// Each widget takes getSpan rows, placing its label view in the left grid
						// and its node in the right grid at the same row number.
						for (j = 0; j < widget.getSpan(); j++)
						{
							ColorUtil.setPrefSize3(widget.getFxView(j),panelWidth/2,rowHeight);
							ColorUtil.setPrefSize3(widget.getFxNode(j),panelWidth/2,rowHeight);

							leftGrid.add(widget.getFxView(j),0,row);
							rightGrid.add(widget.getFxNode(j),0,row++);

							widget.refresh();
							totalHeight += rowHeight;
						}
					}
				}
			}
		}
		// Adds three rows for the top area and caps the result at screen height: rowHeight 20 and
		// 12 rows give 240 + 60 = 300, with width 430.
		double height = totalHeight + 3 * rowHeight;
		if (height > screenBounds.getHeight()) height = screenBounds.getHeight();
		root.setPrefSize(panelWidth+30, height);
	}
}
