/*
 * Reads the remote-support program's install directory from the registry and starts the program
 * through the command shell. When the lookup fails, execute posts a TeamViewerMissingNotifier to
 * the JavaFX thread and polls dialogClosed every 200 ms until the notifier sets it. It then opens
 * a web page in the default browser and returns 501. Any exception ends in 500.
 */
package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.Kernel.DalrarelUtilityWrapper;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.awt.Desktop;
import java.net.URI;
import java.util.ArrayList;

import javafx.application.Platform;

public class CheckForTeamViewer extends BaseFunction implements EcuTask {
	private static final int RESULT_OK = 0;
	/**
	 * Written by the notifier on the JavaFX thread and polled by execute; reset to false before
	 * each dialog is posted.
	 */
	boolean dialogClosed = false;
	private static final int RESULT_OK_ALT = 0;
	private static final int ERROR_EXCEPTION = 500;
	private static final int ERROR_NOT_INSTALLED = 501;

	/**
	 * Taken from scratch pad slot 28 and handed to the message dialog by the notifier.
	 */
	public LayoutCollection uiHelper;
	
	public CheckForTeamViewer() {
	}

	public CheckForTeamViewer(int functionNumber, int loggerSpace, EcuDataHandler ecuData, ScratchPad localScratch, ArrayList<Object> data) {
		super(functionNumber, loggerSpace, ecuData, localScratch, data);
	}

	@Override
	public int execute(int functionNumber, int loggerSpace, EcuDataHandler ecuData, ScratchPad localScratch, ArrayList<Object> data) {
		try {
			scratchPad = (ScratchPad) data.get(1);
			uiHelper = (LayoutCollection) scratchPad.getState(28);
			int keySize = 2;
			String key = "SOFTWARE\\TeamViewer";
			String value = "InstallationDirectory";
			String[] output = new String[1];

			// A nonzero result means the value could not be read; on zero, output[0] holds the
			// directory.
			int result = DalrarelUtilityWrapper.getRegKeyString(keySize, key, value, output);

			if ( result != 0 ) {
				dialogClosed = false;
				Platform.runLater (new TeamViewerMissingNotifier(this));
				
				// wait until the message dialog has been shown
				while ( dialogClosed == false ) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
        	    Desktop.getDesktop().browse(new URI("https://www.teamviewer.com/en/"));
				return ERROR_NOT_INSTALLED;
			}
			String teamviewerPath = output[0];
			// The shell runs the program name inside the trimmed directory; start() does not wait,
			// so RESULT_OK means only that the process was launched.
			String teamviewerExe =  teamviewerPath.trim() + "\\TeamViewer";
			logger.log(functionNumber, loggerSpace,
					"TeamViewer Installation Path: " + teamviewerPath);
            ProcessBuilder pb = new ProcessBuilder("cmd.exe", "/c", teamviewerExe);
            pb.redirectErrorStream(true);
            pb.start();			
        	return RESULT_OK;
		}
        catch (Exception e) {
        	logger.log(functionNumber, loggerSpace,
					"Exception in CheckForTeamViewer:fExcecuteFunction " + e.toString());
            return ERROR_EXCEPTION;
		}
	}

	@Override
	public EcuTask create(int functionNumber, int loggerSpace, EcuDataHandler ecuData, ScratchPad localScratch, ArrayList<Object> data) {
		return new CheckForTeamViewer(functionNumber, loggerSpace, ecuData, localScratch, data);
	}

	@Override
	public String getDescription() {
		return "CheckForTeamViewer";
	}
}
