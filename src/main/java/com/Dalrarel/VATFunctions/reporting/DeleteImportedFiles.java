package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.Kernel.FileUtils;

import java.io.File;

/**
 * A pass ends the loop only when every file in it is deleted or already gone, including the selected archive.
 * Otherwise all files are tried again after 50 ms.
 */
class DeleteImportedFiles implements Runnable
{
    final ImportSessionLog owner;
    
    DeleteImportedFiles(final ImportSessionLog owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        boolean done = false;
        while (!done) {
            boolean success = true;
            for (int i = 0; i < this.owner.extractedFiles.length; ++i) {
                final File file = new File(FileUtils.getBaseDirectory() + this.owner.extractedFiles[i]);
                success &= file.delete() || !file.exists();
            }
            final File archive = new File(this.owner.selectedPath);
            success &= archive.delete() || !archive.exists();
            done = success;
            try {
                Thread.sleep(50L);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
