/*
 * Forwards type-2 events from the slider to its owning SliderControl, which applies the new
 * position; other event types are ignored.
 */
package com.Dalrarel.a.a.osc;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class SliderListener implements EventListener2 {


final SliderControl owner;

	SliderListener(SliderControl owner) {
		this.owner = owner;
	}

	
	@Override
	public void onEvent(ComponentEvent2 event) {
		
		if(event.type == 2) {
			owner.applySliderValue();
		}
				
	}

}
