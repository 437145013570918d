package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import com.Dalrarel.Kernel.entity.Frame2;

/**
 * Modal editor for the generic CSS tags.
 */
public class InfoDialog
{
    /**
     * Line separator used when loading tag lines into the editor, so the editor text uses the
     * platform's line endings.
     */
    private static String		lineSeparator	= System.getProperty("line.separator");                           // The currently used Java line separator

    Stage						stage			= new Stage();                  // The stage object (window) for the popup
    Scene						scene;                                          // The Scene for the Stage

    BorderPane					rootPane		= new BorderPane();             // The root layout pane for the Scene
    Button						closeButton		= new Button("Close (ESCAPE)");   // Close button
    Button						notepadButton	= new Button("Notepad (Ctrl+N)");         // Notepad button
    Button						copyButton		= new Button("Copy to ClipBoard (Ctrl+C)");           // Copy button
    Button						pasteButton		= new Button("Paste From ClipBoard (Ctrl+V)");    // Paste button
    Button						insertLineButton = new Button("Insert CSS Line(Ctrl+I)");   // Insert Line button
    Button						renameButton	= new Button("Rename(Ctrl+M)");           // Rename tag button
    Button						addTagButton	= new Button("Add New(Ctrl+D)");           // Add new tag button
    FlowPane					buttonRow		= new FlowPane();               // Button row layout
    FlowPane					renameAddRow	= new FlowPane();               // Rename/Add button row layout

    TextArea					editor			= new TextArea();               // Text area for editing tag definitions

    private SplitPane			splitPane		= new SplitPane();              // The splitter between the tag list and the editor
    BorderPane					listPane		= new BorderPane();             // The layout for the filter field, the tag list and the rename/add buttons

    TextField					filterField		= new TextField();              // Text field to enter a filter for the tag list

    ObservableList<String>		items			= FXCollections.observableArrayList(); // The list of items of for the ListView
    protected ListView<String>	tagList			= new ListView<String>(items);  // ListView for the tags

    /**
     * Created in the constructor; the tag file is read once per dialog.
     */
    private CssTagRegistry		store;                                          // The tag registry used to retrieve and store the tag data
    private Frame2				context;


    /**
     * Fixed when the constructor runs; the filter always works against this list, never against
     * the store.
     */
    private ArrayList<String>	tagNames;                                       // A list of top level tag names (the .MyCssTag, .OtherCssTag ones)
    /**
     * Updated on every selection change; renameTag uses it as the old name.
     */
    private String				currentTag		    = "";                       // The name of the current class tag selected


    /**
     * Constructor for the info popup/editor object.
     */
    public InfoDialog(Frame2 context)
    {
        this.context = context;
        // The registry must exist before tagNames is read and before the selection listener can
        // fire.
        store = new CssTagRegistry(context);                                    // Read the tags from the indicated CSS tag file

        tagNames = store.getTopLevelTags();                                     // Extract the top level (starting with .Name) tags from the input

        Rectangle2D primScreenBounds = Screen.getPrimary().getVisualBounds();

        editor.getStyleClass().add("DESIGN_TEXT_AREA");
        filterField.getStyleClass().add("DESIGN_TEXT_INPUT");

        scene = new Scene(rootPane);
        rootPane.setCenter(splitPane);
        splitPane.getItems().addAll(listPane, editor);
        listPane.setTop(filterField);
        listPane.setCenter(tagList);
        listPane.setBottom(renameAddRow);
        tagList.getStyleClass().add("DESIGN_STRING_LIST");
        // Every keystroke in the filter field rebuilds the visible list.
        filterField.textProperty().addListener(new FilterTextListener(this));
        splitPane.setDividerPositions(new double[] { 0.5 });

        stage.initStyle(StageStyle.UTILITY);
        scene.getStylesheets().add(context.pathNames.toFileUrl(context.pathNames.getFilePath(30)));
        stage.setScene(scene);
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setTitle("Northwind Screen Configuration Uility::CSS Edit Generic Tags");
        stage.setWidth(primScreenBounds.getWidth() * 0.9);
        stage.setHeight(primScreenBounds.getHeight() * 0.9);
        stage.setX(primScreenBounds.getWidth() * 0.05);
        stage.setY(primScreenBounds.getHeight() * 0.05);

        scene.setOnKeyPressed(new KeyHandler(this));


        closeButton.setOnAction(new CloseHandler(this));
        notepadButton.setOnAction(new NotepadHandler(this));
        copyButton.setOnAction(new CopyHandler(this));
        pasteButton.setOnAction(new PasteHandler(this));
        insertLineButton.setOnAction(new InsertLineHandler(this));
        renameButton.setOnAction(new RenameHandler(this));
        addTagButton.setOnAction(new AddTagHandler(this));

        closeButton.getStyleClass().add("DESIGN_BUTTONS");
        notepadButton.getStyleClass().add("DESIGN_BUTTONS");
        copyButton.getStyleClass().add("DESIGN_BUTTONS");
        pasteButton.getStyleClass().add("DESIGN_BUTTONS");
        insertLineButton.getStyleClass().add("DESIGN_BUTTONS");
        renameButton.getStyleClass().add("DESIGN_BUTTONS");
        addTagButton.getStyleClass().add("DESIGN_BUTTONS");

        buttonRow.getChildren().addAll(closeButton, notepadButton, copyButton, pasteButton, insertLineButton);
        renameAddRow.getChildren().addAll(renameButton, addTagButton);
        buttonRow.alignmentProperty().set(Pos.CENTER);
        rootPane.setBottom(buttonRow);

        // Registered before refreshFilter so the first selection loads that tag into the editor.
        tagList.getSelectionModel().selectedItemProperty().addListener(new TagSelectionListener(this));

        // Selects the first item, if any, which loads its text through the selection listener.
        refreshFilter();

        editor.setPrefSize(10000.0, 10000.0);
        listPane.setPrefSize(10000.0, 10000.0);


        // showAndWait blocks, so the constructor returns only after the window has closed.
        stage.showAndWait(); // modal
    }


