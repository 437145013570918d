/*
 * Tracks the files produced during a session and zips them into one archive named after the
 * session start time and a sanitised VIN. create returns the instance stored in scratch pad slot
 * 51 when there is one, so callers share one file list. execute clears the list and records the
 * start time, addFile appends to it, and zipSessionFiles archives the files and clears the list on
 * success. execute must run before zipSessionFiles, because the archive name formats sessionStart.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.VinData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.tree.DefaultMutableTreeNode;

public class StartSession extends BaseFunction
    implements TraceEnabledInstruction, EcuDataHandler, EcuTask
{
    /**
     * Paths to put in the archive, in the order added; duplicates are kept.
     */
    public ArrayList<String> fileNames = new ArrayList();

    String label = "";
    Date sessionStart;
    private static final int STATE_IDLE = 2;
    private static final int STATE_ACTIVE = 4;

    public StartSession()
    {
    }

    public StartSession(int opcode, int state, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines)
    {
        super(opcode, state, nextInstruction, localPad, ecuLines);
        resetTracking();

        // Slot 51 is where create looks for an existing instance.
        this.scratchPad.addState(this, 51);
    }

    @Override
    public EcuTask create(int opcode, int state, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines)
    {
        // The pad from ecuLines index 1 is set on this object before slot 51 is read.
        this.scratchPad = ((ScratchPad)ecuLines.get(1));
        StartSession s = (StartSession)this.scratchPad.getState(51);

        if (s == null) {
            s = new StartSession(opcode, state, nextInstruction, localPad, ecuLines);
        }
        return s;
    }

    @Override
    public int execute(int opcode, int state, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines)
    {
        this.fileNames.clear();
        // The start time fixes the timestamp part of the archive name for every zipSessionFiles
        // call until the next execute.
        this.sessionStart = new Date();
        return 0;
    }

    public void addFile(String name)
    {
        this.fileNames.add(name);
    }

    // Returns 2 when there is nothing to zip and 4 when zipping failed
    public int zipSessionFiles()
    {
        // An empty list returns before the VIN is read or any file is touched.
        if (this.fileNames.size() == 0)
            return 2;
        String vin;
        // The VIN comes from slot 17, or "UNKNOWN" when that slot is empty.
        VinData vind = (VinData)this.scratchPad.getState(17);

        if (vind != null)
            vin = vind.vin;
        else {
            vin = "UNKNOWN";
        }
        String vinSafe = "";
        // Each character of the upper-cased VIN is kept if it is 0-9 or A-Z and otherwise becomes
        // 'x', so the length is unchanged; for example "ab-12" becomes "ABx12".
        for (int i = 0; i < vin.length(); i++) {
            char c = vin.toUpperCase().charAt(i);
            if (((c >= '0') && (c <= '9')) || ((c >= 'A') && (c <= 'Z')))
                vinSafe = vinSafe + c;
            else
                vinSafe = vinSafe + 'x';
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        // The name is the directory 15 path, a 14-digit yyyyMMddHHmmss stamp, an underscore, the
        // safe VIN and ".zip".
        String zipName = pathNames.getDirectoryPath(15) + df.format(this.sessionStart) + "_" + vinSafe + ".zip";
        String[] fileNames = new String[this.fileNames.size()];
        for (int i = 0; i < this.fileNames.size(); i++) {
            fileNames[i] = this.fileNames.get(i);
        }
        int status = FileUtils.zipFiles(zipName, fileNames);

        // Cleanup runs before the status is checked, so it happens whether or not zipping
        // succeeded.
        FileUtils.cleanupFiles(zipName, fileNames);

        // On failure the list is kept; only a successful zip clears it.
        if (status != 0) {
            return 4;
        }
        this.fileNames.clear();

        return 0;
    }

    @Override
    public boolean isComplete()
    {
        return false;
    }

    @Override
    public String getDescription() {
        return "StartSession";
    }

    @Override
    public String getName() {
        return getDescription();
    }

    @Override
    public int getMode()
    {
        return 98;
    }

    @Override
    public void addToTree(DefaultMutableTreeNode currentNode, int mode, int level)
    {
    }
}
