/*
 * Label showing the long text (texts[6]) of the drive cycle's current fault from store state 2.
 * getKind polls that state, compares the current fault with the one last shown in dataBuffer, and
 * rewrites the label only when they differ. Every path returns 0.
 */
package com.Dalrarel.ui.diagnostics;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.controls.widgets.TextLabel;
import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ScratchPad;

public class FaultCodeDescriptionPanel extends TextLabel {
// [ FIELDS ]
	private FaultCode dataBuffer = new FaultCode();

// [ CONSTRUCTOR ]
		
	public FaultCodeDescriptionPanel() { }

	public FaultCodeDescriptionPanel(ComponentDescriptor componentDescriptor, ScratchPad scratchPad) {
		super(componentDescriptor, scratchPad);		
	}

	
// [ PUBLIC METHODS ]

	@Override
	public OptionMenu buildProperties(ScratchPad scratchPad, int editMode) {
		OptionMenu optMenu = new OptionMenu(scratchPad, "FaultCode Long Description", editMode);
		optMenu.label = "Extra";
		addTypeProperties(optMenu);
		
		return optMenu;
	}
	
	@Override
	public LayoutComponent createChild(ComponentDescriptor componentDescriptor, ScratchPad scratchPad) {
		return new FaultCodeDescriptionPanel(componentDescriptor, scratchPad);
	}	
	
	@Override
	public int getKind() {
		if(layoutInfo2 == null)
			return 0;
		
		DriveCycleInfo driveCycleInfo = (DriveCycleInfo) layoutInfo2.store.getState(2);
		if(driveCycleInfo == null)
			return 0;
			
		FaultCode fc = driveCycleInfo.getCurrentFault();
		// With no current fault the text is blanked and the buffer reset, so a fault that
		// reappears is shown again.
		if(fc == null) {
			setString(0, "");
			dataBuffer.reset();
			return 0;
		}
		// A fault that matches the last one shown needs no update.
		if(fc.matches(dataBuffer))
			return 0;
			
		// Recording the fault before setting the text lets the next poll skip it through matches.
		dataBuffer.copyFrom(fc);
		// A missing long text shows as an empty label.
		setString(0, fc.texts[6] != null ? fc.texts[6] : "");	
		return 0;				
	}
}
