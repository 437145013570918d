/*
 * Swing widget for a bit-mask setting: one check box per value name, each centered in a bevelled
 * panel beside a bevelled label. refresh ticks each box whose value shares a bit with number. A
 * click runs load, which sums the ticked values into number and commits when the total differs. It
 * offers no JavaFX node.
 */
package com.Dalrarel.settings.menu;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;

import java.awt.BorderLayout;

import javafx.scene.Node;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CheckBoxOption extends SettingWidget {
	private JCheckBox[] checkBoxes = null;
	private JLabel[] labels = null;
	private JPanel[] panels = null; 
	
	/**
	 * One layout column per check box, or 1 when no boxes were built.
	 */
	public int getSpan() {
		if (panels != null) return panels.length;
		return 1;
	}

	public CheckBoxOption() {
	}
	public CheckBoxOption(final LayoutComponent component, final OptionItem spec, final ScratchPad appContext) {
		super(component, spec, appContext);
		runActions();
	}

	public SettingWidget create(final LayoutComponent component, final OptionItem spec, final ScratchPad appContext) {
		return new CheckBoxOption(component, spec, appContext);
	}

	private void runActions() {
		// Boxes are built only when names and values are non-empty and match in length; otherwise
		// the arrays stay null and refresh and load skip their loops.
		if (spec.valueNames == null || spec.values == null 
				|| spec.values.length != spec.valueNames.length 
				|| spec.valueNames.length == 0) return;
		checkBoxes = new JCheckBox[spec.valueNames.length];
		labels = new JLabel[spec.valueNames.length];
		panels = new JPanel[spec.valueNames.length];
		for (int i=0; i<spec.valueNames.length; i++) {
			labels[i] = new JLabel(spec.valueNames[i]);
			labels[i].setBorder(BorderFactory.createLoweredBevelBorder());
			checkBoxes[i] = new JCheckBox();
			checkBoxes[i].setHorizontalAlignment(JCheckBox.CENTER);
			checkBoxes[i].addActionListener(new CheckBoxListener(this));
			panels[i] = new JPanel(new BorderLayout());
			panels[i].setBorder(BorderFactory.createLoweredBevelBorder());
			panels[i].add(checkBoxes[i], 0);
		} 
	}

	public void refresh() {
		super.refresh();
		for (int i=0; checkBoxes != null && i < checkBoxes.length; i++ ) {
			// With values 1, 2, 4 and number 6, the second and third boxes are ticked.
			checkBoxes[i].setSelected(((int) number & (int) spec.values[i]) > 0);
		}
	}

	final void load() {
		int bits = 0;
		for (int i=0; checkBoxes != null && i < checkBoxes.length; i++ ) {
			if(checkBoxes[i].isSelected()) bits += (int) spec.values[i];
		}
		if (bits != number) {
			number = bits;
			commit();
		}
	}

 	public JComponent getSwingComponent(int index) {
		// An index past the last panel, or no panels at all, falls back to the inherited
		// labelSwing.
		if (panels != null && index < panels.length) {
			return panels[index];
		} else return labelSwing;
	}
 	
	public JComponent getSwingView(int index) {
		if (labels != null && index < labels.length) {
			return labels[index];
		} else return labelSwing;
	}

	public Node getFxNode(int index) {
		return null;
	}
}