    /**
     * Add a new tag
     */
    protected void addNewTag()
    {
        // Only resultCode 0 applies the change; any other result leaves the store and list
        // untouched.
        TagEditDialog ted = new TagEditDialog(store, "");
        if (ted.resultCode == 0)
        {
            String tagName = ted.getText();
            store.createTag(tagName);
            tagNames.add(tagName);
            // Selecting the new item fires the selection listener, which saves the previous tag's
            // text and loads the new tag.
            items.add(tagName);
            tagList.getSelectionModel().select(tagName);
        }
    }


    /**
     * Rename the current tag
     */
    protected void renameTag()
    {
        // Nothing is renamed unless a row is selected and that row is in range.
        int selectedIndex = tagList.getSelectionModel().getSelectedIndex();
        if ((selectedIndex < 0) || (selectedIndex >= items.size()))
            return;
        // Writes the current edits and persists the registry under the old name before the rename.
        saveTagText();
        TagEditDialog ted = new TagEditDialog(store, currentTag);
        if (ted.resultCode == 0)
        {
            String newName = ted.getText();
            store.renameTag(currentTag, newName);
            int nameIndex = tagNames.indexOf(currentTag);
            if (nameIndex >= 0)
                tagNames.set(nameIndex, newName);
            // Replaces the row in place so the selection stays on the same index.
            items.set(selectedIndex, newName);
        }
    }


    /**
     * Load a selected tag from the store into the editing area (TextArea)
     */
    protected void selectTag(String old, String selectedTag)
    {
        if ((old != null) && (old.length() > 0))
        {
            // save editor
            String txt = editor.getText();
            if (txt != null)
            {
                txt = txt.trim();
                if (txt.length() > 0)
                {
                    // Replace existing tag with new text - don't create
                    store.setTagText(old, txt, false); // save old
                }
            }
        }

        currentTag = selectedTag;
        // A null selection, as when the list is cleared, leaves the editor text as it is.
        if ((currentTag == null) || (currentTag.length() == 0))
            return; // no tag selected

        loadTagText();
    }


    /**
     * Load the specific tag text into the editor text area.
     */
    private void loadTagText()
    {
        // If we don't already have the tag in our store - create it
        if (!store.containsTag(currentTag))
            store.createTag(currentTag);        
        ArrayList<String> lines = store.getTagLines(currentTag);
        editor.clear();
        for (int i = 0; i < lines.size(); i++)
        {
            String s = lines.get(i);
            editor.appendText(s + lineSeparator);
        }

    }


    /**
     * Test if text matches the object filter box
     */
    private boolean matchesFilter(String tagName)
    {
        String filter = filterField.getText();
        if ((filter == null) || (filter.length() == 0))
            return true;

        filter = filter.trim();
        if ((filter == null) || (filter.length() == 0))
            return true;
        if ((tagName == null) || (tagName.length() == 0))
            return false;
        return (tagName.toUpperCase().contains(filter.toUpperCase()));
    }


    /**
     * Refresh the list of tags to match the filter string.
     */
    protected void refreshFilter()
    {
        // Read before items.clear(), which drops the selection; this local shadows the currentTag
        // field.
        String currentTag = tagList.getSelectionModel().getSelectedItem();
        items.clear();
        for (int i = 0; i < tagNames.size(); i++)
        {
            if (matchesFilter(tagNames.get(i)))
                items.add(tagNames.get(i));
        }

        if (items.size() > 0)
        {
            if ((currentTag != null) && (currentTag.length() > 0) &&(items.indexOf(currentTag) >= 0))
                tagList.getSelectionModel().select(currentTag);
            else
                tagList.getSelectionModel().select(0);
        }
    }


