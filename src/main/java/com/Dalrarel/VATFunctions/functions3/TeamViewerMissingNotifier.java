/*
 * Runnable for the JavaFX thread that shows an error dialog, then sets the owner's dialogClosed to
 * release its polling loop.
 */
package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.chart2.MessageDialog;

class TeamViewerMissingNotifier implements Runnable {
	final CheckForTeamViewer owner;

	TeamViewerMissingNotifier (CheckForTeamViewer ref) {
		owner = ref;
	}
	
	@Override
	public void run() {
		new MessageDialog("Error", "TeamViewer Software Not Available. Please Install the Same.",
				1, owner.uiHelper);
		owner.dialogClosed = true;
	}
}
