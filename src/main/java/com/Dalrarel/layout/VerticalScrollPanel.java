/*
 * Stacks children vertically in a VBox inside a ScrollPane that scrolls only vertically. Each
 * child's node is added to the VBox when the child joins. The width and height listeners call
 * updateBoxSize, which sets the box to the pane's width and to the sum of the children's heights.
 */
package com.Dalrarel.layout;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;
import javafx.scene.layout.VBox;

public class VerticalScrollPanel extends LayoutComponent {

	
	private ScrollPane scrollPane;
	private VBox box=new VBox();

	public VerticalScrollPanel() {

	}

	public VerticalScrollPanel(ComponentDescriptor descriptor, ScratchPad projectContext) {
		super(descriptor, projectContext);

	}

	@Override
	protected void onLoad() {

		// The pane is created in onLoad, so getFxNode returns null until onLoad has run.
		scrollPane = new ScrollPane();
		scrollPane.setContent(box);
		scrollPane.setVbarPolicy(ScrollBarPolicy.AS_NEEDED);
		scrollPane.setHbarPolicy(ScrollBarPolicy.NEVER);
		if (ComponentFactory.designMode) {
			addFxListeners(scrollPane);
			addFxListeners(null);
		}
		scrollPane.widthProperty().addListener(new WidthResizeListener(this));
		scrollPane.heightProperty().addListener(new HeightResizeListener(this));

	}

	/**
	 * Does nothing while the pane has no size yet or the children's heights add up to 0, so the
	 * previous size stays. For example, heights of 40 and 60 make the box 100 tall.
	 */
	protected void updateBoxSize() {
		if (scrollPane.getWidth() == 0 || scrollPane.getHeight() == 0)
			return;
		int h = 0;
		for (int i = 0; children != null && i < children.size(); i++) {
			h += children.get(i).state.height;
		}
		if (h == 0)
			return;
		box.setPrefSize(scrollPane.getWidth(), h);
		
	}



	@Override
	public OptionMenu buildProperties(ScratchPad projectContext, int compontClasses) {
		return new OptionMenu(projectContext, "V Box", compontClasses);
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad projectContext) {
		return new VerticalScrollPanel(descriptor, projectContext);
	}

	@Override
	public Node getFxNode() {
		return scrollPane;
	}

	@Override
	public void addChild(LayoutComponent c) {
		// Children without a node are ignored; the rest get a preferred width of 1000 and their
		// own height before joining the box.
		if (c.getFxNode() == null) {
			return;
		}
		super.addChild(c);

		setPrefSize2(c, 1000, c.state.height);

		box.getChildren().add(c.getFxNode());

	}

	@Override
	public void clearChildren() {
		for (int i = 0; children != null && i < children.size(); i++) {
			// Each child gets onActivate before the box and the list are cleared.
			children.get(i).onActivate();
		}
		box.getChildren().clear();
		super.clearChildren();
	}

	@Override
	public LayoutComponent removeChild(LayoutComponent c) {
		// Returns null for a child without a node and returns the panel itself otherwise.
		if (c.getFxNode() == null) {
			return null;
		}
		super.removeChild(c);
		box.getChildren().remove(c.getFxNode());
		return this;
	}

	@Override
	public int getSelectableCount() {
		return 1;
	}

	

}
