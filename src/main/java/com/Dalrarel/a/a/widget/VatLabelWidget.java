/*
 * Label that shows a TestStatus held in cachedData. The status is written as "name:    status
 * text" into the caption slot, and the description goes into slot 4 (BACKGROUND_INDEX in
 * LabelWidget). getKind returns 0 in every case.
 */
package com.Dalrarel.a.a.widget;

import com.Dalrarel.VATFunctions.functions2.TestStatus;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.core.ScratchPad;

public class VatLabelWidget extends LabelWidget {

	int lastStatusIndex=-1; // at least different from 0 to allow 1st update

	public VatLabelWidget(ComponentDescriptor descriptor, ScratchPad scratchPad) {
		super(descriptor, scratchPad);
	}

	@Override
	public int getKind() {
		if (cachedData != null) {
			TestStatus ts= (TestStatus) cachedData;
			// Skips the update only when the status equals lastStatusIndex.
			if (lastStatusIndex == ts.status)
				return 0;
			else {
				setString(TEXT_INDEX, ts.testName + ":    " + ts.getStatusText());
				setString(4, ts.getDescription());
			}				
		}
		return 0;
	}
	
	
}
