/*
 * Builds a module manager from the instruction's own data and from the segments of the active
 * vehicle module's views, then caches it in string table state 0. On every run it re-applies code
 * lookups and resets the manager. Modules of the manager kept in scratch pad state 49 are
 * registered first. The instance also adds itself as a cleanup to the output set, and getState
 * finishes and resets whatever manager it holds.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ModuleView;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StatusSource;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InitModulesInstruction extends BaseFunction implements EcuTask, StatusSource {

    private PowerManagedVci vciDevice;
    private ModuleManager moduleManager = null;
    /**
     * The manager from scratch pad state 49, read once at construction. Its modules are registered
     * into each newly built manager before any segments are processed.
     */
    private ModuleManager savedManager;

    public InitModulesInstruction() {
    }

    public InitModulesInstruction(int groupId, int instructionId, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> stack) {

        super(groupId, instructionId, data, pad, stack);
        vciDevice = (PowerManagedVci) (scratchPad.getState(47));
        if (vciDevice == null) {
            logger.log(groupId, instructionId, "InstConnect data is missing");
            errorCode = 510;
        }

        outputSet.addCleanup(this);
        savedManager = (ModuleManager) scratchPad.getState(49);
    }

    @Override
    public int execute(int groupId, int instructionId,
            EcuDataHandler data, ScratchPad pad, ArrayList<Object> stack) {

        if (errorCode != 0) {
            return errorCode;
        }

        // The manager is cached in string table state 0 once it is built without error; later runs
        // just re-apply lookups and reset the modules.
        moduleManager = (ModuleManager) stringTable.getState(0);
        if (moduleManager == null) {
            moduleManager = new ModuleManager(groupId, instructionId, pad, stack);

            // The null check sits in the loop condition, so a missing state 49 registers nothing
            // and does not raise an error.
            for (int i = 0; savedManager != null && i < savedManager.modules.size(); i++) {
                moduleManager.registerModule(savedManager.modules.get(i));
            }

            int result;
            ValueSet segment;

            int segmentCount = 0;
            if (data != null) {
                // Each source that supplies a segment is counted even if it yields no modules.
                // This lets the two checks below tell "no data at all" apart from "data but zero
                // modules"; both report 543.
                segmentCount++;
                // A createModules failure returns at once, before anything is cached, so the next
                // run starts a fresh build.
                if ((result = moduleManager.createModules(false, (ValueSet) data, null)) != 0) {
                    return result;
                }
            }

            for (int i = 0; vehicle.activeModule != null && i < vehicle.activeModule.entries.size(); i++) {
                // Once a stop is requested, remaining module views are skipped.
                if (outputSet.stopRequested) {
                    break;
                }
                ModuleView view = vehicle.activeModule.entries.get(i);
                // Segment 0 is preferred, and segment 5 is used only when segment 0 is absent.
                // Views with neither are skipped and not counted.
                segment = (ValueSet) (view.getSegment(0));
                if (segment == null) {
                    segment = (ValueSet) (view.getSegment(5));
                }
                if (segment != null) {
                    segmentCount++;
                    if ((result = moduleManager.createModules(false, segment, null)) != 0) {
                        return result;
                    }
                }
            }

            if (segmentCount == 0) {
                logger.log(groupId, instructionId, "Data is not attached");
                // Storing 543 in errorCode makes every later run return it without trying to
                // rebuild.
                errorCode = 543;
                return 543;
            }

            if (moduleManager.getModuleCount() == 0) {
                logger.log(groupId, instructionId, "List of Modules is empty");
                errorCode = 543;
                return 543;
            }
            stringTable.addState(moduleManager, 0);
        }

        moduleManager.applyCodeLookups();
        moduleManager.reset();

        return 0;
    }

    @Override
    public EcuTask create(int groupId, int instructionId, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> stack) {

        return new InitModulesInstruction(groupId, instructionId, data, pad, stack);
    }

    @Override
    public String getDescription() {
        return "InstInitModules";
    }

    @Override
    public boolean isComplete() {
        return false;
    }

    @Override
    public int getState() {
        // A manager that was never built, as on the error paths, is skipped. Otherwise it is
        // finished using the output set's running flag and then reset. The return is 0 in both
        // cases.
        if (moduleManager != null) {
            moduleManager.finish(outputSet.running, false, false);
            moduleManager.reset();
        }
        return 0;
    }
}
