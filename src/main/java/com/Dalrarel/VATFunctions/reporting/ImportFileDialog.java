/*
 * Opens a JavaFX file chooser with the owner's title and initial directory, stores the picked file
 * in the owner (null on cancel), then sets the owner's dialogDone for its polling thread.
 */
package com.Dalrarel.VATFunctions.reporting;

import java.io.File;

import javafx.stage.FileChooser;

class ImportFileDialog implements Runnable
{
    final ImportSessionLog owner;
    
    ImportFileDialog(final ImportSessionLog owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        final FileChooser chooser = new FileChooser();
        chooser.setTitle(this.owner.dialogTitle);
        chooser.setInitialDirectory(new File(this.owner.initialDirectory));
        this.owner.selectedFile = chooser.showOpenDialog(this.owner.window.getWindow());
        this.owner.dialogDone = true;
    }
}
