/*
 * Shows a modal utility dialog that renders one layout component through a new
 * ScreenDescriptionPanel. In modes 0 and 2 it adds an OK button that hands the component to the
 * screen commands. show stores the component, attaches a ScreenChangeRefresher so the component's
 * events rebuild the content, and blocks in showAndWait; ESCAPE closes the dialog without adding
 * anything.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.Utility.ScreenConfiguration.Main.ScreenCommands;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.settings.menu.ComponentContext;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class ComponentEditor implements ScreenConstants {

	/**
	 * Sets the title and the OK button: modes 0 and 2 show the add confirmation, and mode 1 titles
	 * the window with the component's display name.
	 */
	private int mode;
	private ComponentContext editContext;
	private Frame2 project;
	Stage stage = new Stage();
	Scene scene;
	private BorderPane root = new BorderPane();
	private Button okButton = new Button("OK");
	LayoutComponent component;
	ScreenCommands config;

	public ComponentEditor(Frame2 project, ComponentContext editContext, ScreenCommands config, int mode) {
		this.project = project;
		this.editContext = editContext;
		this.config = config;
		this.mode = mode;
		try {
			buildUi();
		} catch (Exception e) {
			// Build failures are printed and swallowed, so the editor still exists with a partly
			// built window.
			e.printStackTrace();
		}

	}

	void onKeyPressed(KeyEvent event) {
		if (event.getCode() == KeyCode.ESCAPE) {
			stage.close();
		}
	}

	private void buildUi() {
		scene = new Scene(root);
		stage.initStyle(StageStyle.UTILITY);
		stage.setScene(scene);
		stage.initModality(Modality.APPLICATION_MODAL);
		scene.setOnKeyPressed(new DialogKeyHandler2(this));
		if (mode == 0 || mode == 2) {
			stage.setTitle("Confirm Add New Component");
		}
		if (mode == 0 || mode == 2)
			root.setBottom(okButton);
		okButton.setOnAction(new ConfirmActionHandler(this));
	}

	public void show(LayoutComponent newComp) {
		this.component = newComp;
		if (component == null) {
			stage.setTitle("Component is NOT Selected");
		} else {
			if (mode == 1) {
				stage.setTitle(newComp.getDisplayName(0));
			}
			newComp.eventHandler = new ScreenChangeRefresher(this);
		}
		rebuildContent();
		stage.showAndWait();
	}

	private void rebuildContent() {
		// A fresh panel is made on every rebuild and replaces the previous center node.
		ScreenDescriptionPanel renderer = new ScreenDescriptionPanel(project, editContext, mode);
		root.setCenter(renderer.getRoot());
		renderer.showComponent(component);
	}

	final void refresh() {
		rebuildContent();
	}
}
