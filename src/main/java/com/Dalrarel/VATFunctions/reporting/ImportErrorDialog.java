/*
 * Shows an error message asking for a zip file, then sets the owner's errorDone flag, which the
 * owner's thread polls.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.chart2.MessageDialog;

class ImportErrorDialog implements Runnable
{
    final ImportSessionLog owner;
    
    ImportErrorDialog(final ImportSessionLog owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        new MessageDialog("Error", "Error! Please select a zip file.", 1, this.owner.window);
        this.owner.errorDone = true;
    }
}
