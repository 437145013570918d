package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import com.Dalrarel.app.component.LayoutPanelBase;
import com.Dalrarel.Kernel.entity.Frame2;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * CSS Style Editor
 * Displays the lines of a single CSS style for editing.
 * <br>Keyboard commands include:
 * <br>Press Ctrl+Enter to save all changes.
 * <br>Press Escape to close the dialog.
 * <br>Press Ctrl+N to open the current style in an external editor.
 * <br>Press Ctrl+C to copy the current style into the clipboard.
 * <br>Press Ctrl+V to paste the current style from the clipboard (replaces current text).
 * <br>Press Ctrl+I to insert a CSS item from a list.
 **/

public class DescriptionOwner
{
	/** System-dependent string for separating lines */
	private static String lineSeparator = System.getProperty("line.separator"); // linux sep is \n

	/** the dialog window */
	Stage stage = new Stage();

	/** the container for the dialog */
	Scene scene;
	/** the main container */
	BorderPane root = new BorderPane();

	/** a button to trigger saving of changes */
	Button saveButton = new Button("Save Changes (Ctrl+ENTER)");
	/** a button to trigger discarding of changes */
	Button cancelButton = new Button("Cancel Changes (ESCAPE)");

	/** a button to trigger export of the CSS style */
	Button notepadButton = new Button("Notepad (Ctrl+N)");
	/** a button to trigger copying of the CSS style to the operating system clipboard */
	Button copyButton = new Button("Copy to ClipBoard (Ctrl+C)");
	/** a button to trigger past of the CSS Style from the operating system clipboard */
	Button pasteButton = new Button("Paste From ClipBoard (Ctrl+V)");
	/** a button to trigger inserting of a CSSItem snippet onto the CSS style */
	Button insertButton = new Button("Insert CSS Line(Ctrl+I)");

	/** flag indicating whether the dialog is still active */
	public int active = 1;

	/** button bar for dialog command buttons */
	FlowPane buttonBar = new FlowPane();
	/** the text area for editing the CSS style */
	TextArea textArea = new TextArea();

	/** name of the CSS style being edited */
	private String name;
	/** the store of CSS styles */
	private CssTagRegistry store;
	/** the active layout */
	private Frame2 context;
	/** 
	 * Constructor for the style editor tool.  
	 * The constructor causes the dialog to display itself.
	 * @param context the active layout
	 * @param store the store of CSS styles
	 * @param name the name of the style to edit
	 */
	public DescriptionOwner(LayoutPanelBase context, CssTagRegistry store, String name)
	{
		// Opening the dialog is part of construction. showAndWait below blocks, so the caller
		// continues only after the dialog is closed.
		this.context = context;
		this.store = store;
		this.name = name;		
		
		Rectangle2D db = Screen.getPrimary().getVisualBounds();
		
		scene = new Scene(root);
		scene.getStylesheets().add(context.pathNames.toFileUrl(context.pathNames.getFilePath(30)));
		//insert components into the root
		root.setCenter(textArea);
		textArea.getStyleClass().add("DESIGN_TEXT_AREA");	
		stage.initStyle(StageStyle.UTILITY);
		stage.setScene(scene);
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.setTitle("Acme Screen Configuration Uility::CSS Edit Tool::"+name);

		// The stage takes 80% of each dimension and is offset by 10%, which centres it. For
		// example, 1920 x 1040 gives 1536 x 832 at (192, 104).
		stage.setWidth(db.getWidth() * 0.8);
		stage.setHeight(db.getHeight() * 0.8);
		stage.setX(db.getWidth() * 0.10);
		stage.setY(db.getHeight() * 0.10);
		
		// Shortcuts are handled on the scene, so they work while the text area has focus.
		scene.setOnKeyPressed(new PanelKeyHandler(this));
				
		saveButton.setOnAction(new ApplyDescriptionHandler(this));
		cancelButton.setOnAction(new DialogCloseHandler(this));
		notepadButton.setOnAction(new DialogCommitHandler(this));
		copyButton.setOnAction(new TertiaryActionHandler(this));
		pasteButton.setOnAction(new SecondaryActionHandler(this));
		insertButton.setOnAction(new PrimaryActionHandler(this));
		
		saveButton.getStyleClass().add("DESIGN_BUTTONS");
		cancelButton.getStyleClass().add("DESIGN_BUTTONS");
		notepadButton.getStyleClass().add("DESIGN_BUTTONS");
		copyButton.getStyleClass().add("DESIGN_BUTTONS");
		pasteButton.getStyleClass().add("DESIGN_BUTTONS");
		insertButton.getStyleClass().add("DESIGN_BUTTONS");
		
		buttonBar.getChildren().addAll(new Node[]{saveButton, cancelButton, notepadButton, copyButton, pasteButton, insertButton});
		buttonBar.alignmentProperty().set(Pos.CENTER);
     	
		root.setBottom(buttonBar);
		
    	// A missing style is created first, so getTagLines below always has a tag to read. Opening
    	// an unknown name therefore adds it to the store.
    	if(!store.containsTag(name))
    	{ 
    		store.createTag(name);
    	}    	
       	
    	
    	// Each stored line is followed by the platform line separator, so the text area shows one
    	// CSS line per row.
    	ArrayList<String> cssLines = store.getTagLines(name);    	
    	
    	for(int j = 0; j<cssLines.size();j++)
    	{
    		/** load CSS section into textfield*/
    		textArea.appendText(cssLines.get(j)+lineSeparator);
    	}
    	// The oversized preferred size lets the text area grow to fill all the space the
    	// BorderPane centre offers.
    	textArea.setPrefSize(10000,10000);
    	stage.showAndWait();
	}
	
