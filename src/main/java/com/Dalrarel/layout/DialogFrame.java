/*
 * Runs a modal utility window built from layout components. The window holds a root container with
 * a navigation bar and a content panel, and the content panel receives all later children. onLoad
 * builds that tree and the Stage. onLayoutChange sizes the Stage from percentages of the layout
 * size and then blocks in showAndWait. Navigation bar events come back through CompletionHandler
 * to onCloseEvent, which sets result and closes the stage. WindowCloseHandler consumes the
 * window's own close request, so closing goes through onCloseEvent.
 */
package com.Dalrarel.layout;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.widget.StatusPanel;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.core.ScratchPad;

import java.awt.Dimension;
import java.io.File;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.Region;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class DialogFrame extends LayoutComponent {

	/**
	 * Created together with the object, so the constructor can add the icon before onLoad
	 * configures the stage.
	 */
	Stage stage = new Stage();
	Scene scene;
	private LayoutComponent root, rootPanel;
	public LayoutComponent navigationBar = null;
	/**
	 * onCloseEvent sets this to one of the RESULT_ constants.
	 */
	public int result;
	// Resultados
	public static final int RESULT_OPTION_ONE = 0;
	public static final int RESULT_OPTION_TWO = 1;
	public static final int EVENT_TYPE_CLICK = 0;
	public static final int EVENT_TYPE_CHANGE = 1;

	public DialogFrame() {

	}

	public DialogFrame(ComponentDescriptor descriptor, ScratchPad projectContext) {
		super(descriptor, projectContext);
		// The icon is added only if the file exists in the directory that PathNames returns for
		// 10.
		String iconPath = PathNames.getDirectoryPath(10) + "iconMainFrame.gif";
		if (new File(iconPath).exists()) {
			stage.getIcons().add(new Image("file:" + iconPath));
		}

	}

	@Override
	protected void onLoad() {
		ComponentFactory.loading = true;
		buildLayout();
		// root must already exist at this point, so buildLayout has to run first; its node is cast
		// to Region for the Scene.
		scene = new Scene((Region) root.getFxNode());
		// Style and modality are set before the stage is shown, because JavaFX rejects these calls
		// once the stage is visible.
		stage.initStyle(StageStyle.UTILITY);
		stage.setScene(scene);
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.setTitle("Workshop Console");
		stage.setOnCloseRequest(new WindowCloseHandler(this));
		ComponentFactory.loading = false;

	}

	@Override
	public void addChild(LayoutComponent c) {
		// After buildLayout has run, children go into rootPanel and record it as their container;
		// before that, they attach to the dialog itself.
		if (rootPanel != null) {
			rootPanel.addChild(c);
			c.state.container = rootPanel;
		} else {
			super.addChild(c);
		}

	}
	
	@Override
	public LayoutComponent removeChild(LayoutComponent c){
		// Always delegates to rootPanel, so onLoad must have run first.
		return rootPanel.removeChild(c);
	}

	private void buildLayout() {
		state.structure = ComponentFactory.getActiveLayout();
		// The root container comes from descriptor (0, 93) and gets layoutType 1.
		root = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 93),
				scratchPad);
		root.state.layoutType = 1;
		root.attachTo(this);

		// Layout values 54 and 55 go into root numbers 3 and 4 only when the background image file
		// exists.
		if (KeyboardUtils.fileExists("sDialogBackgroundImage.jpg", PathNames)) {
			root.setNumber(3, GlobalSettings.getLayoutValue(54));
			root.setNumber(4, GlobalSettings.getLayoutValue(55));
			root.setString(3, "sDialogBackgroundImage.jpg");
		}

		navigationBar = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 16),
				scratchPad);
		navigationBar.state.flags = 1;
		((StatusPanel) navigationBar).setCompact(true);

		// A dialog variant of 0 gives the bar variant 1; any other value gives 2.
		navigationBar.state.variant = state.variant == 0 ? 1 : 2;
		navigationBar.state.alignment = 2;
		navigationBar.state.setHeight((double) GlobalSettings.getLayoutValue(11));

		navigationBar.attachTo(root);

		if (KeyboardUtils.fileExists("sNavigationBarBackgroundImage.jpg", PathNames)) {
			navigationBar.setNumber(0, GlobalSettings.getLayoutValue(41));
			navigationBar.setNumber(1, GlobalSettings.getLayoutValue(42));
			navigationBar.setString(0, "sNavigationBarBackgroundImage.jpg");

		}

		// Sends the bar's events to onCloseEvent.
		navigationBar.eventHandler = new CompletionHandler(this);

		// The content panel takes the dialog's layoutType and is attached under root after the
		// bar.
		rootPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1),
				scratchPad);
		rootPanel.state.flags = 1;

		rootPanel.state.alignment = 0;
		rootPanel.state.layoutType = state.layoutType;

		rootPanel.attachTo(root);

	}

	void onCloseEvent(ComponentEvent2 ev) {
		// Only type 0 events count. A value of 504 sets RESULT_OPTION_ONE and 500 sets
		// RESULT_OPTION_TWO, and either one closes the stage; any other value leaves the dialog
		// open.
		if (ev.type == 0) {
			if ((ev.value - 500.0) == 4.0) {
				result = RESULT_OPTION_ONE;
				stage.close();
			} else if ((ev.value - 500.0) == 0.0) {
				result = RESULT_OPTION_TWO;
				stage.close();
			}
		}
	}

	@Override
	public Node getFxNode() {
		// The dialog lives in its own Stage, so it gives no node to a parent.
		return null;
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad projectContext) {
		return new DialogFrame(descriptor, projectContext);
	}

	@Override
	public void onLayoutChange() {
		((StatusPanel) navigationBar).applyValueToAll(262144);
		Dimension screenSize = ComponentFactory.getLayoutSize();
		// state x, y, width and height are percentages of the layout size. For example, a
		// 1920-wide layout with width 50 gives a stage 960 wide.
		stage.setX(state.x * screenSize.width / 100.0);
		stage.setY(state.y * screenSize.height / 100.0);
		stage.setWidth(state.width * screenSize.width / 100.0);
		stage.setHeight(state.height * screenSize.height / 100.0);
		root.dispatchState(1);
		// Blocks here until the stage closes.
		stage.showAndWait();

	}

	@Override
	public int getSelectableCount() {
		// Delegates to the content panel.
		return rootPanel.getSelectableCount();
	}

}
