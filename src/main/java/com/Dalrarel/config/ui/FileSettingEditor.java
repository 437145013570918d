/*
 * Edits a setting that holds a file name, using a text field with a browse button beside it. The
 * value is committed in two ways: pressing Enter commits the typed text, and picking a file
 * commits only that file's name. The chosen file's folder is written to settings and saved, so the
 * next chooser in this widget or in ListEditorDialog starts there.
 */
package com.Dalrarel.config.ui;

import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.SettingWidget;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.FilePathProvider;

import java.io.File;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.FileChooser;

import javax.swing.JComponent;

public class FileSettingEditor extends SettingWidget {
	
	BorderPane pane = new BorderPane();
	
	Button browseButton = new Button();
    TextField pathField = new TextField();
    
	FileChooser fileChooser = new FileChooser();
	/**
	 * Taken from the scratch pad and may be null; when it is, no folder is remembered or saved.
	 */
	private IniSettings settings;
	
	public FileSettingEditor() {
	}
	
    public FileSettingEditor(LayoutComponent c, OptionItem o, ScratchPad p) {
    	super(c, o, p);
    	
    	pathNames = (FilePathProvider) p.getState(6);
    	settings = (IniSettings) p.getState(21);

    	if(settings != null) {

    		// property file 12 remembers the last used icon directory
    		String d = settings.properties[12].getProperty("DefaultDirectoryIcons");
    		
    		// The remembered folder is used only if it is non-empty and still exists, so a deleted
    		// folder leaves the chooser on its default.
    		if(d != null && d.length() > 0) {
	    		File dir = new File(d);
	    		if(dir.exists())
	    			fileChooser.setInitialDirectory(dir);
    		}
    	}
    		
        // The button gets an icon only when the image file exists; otherwise it has neither
        // graphic nor text.
        String path = pathNames.getDirectoryPath(10) + "ScreenConfig_LoadLayoutButton.gif";
        File f = new File(path);

        if(f.exists()) {
	        Image img = new Image(f.toURI().toString());
	        
	        ImageView v = new ImageView(img);
	        browseButton.setGraphic(v);
	        v.setPreserveRatio(true);
	        // With the ratio kept, a 40x32 icon is shown as 25x20.
	        v.setFitHeight(20.0f);
        }
        
        // The oversized preferred size makes the field take all the width the BorderPane centre
        // can give.
        pathField.setPrefSize(10000, 10000);

        pane.setCenter(pathField);
        pane.setRight(browseButton);

        pathField.setOnKeyPressed(new EnterKeyHandler(this));
        browseButton.setOnAction(new BrowseActionHandler(this));
    }

	/**
	 * No owner window is passed, and a cancelled dialog returns null, which leaves the value
	 * unchanged.
	 */
	final void openFileChooser() {
    	File f = fileChooser.showOpenDialog(null);
    	if(f != null) {
    		
    		fileChooser.setInitialDirectory(f.getParentFile());
    		
    		if(settings != null) {
	    		settings.properties[12].setProperty("DefaultDirectoryIcons", f.getParentFile().getPath());
	    		settings.saveFile(12);
    		}
    		
        	// Only the name is kept, so a file picked from /a/b/icon.gif commits "icon.gif". The
        	// text field and text are set before commit() runs.
        	pathField.setText(f.getName());
        	this.text = f.getName();
    		commit();
    	}
    }

    /**
     * After the base refresh loads text, the field is updated to show it.
     */
    @Override public void refresh() {
    	super.refresh();
    	pathField.setText(text);
    }

	@Override
	public SettingWidget create(LayoutComponent c, OptionItem o, ScratchPad p) {
		return new FileSettingEditor(c, o, p);
	}

	@Override
	public JComponent getSwingComponent(int mode) {
		return null;
	}

	@Override
	public Node getFxNode(int mode) {
		return pane;
	}

	/**
	 * Only Enter commits; typing without pressing Enter leaves text unchanged.
	 */
	public void onKeyPressed(KeyEvent event) {
		if(event.getCode() == KeyCode.ENTER) {
			this.text = pathField.getText();
			commit();
		}
	}
}
