/*
 * Modal dialog that creates a new screen layout or edits an existing one; the constructor builds
 * it, and show fills it and displays it. In MODE_NEW the user picks a layout type, a grid size, a
 * name, an image, a description and two options, and applyLayout packs these into a type code and
 * flag bits for controller.addNewComponent. In MODE_FIXED the type controls are disabled, and each
 * edit to the name, image, description or checkboxes goes straight to the controller, so OK only
 * checks the description and closes. Each small handler class in this package forwards one JavaFX
 * event to a method here.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.Utility.ScreenConfiguration.Main.ScreenCommands;
import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.chart2.MessageDialog;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class LayoutEditorDialog
{
	/**
	 * Constructor modes. buildLayout and applyLayout test only for MODE_FIXED, so any other value
	 * is handled the same way as MODE_NEW.
	 */
	public static final int MODE_NEW=0;
	public static final int MODE_FIXED=1;
	//------------------------------------------------
	// Constructor Parameters
	//------------------------------------------------
	private ScreenCommands controller;
	private int mode;
	/**
	 * Owner passed to MessageDialog when applyLayout finds no description.
	 */
	private Frame2 context;
	
	
	
	Stage stage=new Stage();
	Scene scene;
	/**
	 * True while the grid size fields are showing. setGridVisible acts only when a request differs
	 * from this, so repeated show or hide calls from the radio handlers do nothing.
	 */
	boolean gridShown=false;
	
	ScrollPane descriptionScroll;

	/**
	 * The tool to select the grid size, hidden for non-grid layouts
	 */
	GridPane gridSizePane=new GridPane();

	/**
	 * Holds the checkbox pane
	 */
	BorderPane optionsPane=new BorderPane();
	
	BorderPane layoutTypePane=new BorderPane();
	BorderPane rightPane=new BorderPane();
	BorderPane leftPane=new BorderPane();
	
	GridPane rootPane=new GridPane();
	/**
	 * Pane holding the checkboxes
	 */
	GridPane checkboxPane=new GridPane();
	
	GridPane radioPane=new GridPane();
	
	
	//------------------------------------------------
	// Checkboxes
	//------------------------------------------------
	CheckBox navBarCheck=new CheckBox();
	CheckBox closeButtonCheck=new CheckBox();
	
	//------------------------------------------------
	// Name, image and description fields and panels
	//------------------------------------------------
	TextField nameField=new TextField("LAYOUT1");
	TextField imageField=new TextField();
	
	TextArea descriptionArea=new TextArea();
	BorderPane descriptionPane = new BorderPane();
	GridPane namePane=new GridPane();
	
	Label nameLabel=new Label(new String("Layout Name:"));
	Label imageLabel=new Label(new String("Image File:"));
	
	Label descriptionLabel=new Label(new String("Layout Description:"));
	//------------------------------------------------
	// The OK button
	//------------------------------------------------
	Button okButton=new Button(new String("OK"));;
	/**
	 * Both grid fields start at "1", so isGridSizeValid passes until the user edits them.
	 */
	TextField rowsField=new TextField(new String("1"));
	TextField columnsField=new TextField(new String("1"));
	
	//------------------------------------------------
	// Panes holding the column and row fields
	//------------------------------------------------
	
	GridPane columnsPane=new GridPane();
	GridPane rowsPane=new GridPane();
	
	//------------------------------------------------
	// Layout type radio buttons and toggle group
	//------------------------------------------------
	
	ToggleGroup layoutToggleGroup=new ToggleGroup();
	
	
	RadioButton borderLayoutRadio=new RadioButton(
			new String("Border Layout"));
	
	RadioButton gridLayoutRadio=new RadioButton(
			new String("Grid Layout"));
	
	RadioButton xyLayoutRadio=new RadioButton(
			new String("X/Y Layout"));
	
	
	RadioButton xyPercentRadio=new RadioButton(
			new String("X/Y Layout in %"));
	
	RadioButton javaGridRadio=new RadioButton(
			new String("Java Grid Layout"));
	
	RadioButton flowLayoutRadio=new RadioButton(
			new String("Flow Layout"));
	
	
	
	/**
	 * The arguments are stored before buildLayout runs, because buildLayout branches on mode. An
	 * exception during building is only printed, so the constructor still returns a dialog that
	 * may be partly built.
	 */
	public LayoutEditorDialog(ScreenCommands controller,
			int mode,Frame2 context) 
	{
		
		this.controller=controller;
		this.mode=mode;
		this.context=context;
		try
		{
			buildLayout();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	//------------------------------------------------
	// Does all RUNTIME initialization of the display
	// and event handler objects, linking to the
	// handler method objects
	//------------------------------------------------
	private void buildLayout()
	{
		// The scene must exist before the stage setup below. initStyle and initModality are only
		// allowed before the stage is first shown, and that happens later, in show.
		scene=new Scene(rootPane);
		//------------------------------------------------
		// Use a utility window style
		//------------------------------------------------
		stage.initStyle(StageStyle.UTILITY);
		stage.setScene(scene);
		stage.initModality(Modality.APPLICATION_MODAL);
		//------------------------------------------------
		// Key handler and window size based on the
		// primary screen
		//------------------------------------------------
		scene.setOnKeyPressed(new DialogKeyHandler(this));
		// The window is sized from the primary screen's visual bounds and placed at half its own
		// size. Example: bounds of 1920 by 1040 give a 576 by 468 window at x 288, y 234.
		Screen screen = Screen.getPrimary();
		Rectangle2D bounds = screen.getVisualBounds();
		stage.setWidth(bounds.getWidth()*0.30);
		stage.setHeight(bounds.getHeight()*0.45);
		stage.setX(stage.getWidth()/2);
		stage.setY(stage.getHeight()/2);
		
		// Column 0 holds the name, image, description and OK button; column 1 holds the options,
		// the layout types and the grid size fields.
		rootPane.add(rightPane, 1, 0);
		rootPane.add(leftPane, 0, 0);
		
		
		//----------------------------------------------------------------------
		// Use this to anchor the right side. The top section is the check boxes
		// and the center section is the radio buttons
		//----------------------------------------------------------------------
		rightPane.setTop(optionsPane);
		rightPane.setCenter(layoutTypePane);
		
		//------------------------------------------------
		// Initialize the normal layout pane, i.e. grid-no grid
		// X/Y etc.
		//------------------------------------------------
		optionsPane.setCenter(checkboxPane);
		
		layoutTypePane.setCenter(radioPane);
		layoutTypePane.setBottom(gridSizePane);
		
		//------------------------------------------------
		// Initialize the nav bar and close button checkboxes
		//------------------------------------------------
		navBarCheck.setText(new String("Display Navigation Bar  "));
		navBarCheck.setSelected(true);
		closeButtonCheck.setText(new String(
				"Allow window close button  "));
		closeButtonCheck.setSelected(true);
		
		// Both checkboxes share row 2 of their pane, side by side.
		checkboxPane.add(navBarCheck, 0, 2);
		checkboxPane.add(closeButtonCheck, 1, 2);
		
		//------------------------------------------------
		// Add all radio buttons to a single toggle group
		//------------------------------------------------
		
		borderLayoutRadio.setToggleGroup(layoutToggleGroup);
		gridLayoutRadio.setToggleGroup(layoutToggleGroup);
		xyLayoutRadio.setToggleGroup(layoutToggleGroup);
		xyPercentRadio.setToggleGroup(layoutToggleGroup);
		javaGridRadio.setToggleGroup(layoutToggleGroup);
		flowLayoutRadio.setToggleGroup(layoutToggleGroup);
		
		//------------------------------------------------
		// Add all radio buttons to the radio pane
		//------------------------------------------------
		radioPane.add(borderLayoutRadio, 0, 0);
		radioPane.add(gridLayoutRadio, 0, 1);
		radioPane.add(xyLayoutRadio, 0, 2);
		radioPane.add(xyPercentRadio, 0, 3);
		radioPane.add(javaGridRadio, 0, 4);
		radioPane.add(flowLayoutRadio, 0, 5);
		//------------------------------------------------
		// Default the border layout will be selected
		//------------------------------------------------
		borderLayoutRadio.setSelected(true);
		//------------------------------------------------
		// Hide the grid size selection logic initially
		//------------------------------------------------
		gridSizePane.setVisible(false);
		//------------------------------------------------
		// The left side has the layout name and image on top,
		// the description in the center and the OK button
		// at the bottom.
		//------------------------------------------------
		leftPane.setTop(namePane);
		
		namePane.add(nameLabel, 0, 0);
		namePane.add(nameField, 0, 1);
		namePane.add(imageLabel, 0, 2);
		namePane.add(imageField, 0, 3);
		
		//------------------------------------------------
		// The description is anchored in a border pane
		//------------------------------------------------
		leftPane.setCenter(descriptionPane);
		
		descriptionPane.setTop(descriptionLabel);
		descriptionScroll=new ScrollPane();
		descriptionScroll.setContent(descriptionArea);
		descriptionPane.setCenter(descriptionScroll);
		
		leftPane.setBottom(okButton);
		//------------------------------------------------
		// Fill the columns and rows panes
		//------------------------------------------------
		gridSizePane.add(columnsPane, 0, 0);
		gridSizePane.add(rowsPane, 1, 0);
		
		columnsPane.add(columnsField,0,0);
		rowsPane.add(rowsField, 0, 0);
		
		// Name tracking is wired in both modes: applyNameChange always updates the title, and
		// renames through the controller only in fixed mode.
		nameField.focusedProperty().addListener(
				new LayoutNameFocusListener(this));
		nameField.setOnKeyPressed(new LayoutNameKeyHandler(this));
				
		if(mode==MODE_FIXED)
		{
			//------------------------------------------------
			// Disable the layout type selection; name, image,
			// description and checkbox changes are passed
			// directly to the controller
			//------------------------------------------------
			columnsField.setEditable(false);
			rowsField.setEditable(false);
			borderLayoutRadio.setDisable(true);
			gridLayoutRadio.setDisable(true);
			xyLayoutRadio.setDisable(true);
			xyPercentRadio.setDisable(true);
			javaGridRadio.setDisable(true);
			flowLayoutRadio.setDisable(true);
			// Both checkbox handlers call onNavBarToggled, which sends flags computed from both
			// boxes together.
			navBarCheck.setOnAction(new NavBarToggleHandler(this));
			closeButtonCheck.setOnAction(new CloseButtonToggleHandler(this));
			// Description and image text are sent on ENTER and again on every focus change of
			// their field.
			descriptionArea.focusedProperty().addListener(
					new DescriptionFocusListener(this));
			descriptionArea.setOnKeyPressed(new DescriptionKeyHandler(this));
			imageField.focusedProperty().addListener(
					new ImageFocusListener(this));
			imageField.setOnKeyPressed(new ImageKeyHandler(this));
		}
		else
		{
			// In new mode, the row and column listeners keep OK disabled while the grid size is
			// invalid. The grid and Java grid radios show the size fields, and every other radio
			// hides them.
			columnsField.setEditable(true);
			rowsField.setEditable(true);
			
			//------------------------------------------------
			// Apply the dialog box validation checks
			//------------------------------------------------
			columnsField.textProperty().addListener(new ColumnCountListener(this));
			rowsField.textProperty().addListener(new RowCountListener(this));
			//------------------------------------------------
			// Handlers for changing the selection options
			//------------------------------------------------
			gridLayoutRadio.setOnAction(new ShowGridOptionsHandler(this));
			borderLayoutRadio.setOnAction(new HideGridOptionsHandler(this));
			xyLayoutRadio.setOnAction(new XYLayoutHandler(this));
			xyPercentRadio.setOnAction(new XYPercentLayoutHandler(this));
			javaGridRadio.setOnAction(new JavaGridLayoutHandler(this));
			flowLayoutRadio.setOnAction(new FlowLayoutHandler(this));
			
		}
		//------------------------------------------------
		// Assign the OK button handler
		//------------------------------------------------
		okButton.setOnAction
		(new ConfirmLayoutHandler(this));
	}
	
	/**
	 * Checks that a description was entered and, unless in fixed mode,
	 * passes the new layout to the controller before closing
	 */
	public void applyLayout() 
	{
		// A missing or empty description blocks both modes: a message dialog appears and the stage
		// stays open.
		if(descriptionArea.getText()==null|| 
				descriptionArea.getText().compareTo("")==0)
		{
			new MessageDialog("Layout Description Required",
		    		"Please enter a layout description.",
		            1,context);
			return;
		}
		// In fixed mode every change has already gone to the controller, so nothing is submitted
		// here.
		if(mode==MODE_FIXED)
		{
			stage.close();
			return;
		}
		else
		{
		    // Type codes, matched again in show: X/Y percent is 0, border is 1, X/Y is 3 and flow
		    // is 5. Grid and Java grid put 2 or 4 in the low byte, the row count in bits 8 to 15
		    // and the column count from bit 16 up. If no branch matches, gridType stays 0.
		    int gridType=0;
		    if(borderLayoutRadio.isSelected())
		    {
		    	gridType=1;
		    }
		    else if(xyLayoutRadio.isSelected())
		    {
		    	gridType=3;
		    }
		    else if(flowLayoutRadio.isSelected())
		    {
		    	gridType=5;
		    }
		    else if(xyPercentRadio.isSelected())
		    {
		    	gridType=0;
		    }
		    else if(gridLayoutRadio.isSelected())
		    {
		    	// The counts are read straight from the fields, and values below 1 are raised to
		    	// 1. Non-numeric text makes Integer.valueOf throw before anything is sent.
		    	int gridWidth = Integer.valueOf(columnsField.getText());
		    	int gridHeight = Integer.valueOf(rowsField.getText());
	            if (gridWidth < 1)
	            {
	                gridWidth= 1;
	            }
	            if (gridHeight < 1)
	            {
	                gridHeight = 1;
	            }
	            // Example: 3 columns and 2 rows give (3<<16)+(2<<8)+2 = 196608+512+2 = 197122,
	            // which show decodes back as low byte 2, rows 2 and columns 3. Each count is
	            // masked with 0xFF when read back, so only counts up to 255 survive the round
	            // trip.
	            gridType= (gridWidth<<16)+(gridHeight<<8)+2;
		    }
		    else if(javaGridRadio.isSelected())
		    {
		    	int gridWidth = Integer.valueOf(columnsField.getText());
		    	int gridHeight = Integer.valueOf(rowsField.getText());
	            if (gridWidth < 1)
	            {
	                gridWidth= 1;
	            }
	            if (gridHeight < 1)
	            {
	                gridHeight = 1;
	            }
	            // Same packing as the grid case, but with low byte 4; 3 columns and 2 rows give
	            // 197124.
	            gridType= (gridWidth<<16)+(gridHeight<<8)+4;
		    }
		    	
			// The stage closes only after addNewComponent returns, so an exception from that call
			// leaves the dialog open.
			controller.addNewComponent(
				    nameField.getText(), 
		            computeFlags(), 
		            gridType, 
		            "", 
		            descriptionArea.getText(),
		            imageField.getText());
		    
		    stage.close();
		    return;
		}
	}
	
	
	
	/**
	 * Closes the dialog on ESCAPE and applies the layout on ENTER
	 * @param event
	 */
	void handleKey(KeyEvent event)
	{
		// Installed on the scene. ENTER goes straight to applyLayout and does not look at whether
		// okButton is disabled.
		if(event.getCode()==KeyCode.ESCAPE)
		{
			stage.close();
		}
		else if(event.getCode()==KeyCode.ENTER)
		{
			applyLayout();
		}
	}
	/**
	 * Called on ENTER and on every focus change of the name field. In new mode only the title
	 * changes, and applyLayout reads the name again when OK is pressed.
	 */
	final void applyNameChange()
	{
		if(mode==MODE_FIXED)
		{
			controller.renameLayout(nameField.getText());
		}
		stage.setTitle(nameField.getText());
	}
	
	final void onNameKey(KeyEvent event)
	{
		if(event.getCode()==KeyCode.ENTER)
		{
			applyNameChange();
		}
	}
	
	/**
	 * Wired only in fixed mode, where it runs on ENTER and on each focus change; it sends the full
	 * text of the description area to controller.setNotes.
	 */
	final void onDescriptionChanged()
	{
		controller.setNotes(descriptionArea.getText());
	}
	
	/**
	 * Counterpart of onDescriptionChanged for the image field: the field's text goes to
	 * controller.setHeading.
	 */
	final void onImageChanged()
	{
		controller.setHeading(imageField.getText());
	}
	
	final void onDescriptionKey(KeyEvent event)
	{
		if(event.getCode()==KeyCode.ENTER)
		{
			onDescriptionChanged();
		}
	}
	
	final void onImageKey(KeyEvent event)
	{
		if(event.getCode()==KeyCode.ENTER)
		{
			onImageChanged();
		}
	}
	
	
	/**
	 * Calculates the layout flags from the checkboxes
	 * @return the flags
	 */
	private int computeFlags()
	{
		// Bit 0x1 is set when the nav bar is off, and bit 0x80 when the close button is allowed.
		// Example: nav bar off with close on gives 0x81, which is 129; both defaults give 0x80.
		// show reverses this mapping.
		int flags=0;
		if(navBarCheck.isSelected()==false)
		{
			flags|=1;
		}
		
		if(closeButtonCheck.isSelected()==true)
		{
			flags|=0x80;
		}
		return flags;
	}
	
	/**
	 * Checks rows first, then columns, and returns false at the first failure. Each value must
	 * parse as an int above 0, so "", " 2", "-1" and "0" all fail.
	 */
	final boolean isGridSizeValid()
    {
		//The numbers need to be valid numbers and greater
		//than 0
		
		String t=rowsField.getText();
		try
		{
	        int i = Integer.parseInt(t);
	        if(i<=0)
	        {
	        	return false;
	        }
	    }
	    catch (NumberFormatException nfe)
	    {
	        return false;
	    }
		t=columnsField.getText();
		
		try
		{
	        int i = Integer.parseInt(t);
	        if(i<=0)
	        {
	        	return false;
	        }
	    }
	    catch (NumberFormatException nfe)
	    {
	        return false;
	    }
		return true;
    }
	
	
	/**
	 * Shared by both checkbox handlers. Outside fixed mode it does nothing, because computeFlags
	 * is read when OK is pressed.
	 */
	final void onNavBarToggled()
	{
		if(mode==MODE_FIXED)
		{
			controller.setPosition(computeFlags());
		}
	}
	
	/**
	 * A non-null layout fills the controls from its stored values; null resets the name,
	 * description and checkboxes for a new layout.
	 */
	public void show(LayoutPanel layout)
	{
		if(layout!=null)
		{
			// Hides the grid fields first, so grid fields shown in an earlier call do not stay
			// visible for a non-grid layout.
			setGridVisible(false);
			stage.setTitle(layout.name);
			nameField.setText(layout.name);
			//------------------------------------------------
			// Default a missing description
			//------------------------------------------------
			if(layout.title==null)
			{
				// The default is written into the layout object itself, so the caller's title
				// changes too.
				layout.title="Description";
			}
			else if(layout.title.compareTo("")==0)
			{
				layout.title="Description";
			}
			descriptionArea.setText(layout.title);
			
			
			// Decoding mirrors applyLayout: the exact codes 1, 3, 5 and 0, or a low byte of 2 or
			// 4, select a radio button. Any other value leaves the previous selection as it was.
			// Codes 2 and 4 also fill the rows from bits 8 to 15 and the columns from bits 16 to
			// 23.
			if(layout.width==1)
			{
				borderLayoutRadio.setSelected(true);
			}
			else if((layout.width&0xFF)==2)
			{
				// The fields are shown before their text is set, so OK is first judged on the old
				// text. In new mode, the row and column listeners then re-check it as the text
				// changes.
				setGridVisible(true);
				rowsField.setText(String.valueOf((layout.width>>8)&0xFF));
				columnsField.setText(String.valueOf((layout.width>>16)&0xFF));
				gridLayoutRadio.setSelected(true);
			}
			else if(layout.width==3)
			{
				xyLayoutRadio.setSelected(true);
			}
			else if(layout.width==5)
			{
				flowLayoutRadio.setSelected(true);
			}
			else if(layout.width==0)
			{
				xyPercentRadio.setSelected(true);
			}
			else if((layout.width&0xFF)==4)
			{
				setGridVisible(true);
				rowsField.setText(String.valueOf((layout.width>>8)&0xFF));
				columnsField.setText(String.valueOf((layout.width>>16)&0xFF));
				javaGridRadio.setSelected(true);
			}
			
			// Inverse of computeFlags: the nav bar is on when bit 0x1 is clear, and the close
			// button is on when bit 0x80 is set.
			navBarCheck.setSelected((layout.layoutFlags & 1)==0);
			closeButtonCheck.setSelected((layout.layoutFlags & 0x80)>0);

		}
		else
		{
			//default values for a new layout
			nameField.setText("LAYOUT1");
			// In this branch the layout type radios and grid fields are left as they were.
			descriptionArea.setText("Description");
			navBarCheck.setSelected(true);
			closeButtonCheck.setSelected(true);
			stage.setTitle("LAYOUT1");
		}
		// Blocks the caller until the stage closes through ESCAPE, OK or the window's close
		// button.
		stage.showAndWait();
	}
	
	/**
	 * Acts only when the state changes. Showing the fields sets OK from isGridSizeValid; hiding
	 * them always enables OK, since the other layouts use no size.
	 */
	void setGridVisible(boolean isVisible)
	{
		if(!gridShown&&isVisible)
		{
			okButton.setDisable(isGridSizeValid()==false);//only disabled when the grid size fields are invalid
			gridSizePane.setVisible(true);
			gridShown=true;
		}
		else if(gridShown&!isVisible)
		{
			okButton.setDisable(false);
			gridSizePane.setVisible(false);
			gridShown=false;
		}
	}
}
