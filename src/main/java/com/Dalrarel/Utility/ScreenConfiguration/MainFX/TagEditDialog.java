/*
 * Runs a blocking modal dialog for entering a new tag name, returning only after the window
 * closes. A listener reruns validate on every text change, keeping the field either empty or
 * starting with an underscore and made of letters, digits and underscores. accept, reached from OK
 * or ENTER, sets resultCode to 0 for a non-empty tag the CssTagRegistry lacks; callers then read
 * resultCode and getText.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class TagEditDialog {

	Stage stage = new Stage();
	Scene scene;
	/**
	 * The most recent text that passed isValidTag; it starts empty, which itself counts as valid.
	 */
	protected String lastValid = "";
	// 1 = cancelled, 0 = a new tag was accepted
	public int resultCode = 1;
	BorderPane root = new BorderPane();
	Button okButton = new Button("OK (ENTER)");
	Button cancelButton = new Button("Cancel (ESCAPE)");
	FlowPane buttonBar = new FlowPane();
	TextField textField = new TextField();
	
	private CssTagRegistry validator;
	
	public TagEditDialog(CssTagRegistry validator, String selection) {
		this.validator = validator;
		textField.setText(selection);
		Rectangle2D screenBounds = Screen.getPrimary().getVisualBounds();
		
		textField.getStyleClass().add("DESIGN_TEXT_INPUT");
		

		scene = new Scene(root);
		
		root.setTop(textField);
		textField.textProperty().addListener(new TagTextListener(this));
		
		
		stage.initStyle(StageStyle.UTILITY);
		stage.setScene(scene);
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.setTitle("Northwind Screen Configuration Uility::CSS Edit Generic Tags");
		stage.setWidth(screenBounds.getWidth() * 0.4);
		stage.setHeight(screenBounds.getHeight() * 0.4);
		stage.setX(screenBounds.getWidth() * 0.3);
		stage.setY(screenBounds.getHeight() * 0.3);
		
		scene.setOnKeyPressed(new TagEditKeyHandler(this));
		
		okButton.setOnAction(new TagEditOkHandler(this));
		cancelButton.setOnAction(new TagEditCancelHandler(this));
		
		okButton.getStyleClass().add("DESIGN_BUTTONS");
		cancelButton.getStyleClass().add("DESIGN_BUTTONS");
		
		buttonBar.getChildren().addAll(okButton, cancelButton);
		buttonBar.alignmentProperty().set(Pos.CENTER);
		root.setBottom(buttonBar);
		
		validate();
		stage.showAndWait();
	}

	
	public void setText(String txt) {
		// Skipping an unchanged value avoids setting the text again, which would fire the listener
		// and rerun validate.
		if (txt.compareTo(textField.getText())==0)return;
		textField.setText(txt);
		textField.positionCaret(txt.length());
	}
	
	private boolean isValidTag(String txt)
	{
		if (txt.length()==0)return true;
		if (txt.charAt(0) != '_') return false;
		for(int i=0; i<txt.length(); i++)
		{
			if (!Character.isLetterOrDigit(txt.charAt(i))
					&& txt.charAt(i) != '_')return false;
		}
		return true;
	}
	
	protected void validate() {
		String input = textField.getText();
		if (input == null) return;
		// Returns early when the text equals lastValid; this is what ends the nested call when
		// setText restores lastValid.
		if (lastValid.compareTo(input) == 0) return;
		if (!isValidTag(input)) {
			// For example, "_my tag" fails, becomes "_my_tag" and is kept, while "my-tag" fails
			// both ways, so the field reverts to lastValid.
			String testedStr = input.replaceAll(" ", "_");
			if (isValidTag(testedStr)) {
				setText(testedStr);
				lastValid = testedStr;
			} else {
				setText(lastValid);
			}
		} else {
			lastValid = input;
		}
		// A length under two disables OK, so "_" alone or an empty field cannot be confirmed with
		// the button.
		okButton.setDisable(lastValid.length() < 2);
		if (validator.containsTag(lastValid))okButton.setDisable(true);
	}

	protected void accept() {
		String input = textField.getText();
		if (input != null) {
			// Trims spaces; a non-empty unknown tag marks success, and anything else leaves
			// resultCode unchanged and just closes.
			input = input.trim();
			if (input.length() > 0 && 
				!validator.containsTag(input)) {
				resultCode = 0;
			}
		}
		stage.close();
	}
	
	protected void onKeyPressed(KeyEvent event) {
		if (event.getCode() == KeyCode.ESCAPE) {
			stage.close();
		} else if (event.getCode() == KeyCode.ENTER) {
			accept();
		}
	}

	public String getText() {
		return textField.getText();
	}

}