	/**
	 * Inserts a CSS Item snippet at the caret (spawns a <CODE>CssItemDialog</CODE>)
	 */
	protected void insertSnippet()
	{

		// CssItemDialog is used for its result only after it returns. A result of 0 with a
		// non-empty value counts as a confirmed pick.
		CssItemDialog inserter = new CssItemDialog(context);
		String selectedValue = inserter.getSelectedValue();
		if((inserter.result == 0) && (selectedValue!=null) && (selectedValue.length()>0))
		{
			String content = textArea.getText();
			int position = textArea.getCaretPosition();
			if((position>0) && (position<(content.length()-1)))
			{
				String leftPart = content.substring(0,position);
				String rightPart = content.substring(position,content.length());
				textArea.setText(leftPart+selectedValue+rightPart);
				textArea.positionCaret(position+selectedValue.length());
				textArea.requestFocus();
			}
		}
	}
	
	/**
	 * Copies the current style to the clipboard
	 */	
	final void copyToClipboard()
	{
		StringSelection stringSelection = new StringSelection(textArea.getText());
		Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
		// A null owner means no notification is received when other content replaces the
		// clipboard.
		clpbrd.setContents(stringSelection, null);		
	}	

	
	/**
	 * Retrieves the current style from the clipboard (if it exists)
	 */
	protected void pasteFromClipboard()
	{
        String data = "";        
        Clipboard systemClipboard
                = Toolkit.getDefaultToolkit().getSystemClipboard();
        
        Transferable contents
                = systemClipboard.getContents(null);
        // Anything that is not plain text, including an empty clipboard, is treated as no data.
        boolean hasTransferableText = (contents != null)
                && contents.isDataFlavorSupported(DataFlavor.stringFlavor);
        if (hasTransferableText) {
            try {
                data = (String) contents.getTransferData(DataFlavor.stringFlavor);
            } catch (UnsupportedFlavorException | IOException e) {
            	data = "";
            }
        }
        // The current text is replaced only when the clipboard yielded non-empty text. Otherwise
        // the editor is left unchanged.
        if(data.length()>0)
        {
        	textArea.setText(data);
        }
	}
	
	/**
	 * Writes the current style to a temporary file and opens it with the associated program
	 */
	protected void openInNotepad()
	{
	    // The same file name is reused, so each export overwrites the previous one.
	    String tmpPath = context.pathNames.getDirectoryPath(22)+"CSSTagTemp"+".txt";
	    String selectedTag;
	    FileWriter fooWriter = null;
	    try 
	    {
			// Create file
			fooWriter = new FileWriter(tmpPath);
		} 
	    catch (IOException e)
	    {
			fooWriter = null;
		}
		  
		if(fooWriter!=null)
		{
			// start write the lines
		    selectedTag = textArea.getText();
		    if(selectedTag!=null)
		    {
		    	selectedTag = selectedTag.trim();
			    if(selectedTag.length()>0)
			    {
			    	// Lines are split on newline and written with CRLF endings. Leading and
			    	// trailing blank space of the whole style is dropped by the trim above.
			    	String [] lines = selectedTag.split("\n");
			    	for(int i = 0; i<lines.length;i++)
			    	{
			    		try {
			    			fooWriter.write(lines[i]+"\r\n");
			    		} catch (IOException e) {
			    		}	    		
			    	}
			    }
		    }	    
		    // Close the file
		    try 
		    {
		    	fooWriter.close();
		    } 
		    catch (IOException e) 
		    {
		    }
		}
	    
    	// Open the file with the associated program
		try
		{
		    // rundll32 with url.dll's FileProtocolHandler hands the file to whatever program
		    // Windows associates with .txt.
		    Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + tmpPath);
		}
	    catch (Exception e){}
	}
	
	/**
	 * Saves the current style to the CSS registry
	 */
	protected void saveChanges()
	{
	    // Blank or whitespace-only text is not saved, so the stored style keeps its previous
	    // lines. The dialog still closes.
	    String selectedTag = textArea.getText();
	    if(selectedTag!=null)
	    {
	    	selectedTag = selectedTag.trim();
	    	if(selectedTag.length()>0)
	    	{
	    		/** save modifications */
	    		store.setTagText(name, selectedTag,true);
	    		store.save();
	    	}
	    }
	    /** close dialog   */
	    active = 0;
		stage.close();		
	}	

	/** 
	 * Processes keyboard commands
	 * @param event the key code
	 * @see #saveChanges()
	 * @see #copyToClipboard()
	 * @see #pasteFromClipboard()
	 * @see #insertSnippet()
	 */
	protected void handleKeyPress(KeyEvent event)
	{
		// Escape closes the dialog without saving, and active stays 1.
		if(event.getCode() == KeyCode.ESCAPE)
		{
			stage.close();
		}
		else if(event.getCode() == KeyCode.ENTER   && event.isControlDown())
		{
		    // Saving requires Ctrl+Enter, so a plain Enter still inserts a newline in the text
		    // area.
		    saveChanges();
		}
		else if(event.getCode() == KeyCode.N &&  event.isControlDown())
		{
			openInNotepad();
		}
		else if(event.getCode() == KeyCode.C &&  event.isControlDown())
		{
			copyToClipboard();
		}
		else if(event.getCode() == KeyCode.V &&  event.isControlDown())
		{
			pasteFromClipboard();
		}
		else if(event.getCode() == KeyCode.I &&  event.isControlDown())
		{
			insertSnippet();
		}		    
	}
}
