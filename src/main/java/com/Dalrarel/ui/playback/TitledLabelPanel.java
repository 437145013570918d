/*
 * Shows one label inside a one-row, one-column grid panel. The label reads two spaces, then
 * titlePrefix, then the current name of the SpPlayback in slot 10 of the layout store. onLoad
 * builds both components and must run before getKind or getSwingComponent, which use them.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public class TitledLabelPanel extends LayoutComponent {
	public TitledLabelPanel() {

	}

	public TitledLabelPanel(ComponentDescriptor desc, ScratchPad pad) {
		super(desc, pad);
	}

	LayoutComponent mainPanel;
	LayoutComponent labelComponent;

	/**
	 * The label starts out showing titlePrefix as it stood when onLoad ran, so a prefix set later
	 * shows only after getKind runs.
	 */
	protected void onLoad() {
		mainPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1),
				scratchPad);
		mainPanel.state.setCode(2);
		mainPanel.state.rows = 1;
		mainPanel.state.columns = 1;
		mainPanel.state.name = state.name + "_MainPanel";
		mainPanel.attachTo(this);
		mainPanel.updateStyleFor(null);
		mainPanel.setNumber(0, 2);
		labelComponent = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0),
				scratchPad);
		labelComponent.state.row = 1;
		labelComponent.state.column = 1;
		labelComponent.state.name = state.name + "_Label";
		labelComponent.attachTo(mainPanel);
		labelComponent.updateStyleFor(null);
		labelComponent.setNumber(2, 0.0);
		labelComponent.onLayoutModeChanged(2);
		labelComponent.setString(0, titlePrefix);
	}

	public String titlePrefix = "";
	SpPlayback channelBits = null;

	/**
	 * Returns 1 when there is no layout info or no playback in slot 10, leaving the label
	 * untouched; otherwise it rewrites the label and returns 0. A null currentName gives just the
	 * spaces and the prefix, so a prefix of "Trace: " yields "  Trace: ".
	 */
	public int getKind() {
		if (layoutInfo2 == null)
			return 1;
		channelBits = ((SpPlayback) layoutInfo2.store.getState(10));
		if (channelBits == null)
			return 1;

		String displayed = channelBits.currentName;
		if (displayed == null) {

			labelComponent.setString(0, "  " + titlePrefix
					+ "");
		} else {
			labelComponent.setString(0, "  " + titlePrefix
					+ displayed);
		}

		return 0;
	}

	public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
		return new TraceInfoPanel(desc, pad);
	}

	public JComponent getSwingComponent() {
		return mainPanel.getSwingComponent();
	}

}
