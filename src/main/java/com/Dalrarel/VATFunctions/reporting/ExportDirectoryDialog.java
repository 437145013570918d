/*
 * Shows a JavaFX directory chooser for the owning export and stores the chosen directory there,
 * which is null on cancel. It then sets the done flag that the waiting thread polls.
 */
package com.Dalrarel.VATFunctions.reporting;

import javafx.stage.DirectoryChooser;

class ExportDirectoryDialog implements Runnable
{
    final ExportSessionLog owner;
    
    ExportDirectoryDialog(final ExportSessionLog owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        final DirectoryChooser chooser = new DirectoryChooser();
        chooser.setTitle(this.owner.dialogTitle);
        this.owner.selectedDir = chooser.showDialog(this.owner.window.getWindow());
        this.owner.dialogDone = true;
    }
}
