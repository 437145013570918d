package com.Dalrarel.ui.basic.drawing;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.chart.ColorUtil;
import com.Dalrarel.core.ScratchPad;

import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;

/**
 * The drawing component of the layouts (type ids 18 and 75 to 82): a plain JavaFX rectangle that
 * fills the component's bounds, in the colour named by string 0.
 */
public class ShapeComponent extends LayoutComponent {
	private static final String[] DEFAULT_TEXT_VALUES = {"Black"};

	private Pane pane;
	private Rectangle shape;

	public ShapeComponent() {
	}

	public ShapeComponent(ComponentDescriptor desc, ScratchPad pad) {
		super(desc, pad);
		defaultTextValues = DEFAULT_TEXT_VALUES;
		copyDefaults();
		shape = new Rectangle();
		pane = new Pane(shape);
		// The size is bound to the pane so the rectangle keeps filling the component when it is
		// resized.
		shape.widthProperty().bind(pane.widthProperty());
		shape.heightProperty().bind(pane.heightProperty());
		// This must run after shape is created, because setString sets the fill on it.
		setString(0, textValues[0]);
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
		return new ShapeComponent(desc, pad);
	}

	@Override
	public Node getFxNode() {
		return pane;
	}

	@Override
	public void setString(int i, String s) {
		textValues[i] = s;
		// A null name is stored but leaves the current fill unchanged; other indexes are only
		// stored.
		if (i == 0 && s != null) {
			shape.setFill(ColorUtil.toFxColor(styleResolver.getNamedColor(s, 0)));
		}
	}
}