    /**
     * Insert a CSS line chosen in a CssItemDialog at the caret.
     */
    protected void insertCssLine()
    {
        CssItemDialog cssDlg = new CssItemDialog(context);
        String newText = cssDlg.getSelectedValue();
        // A cancelled dialog or an empty choice leaves the editor unchanged.
        if ((cssDlg.result != 0) || (newText == null) || (newText.length() <= 0))
            return;

        String currText = editor.getText();
        int i = editor.getCaretPosition();
        // The caret must lie within the text, start and end included; otherwise nothing is
        // inserted.
        if ((i < 0) || (i > currText.length()))
            return;
        String pre = currText.substring(0, i);
        String post = currText.substring(i, currText.length());
        editor.setText(pre + newText + post);
        editor.positionCaret(i + newText.length());
        editor.requestFocus();
    }


    /**
     * Copy current Text to system clip board
     */
    protected void copyToClipboard()
    {
        // The whole editor text is copied, regardless of any selection.
        StringSelection stringSelection = new StringSelection(editor.getText());
        Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
        clpbrd.setContents(stringSelection, null);
    }


    /**
     * Paste text from system clipboard into the current editor
     */
    protected void pasteFromClipboard()

    {
        String data = "";
        Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable clipData = clpbrd.getContents(null);
        boolean haveTextData = ((clipData != null) && (clipData.isDataFlavorSupported(DataFlavor.stringFlavor)));
        if (haveTextData)
        {
            try
            {
                data = (String)(clipData.getTransferData(DataFlavor.stringFlavor));
            }
            catch (UnsupportedFlavorException | IOException ufe)
            {
                data = "";
            }
        }

        if (data.length() > 0)
        {
            editor.setText(data);
        }
    }


    /**
     * Write the editor text to a temporary file and open it with the system's default handler
     */
    protected void openInNotepad()
    {
        // tmpPath is concatenated directly, so it must end with a path separator.
        String tmpPath = context.pathNames.getDirectoryPath(22);
        String filePath = tmpPath + "CSSTagTemp" + ".txt";

        FileWriter w = null;
        try
        {
            w = new FileWriter(filePath);
        }
        catch (IOException iox)
        {
            w = null;
        }
        if (w != null)
        {
            String txt = editor.getText();
            if (txt != null)
            {
                txt = txt.trim();
                if (txt.length() > 0)
                {
                    // Each line is written with CRLF endings; a trimmed empty editor produces an
                    // empty file.
                    String[] v = txt.split("\n");
                    for (int i = 0; i < v.length; i++)
                    {
                        try
                        {
                            w.write(v[i] + "\r\n");
                        }
                        catch (IOException ioe)
                        {
                        }
                    }
                }
            }
            try
            {
                w.close();
            }
            catch (IOException iox)
            {
            }
        }

        try
        {
            // The rundll32 command only exists on Windows. Failures are ignored, so nothing
            // reports a missing file or handler.
            Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + filePath);            
        }
        catch (Exception ex)
        {
        }

    }


    /**
     * Save the editor text into the selected tag and persist the registry
     */
    private void saveTagText()
    {
        String currentTag = tagList.getSelectionModel().getSelectedItem();
        if ((currentTag != null) && (currentTag.length() > 0))
        {
            String txt = editor.getText();
            if (txt != null)
            {
                txt = txt.trim();
                if (txt.length() > 0)
                {
                    store.setTagText(currentTag, txt, false); // Save existing tag
                }
            }
        }
        // Called even when nothing was written; the registry itself skips the write unless
        // something changed.
        store.save();
    }


    /**
     * Save the current tag text and close the popup/editor.
     */
    protected void closeWindow()
    {
        saveTagText();
        stage.close();
    }


    /**
     * Handle key events for the popup/editor.
     */
    protected void handleKey(KeyEvent ke)
    {
        // ESCAPE closes without saving, unlike Ctrl+Enter and the Close button.
        if (ke.getCode() == KeyCode.ESCAPE)
        {
            stage.close();
        }
        else if ((ke.getCode() == KeyCode.ENTER) && (ke.isControlDown()))
        {
            closeWindow();
        }
        else if ((ke.getCode() == KeyCode.N) && (ke.isControlDown()))
        {
            openInNotepad();
        }
        else if ((ke.getCode() == KeyCode.C) && (ke.isControlDown()))
        {
            copyToClipboard();
        }
        else if ((ke.getCode() == KeyCode.V) && (ke.isControlDown()))
        {
            pasteFromClipboard();
        }
        else if ((ke.getCode() == KeyCode.I) && (ke.isControlDown()))
        {
            insertCssLine();
        }
        else if ((ke.getCode() == KeyCode.M) && (ke.isControlDown()))
        {
            renameTag();
        }
        else if ((ke.getCode() == KeyCode.D) && (ke.isControlDown()))
        {
            addNewTag();
        }
    }
}
