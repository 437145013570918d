package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.Kernel.WebInterface.proxy.SessionHolder;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.awt.Desktop;
import java.net.URI;
import java.util.ArrayList;

/**
 * Opens the configured collaboration (streaming) portal in the desktop browser: 0 opened, 1 not.
 */
public class LaunchCollaborationPortal extends BaseFunction implements EcuTask {

	public LaunchCollaborationPortal() {
	}

	public LaunchCollaborationPortal(int functionNumber, int loggerSpace,
			EcuDataHandler ecuData, ScratchPad localScratch, ArrayList<Object> data) {
		super(functionNumber, loggerSpace, ecuData, localScratch, data);
	}

	@Override
	public int execute(int functionNumber, int loggerSpace, EcuDataHandler ecuData,
			ScratchPad localScratch, ArrayList<Object> classes) {
		// The URL is read from the server settings on every run, so a changed setting takes effect
		// without recreating the task.
		String url = new SessionHolder(scratchPad).getServerSettings().getAcxpUrl();
		// Every exception is caught: a malformed URL, a platform without desktop browse support,
		// or an I/O failure each give 1 and a log entry.
		try {
			Desktop.getDesktop().browse(new URI(url));
			return 0;
		} catch (Exception ex) {
			logger.log(functionNumber, loggerSpace, "Cannot open collaboration portal " + url + ": " + ex.toString());
			return 1;
		}
	}

	@Override
	public EcuTask create(int functionNumber, int loggerSpace,
			EcuDataHandler ecuData, ScratchPad localScratch, ArrayList<Object> data) {
		return new LaunchCollaborationPortal(functionNumber, loggerSpace, ecuData, localScratch, data);
	}

	@Override
	public String getDescription() {
		return "LaunchCollaborationPortal";
	}
}
