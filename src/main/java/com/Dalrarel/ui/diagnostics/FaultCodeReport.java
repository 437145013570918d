/*
 * Acts as a button that, when activated, opens the report file for the drive cycle's current
 * fault. It gets the fault from the DriveCycleInfo at layout store state 2 and asks
 * FaultCodeDiagInfo for the description of the fault's first text. It turns that description into
 * a file path and passes an existing file to the Windows rundll32 url.dll file protocol handler;
 * otherwise it logs an error with the button's position.
 */
package com.Dalrarel.ui.diagnostics;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.controls.widgets.ButtonControl;
import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.FaultCodeDiagInfo;
import com.Dalrarel.core.ScratchPad;

import java.io.File;

public class FaultCodeReport extends ButtonControl {

	private FaultCodeDiagInfo faultCodeRef = null;

	public FaultCodeReport() {
	}

	public FaultCodeReport(ComponentDescriptor aDescriptor, ScratchPad aSPad) {
		super(aDescriptor, aSPad);
	}

	@Override
	public OptionMenu buildProperties(ScratchPad pad, int stateIndex) {

		OptionMenu page = new OptionMenu(pad, "FaultCode Diag", stateIndex);
		page.label = "Extra";

		addButtonFields(page);

		return page;
	}

	@Override
	public void activate() {

		super.activate();
		if (layoutInfo2 == null) {
			return;
		}

		// Looked up once and cached; a null result is retried on the next activation.
		if (faultCodeRef == null) {
			faultCodeRef = FaultCodeDiagInfo.find(scratchPad);
		}
		if (faultCodeRef == null) {
			return;
		}

		DriveCycleInfo driveCycle = (DriveCycleInfo) this.layoutInfo2.store
				.getState(2);
		if (driveCycle == null) {
			return;
		}

		FaultCode fc = driveCycle.getCurrentFault();
		if (fc == null) {
			return;
		}

		// One-element array used as an out-parameter of lookupDescription, set to 0 before the
		// call.
		int[] descCode = new int[1];
		descCode[0] = 0;
		String desc = faultCodeRef.lookupDescription(fc.texts[0], descCode);

		// Empty descriptions and those starting with '_' open nothing and log nothing.
		if (desc == null || desc.length() == 0 || desc.charAt(0) == '_') {
			return;
		}

		// a code of 1 means the description is already a full path
		String file = (descCode[0] == 1) ? desc
				: FileUtils.resolvePath(desc, pathNames);

		// Launch exceptions are caught and ignored, so a failed start gives no message.
		if (file != null && (new File(file)).exists()) {
			try {
				Runtime.getRuntime().exec(new String[] { "rundll32",
						"url.dll,FileProtocolHandler", file });
			} catch (Exception ex1) {
			}
		} else {
			Logger.logError(posX, posY,
					"XML report file doesn't exist. Not launching browser. File: "
							+ file);

		}
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor aDescriptor,
			ScratchPad aSPad) {
		return new FaultCodeReport(aDescriptor, aSPad);
	}

}
