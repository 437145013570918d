/*
 * JavaFX widget that shows one check box per value name of the spec and treats the stored number
 * as a bit mask. The constructor builds a label, a box and a pane for each name. refresh ticks the
 * boxes from number, and a click runs load, which sums the ticked values and commits when the
 * total differs.
 */
package com.Dalrarel.config.ui;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.SettingWidget;
import com.Dalrarel.core.ScratchPad;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;

import javax.swing.JComponent;

public class CheckBoxPaneOption extends SettingWidget {
	private CheckBox[] checkBoxes = null;
	private Label[] labels = null;
	private BorderPane[] panes = null; 
	
	/**
	 * One layout column per check box, or 1 when the spec gave no usable names.
	 */
	public int getSpan() {
		if (panes != null) return panes.length;
		return 1;
	}

	public CheckBoxPaneOption() {
	}
	public CheckBoxPaneOption(final LayoutComponent component, final OptionItem spec, final ScratchPad appContext) {
		super(component, spec, appContext);
		runActions();
	}

	public SettingWidget create(final LayoutComponent component, final OptionItem spec, final ScratchPad appContext) {
		return new CheckBoxPaneOption(component, spec, appContext);
	}

	private void runActions() {
		// Nothing is built unless names and values are present, non-empty and equal in length;
		// otherwise the arrays stay null and the loops below skip.
		if (spec.valueNames == null || spec.values == null 
				|| spec.values.length != spec.valueNames.length 
				|| spec.valueNames.length == 0) return;
		checkBoxes = new CheckBox[spec.valueNames.length];
		labels = new Label[spec.valueNames.length];
		panes = new BorderPane[spec.valueNames.length];
		for (int i=0; i<spec.valueNames.length; i++) {
			labels[i] = new Label(spec.valueNames[i]);
			checkBoxes[i] = new CheckBox();
			checkBoxes[i].setOnAction(new CheckBoxPaneHandler(this));
			panes[i] = new BorderPane();
			panes[i].setPrefSize(10000, 10000);
			panes[i].setCenter(checkBoxes[i]);
		} 
	}

	public void refresh() {
		super.refresh();
		for (int i=0; checkBoxes != null && i < checkBoxes.length; i++ ) {
			// A box is ticked when its value shares a bit with number; with values 1, 2, 4 and
			// number 5, the first and third are ticked.
			checkBoxes[i].setSelected(((int) number & (int) spec.values[i]) > 0);
		}
	}

	final void load() {
		int bits = 0;
		for (int i=0; checkBoxes != null && i < checkBoxes.length; i++ ) {
			// Ticked values are added; with values 1, 2, 4 and the first and third ticked, bits
			// becomes 5.
			if(checkBoxes[i].isSelected()) bits += (int) spec.values[i];
		}
		if (bits != number) {
			number = bits;
			commit();
		}
	}

 	public JComponent getSwingComponent(int index) {
		return null;
	}
 	
	public Node getFxView(int index) {
		// Labels serve as the row views; an index past them, or no labels at all, falls back to
		// labelFx.
		if (labels != null && index < labels.length) {
			return labels[index];
		} else return labelFx;
	}
	
	public Node getFxNode(int index) {
		return panes[index];
	}
}
