/*
 * Component event listener that passes every ComponentEvent2 it receives, without casting, to
 * processStepEvent on its owner window.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class StepListener implements EventListener2 {
	final ScreenConfigurationWindow owner;
	
	StepListener(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void onEvent(ComponentEvent2 ce) {
		owner.processStepEvent(ce);
	}
}
