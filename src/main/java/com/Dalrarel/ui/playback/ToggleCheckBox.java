/*
 * A check box that mirrors whether the TraceEvent in cachedData is among the selected signals of
 * the SpPlayback in slot 10 of the layout store. getKind pulls that state from the playback into
 * the box, and toggleChecked pushes a user toggle back to the playback.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.Kernel.BinaryTrace.TraceEvent;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

@SuppressWarnings("serial")
public class ToggleCheckBox extends LayoutComponent {
	public ToggleCheckBox() {

	}

	public ToggleCheckBox(ComponentDescriptor desc, ScratchPad pad) {
		super(desc, pad);
	}

	public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
		return new ToggleCheckBox(desc, pad);
	}

	JCheckBox checkBox = new JCheckBox();

	SpPlayback channelBits = null;

	protected void onLoad() {
		this.addMouseListeners(null);
		checkBox.setText("");
		checkBox.setSelected(true);
	}

	/**
	 * Returns 1 only when the box had to change to match the playback, and 0 when it already
	 * matched or no playback is present; cachedData must hold a TraceEvent.
	 */
	public int getKind() {
		if (layoutInfo2 == null)
			return 0;
		channelBits = ((SpPlayback) layoutInfo2.store.getState(10));
		if (channelBits != null) {
			TraceEvent event = (TraceEvent) this.cachedData;
			if (channelBits.indexOfSignal(event.name) >= 0) {
				if (!checkBox.isSelected()) {
					checkBox.setSelected(true);
					return 1;
				}
			} else {
				if (checkBox.isSelected()) {
					checkBox.setSelected(false);
					return 1;
				}
			}
		}
		return 0;
	}

	/**
	 * The box flips even without layout info or playback, and then it can differ from the playback
	 * until the next getKind call.
	 */
	public void toggleChecked() {
		boolean checked = !checkBox.isSelected();
		checkBox.setSelected(checked);
		if (layoutInfo2 == null)
			return;
		channelBits = ((SpPlayback) layoutInfo2.store.getState(10));
		if (channelBits != null) {
			TraceEvent event = (TraceEvent) this.cachedData;
			channelBits.setSelected(event.name, checkBox.isSelected());
		}
	}

	public JComponent getSwingComponent() {
		return checkBox;
	}

}
