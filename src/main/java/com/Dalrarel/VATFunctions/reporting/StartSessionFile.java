/*
 * Builds the names for a session's binary and zip files, plus debug-playback versions, from the
 * navigation node, its parents, the VIN and the current time. It then starts binary trace saving,
 * restarts the identity timer and flushes the module registry. It begins a summary entry if none
 * is open and, outside replay mode, marks playback. create returns the instance in local pad slot
 * 12 when there is one. The public fields keep the last names, so buildFileName can change the
 * module part using the timestamp, VIN, group and model from the last execute. When config 73 is
 * enabled and config 33 is positive, execute returns 0 without doing any of this.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ModuleNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SessionRecorder;
import com.Dalrarel.core.StateMachine;
import com.Dalrarel.core.VinData;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.tree.DefaultMutableTreeNode;

public class StartSessionFile extends BaseFunction
    implements EcuDataHandler, EcuTask
{
    /**
     * Taken from the first IntValue of the instruction; it keeps its previous value when the value
     * set is empty.
     */
    public int selectedOption;
    public String vinSafe;
    public String moduleId;
    public String vehicleType;
    public String vehicleModel;
    public String vehicleCode;
    public String groupName;
    public String menuName;
    public String timestamp;
    public String binFileName;
    public String zipFileName;
    public String debugBinFileName;
    public String debugZipFileName;
    private static final int STATE_IDLE = 0;
    public static final int MODE_NORMAL = 1;
    public static final String MODULE_GROUP = "Module Group";
    public static final String VEHICLE_MENU_DATA = "Vehicle Menu Data";

    public StartSessionFile()
    {
        this.selectedOption = 0; this.binFileName = null;
        this.zipFileName = null;

        this.debugBinFileName = null;
        this.debugZipFileName = null;
    }

    public StartSessionFile(int opcode, int state, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines)
    {
        super(opcode, state, nextInstruction, localPad, ecuLines);

        this.selectedOption = 0; this.binFileName = null;
        this.zipFileName = null;

        this.debugBinFileName = null;
        this.debugZipFileName = null;

        // Registered on the local pad, not the persistent one, so each local pad has its own
        // instance.
        localPad.addState(this, 12);
    }

    @Override
    public String getDescription()
    {
        return "StartSessionFile";
    }

    @Override
    public EcuTask create(int opcode, int state, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines)
    {
        // The persistent pad from ecuLines index 1 is set on this object, but the instance lookup
        // uses the local pad.
        this.scratchPad = ((ScratchPad)ecuLines.get(1));
        StartSessionFile instance = (StartSessionFile)localPad.getState(12);

        if (instance == null) {
            instance = new StartSessionFile(opcode, state, nextInstruction, localPad, ecuLines);
        }
        return instance;
    }

    @Override
    public int execute(int opcode, int state, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines)
    {
        logger.log(opcode, state, "StartSessionFile: classid " + hashCode() + " persistentSP id " + this.scratchPad.hashCode() + " localSP id " + localPad.hashCode());

        // Returning here leaves every name field as set by the previous run.
        if ((globalSettings.isConfigEnabled(73)) && (globalSettings.getConfigValue(33) > 0)) {
            logger.log(opcode, state, "StartSessionFile: logging disabled");
            return 0;
        }

        VinData vinData = (VinData)this.scratchPad.getState(17);
        SummaryFile sf = (SummaryFile)this.scratchPad.getState(60);

        if (sf == null)
            sf = new SummaryFile(this.scratchPad);
        // The VIN is refreshed before the summary entry is begun later in this method.
        sf.refreshVin();

        // A null instruction resets the option to 0, while a non-null but empty value set leaves
        // it unchanged.
        if (nextInstruction != null)
        {
            if (((ValueSet)nextInstruction).values.size() > 0)
            {
                IntValue intValue = (IntValue)((ValueSet)nextInstruction).values.get(0);
                this.selectedOption = intValue.value;
            }
        }
        else {
            this.selectedOption = 0;
        }
        Date myDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        ActionSelectNavigator navigator = (ActionSelectNavigator)this.scratchPad.getState(2);
        Catalog catalogNode = (Catalog)this.scratchPad.getState(1);

        // navigator is read without a null check, so slot 2 must hold a navigator.
        if (navigator.currentNode == null)
        {
            this.vehicleCode = "UNKNOWN";
            this.moduleId = "UNKNOWN";
        }
        else if (navigator.currentNode.current == null)
        {
            this.vehicleCode = "UNKNOWN";
            this.moduleId = "UNKNOWN";
        }
        else {
            // The code comes from the node name and the module id from the catalog in slot 1 by
            // the node's name index; the catalog is not null-checked.
            this.vehicleCode = navigator.currentNode.current.getName();
            this.moduleId = catalogNode.getName(navigator.currentNode.current.nameIndex);
        }

        // Type and model come from the parent node's name and description, or "UNKNOWN" when there
        // is no parent or it has no current entry.
        if ((navigator.currentNode == null) || (navigator.currentNode.parent == null))
        {
            this.vehicleType = "UNKNOWN";
            this.vehicleModel = "UNKNOWN";
        }
        else if (navigator.currentNode.parent.current == null)
        {
            this.vehicleType = "UNKNOWN";
            this.vehicleModel = "UNKNOWN";
        }
        else {
            this.vehicleType = navigator.currentNode.parent.current.getName();
            this.vehicleModel = navigator.currentNode.parent.current.getDescription();
        }

        // Bit 0 of the flags marks vehicle data that replaces the parent node's names
        if ((navigator.currentNode != null) && (navigator.currentNode.current != null) && (navigator.currentNode.current.statement != null) && (navigator.currentNode.current.statement.parent != null) && ((navigator.currentNode.current.statement.parent.flags2 & 0x1) > 0))
        {
            // The override applies only when the whole chain is non-null; for example flags2 of 3
            // has bit 0 set and overrides, while 2 does not.
            this.vehicleType = navigator.currentNode.current.statement.parent.name;
            this.vehicleModel = navigator.currentNode.current.statement.parent.displayName;
        }

        ModuleNode mn = navigator.currentNode;
        this.menuName = null;

        // Walks from the current node up through its parents and stops at the first level named
        // "Module Group", so the match nearest the current node wins.
        for (; mn != null; mn = mn.parent)
        {
            if (mn.levelName.compareTo("Module Group") == 0) {
                this.menuName = mn.current.getName();
                this.groupName = mn.current.getDescription();
                break;
            }
        }

        // "Vehicle Menu Data" is searched only when no "Module Group" level exists anywhere in the
        // chain.
        if (this.menuName == null)
        {
            mn = navigator.currentNode;
            for (; mn != null; mn = mn.parent)
            {
                if (mn.levelName.compareTo("Vehicle Menu Data") == 0) {
                    this.menuName = mn.current.getName();
                    this.groupName = mn.current.getDescription();
                    break;
                }
            }
        }

        if (this.menuName == null) {
            this.menuName = "UNKNOWN";
            this.groupName = "UNKNOWN";
        }

        // vinData is read without a null check, so slot 17 must hold VIN data here; an empty VIN
        // becomes "UNKNOWN_VIN".
        String vin = vinData.vin;
        if (vin.isEmpty()) {
            vin = "UNKNOWN_VIN";
        }
        // Reset first so the safe VIN does not grow across repeated runs.
        this.vinSafe = "";
        // Each upper-cased character outside 0-9 and A-Z becomes 'x', so "ab-12" gives "ABx12".
        for (int i = 0; i < vin.length(); i++) {
            char c = vin.toUpperCase().charAt(i);
            if (((c >= '0') && (c <= '9')) || ((c >= 'A') && (c <= 'Z')))
                this.vinSafe += c;
            else
                this.vinSafe += 'x';
        }
        // One Date is formatted once, so all four names share the same timestamp.
        this.timestamp = sdf.format(myDate);

        // Each name is the directory 15 path, the sub-folder, a backslash, then timestamp, safe
        // VIN, group, model and module id joined by underscores; the debug names add
        // "_Debug_Playback" before the extension.
        this.binFileName = (pathNames.getDirectoryPath(15) + FileUtils.getSubFolder() + "\\" + this.timestamp + "_" + this.vinSafe + "_" + this.groupName + "_" + this.vehicleModel + "_" + this.moduleId + ".bin");

        this.zipFileName = (pathNames.getDirectoryPath(15) + FileUtils.getSubFolder() + "\\" + this.timestamp + "_" + this.vinSafe + "_" + this.groupName + "_" + this.vehicleModel + "_" + this.moduleId + ".zip");

        this.debugBinFileName = (pathNames.getDirectoryPath(15) + FileUtils.getSubFolder() + "\\" + this.timestamp + "_" + this.vinSafe + "_" + this.groupName + "_" + this.vehicleModel + "_" + this.moduleId + "_Debug_Playback" + ".bin");

        this.debugZipFileName = (pathNames.getDirectoryPath(15) + FileUtils.getSubFolder() + "\\" + this.timestamp + "_" + this.vinSafe + "_" + this.groupName + "_" + this.vehicleModel + "_" + this.moduleId + "_Debug_Playback" + ".zip");

        // replaceAll turns every '/' in the whole path, directory part included, into '-'; for
        // example a model "A/B" becomes "A-B", while backslashes are left alone.
        this.binFileName = this.binFileName.replaceAll("/", "-");
        this.zipFileName = this.zipFileName.replaceAll("/", "-");

        this.debugBinFileName = this.debugBinFileName.replaceAll("/", "-");
        this.debugZipFileName = this.debugZipFileName.replaceAll("/", "-");

        logger.log(opcode, state, "StartSessionFile: file name to use " + this.binFileName + " zipfile " + this.zipFileName);

        // The state machine comes from local pad slot 0; when it is missing, trace saving is
        // skipped and only a log line is written.
        StateMachine machine = (StateMachine)localPad.getState(0);

        if (machine != null) {
            machine.saveBinaryTrace(true);
            logger.log(opcode, state, "StartSessionFile: adding machine info");
        }
        else {
            logger.log(opcode, state, "StartSessionFile: machine info is NULL");
        }

        // The timer restarts after the names are built and before the registry flush and summary
        // entry.
        this.identity.restart();

        // The module registry is read from slot 1 of stringTable and flushed only when present.
        ModuleRegistry moduleRegistry = (ModuleRegistry)stringTable.getState(1);

        if (moduleRegistry != null) {
            moduleRegistry.flushDataList();
        }
        // An entry is begun only when none is current, so running this twice does not start a
        // second entry.
        if (sf.getCurrentEntry() == null)
        {
            sf.beginEntry(localPad);
            logger.log(opcode, state, "StartSessionFile: starting summary file entry");
        }

        // Playback is marked only outside replay mode.
        if (!globalSettings.replayMode)
        {
            SessionRecorder.getInstance().markPlayback(opcode, state, nextInstruction, localPad, ecuLines);
        }

        logger.log(opcode, state, "StartSessionFile: returning 0");

        return 0;
    }

    public String buildFileName(String nodeText)
    {
        // Sets vehicleCode and moduleId to the node text and rebuilds only the normal bin and zip
        // names; the debug names keep the earlier module id. Timestamp, VIN, group and model come
        // from the last execute; before any execute they are null and appear as "null" in the
        // name.
        this.vehicleCode = nodeText;
        this.moduleId = nodeText;
        this.binFileName = (pathNames.getDirectoryPath(15) + FileUtils.getSubFolder() + "\\" + this.timestamp + "_" + this.vinSafe + "_" + this.groupName + "_" + this.vehicleModel + "_" + nodeText + ".bin");

        this.zipFileName = (pathNames.getDirectoryPath(15) + FileUtils.getSubFolder() + "\\" + this.timestamp + "_" + this.vinSafe + "_" + this.groupName + "_" + this.vehicleModel + "_" + nodeText + ".zip");

        this.binFileName = this.binFileName.replaceAll("/", "-");
        this.zipFileName = this.zipFileName.replaceAll("/", "-");

        return this.binFileName;
    }

    @Override
    public boolean isComplete()
    {
        return false;
    }

    @Override
    public String getName()
    {
        return getDescription();
    }

    @Override
    public int getMode()
    {
        return 99;
    }

    @Override
    public void addToTree(DefaultMutableTreeNode currentNode, int mode, int level)
    {
    }
}
