/*
 * Clicking the cursor button, which PidGraphGroupPanel.onLoad wires to this handler, clears the
 * legend's axis selection and rebuilds the chart. It then relabels the button from whatever
 * selection state the rebuild leaves.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;
import com.Dalrarel.app.component.control.AxisSelector;
import com.Dalrarel.app.component.control.ChartControl;

class CursorClickHandler implements EventListener2
{
	final PidGraphGroupPanel owner;
	
	CursorClickHandler(PidGraphGroupPanel owner){
		this.owner = owner;
	}

	@Override
	public void onEvent(ComponentEvent2 event)
	{
		// Only type 0 events act; any other event leaves the selection and the label untouched.
		if(event.type != 0) return;
		
		((AxisSelector)owner.legendPanel).resetSelection();
		((ChartControl)owner.graphPanel).onRebuild();
		if (((AxisSelector)owner.legendPanel).isSelected()){
			owner.cursorButton.setString(0, owner.textValues[PidGraphGroupPanel.PROP_SCALE]);
		}
		else{
			owner.cursorButton.setString(0, owner.textValues[PidGraphGroupPanel.PROP_VISIBLE]);
		}
	}
}
