/*
 * Collects stored fault codes from the session summary and adds them to the drive-cycle info. For
 * each entry of the array in job value 1, a flag mask decides whether the module name, sub type
 * and module group come from the entry's strings 1 to 3 or are derived from the state machine and
 * the navigator's current path. The three values are looked up in the SummaryFile, and each fault
 * found is tagged with the module name. Faults are gathered first and handed to DriveCycleInfo
 * only after every entry has been processed.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ModuleNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StateMachine;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class LoadFaultsFromVsf extends BaseFunction implements EcuTask
{
    private static final int SLOT_ONE = 1;
    private static final int SLOT_ZERO = 0;
    private static final int SLOT_ONE_B = 1;
    private static final int SLOT_TWO = 2;
    private static final int SLOT_THREE = 3;
    /**
     * Bit 1 takes the module name from entry value 1, bit 2 the sub type from value 2, and bit 4
     * the module group from value 3. For example, flags 5 take the name and group from the entry
     * and derive the sub type.
     */
    public static final int FLAG_PATH = 1;
    public static final int FLAG_SUBTYPE = 2;
    public static final int FLAG_MODULE_GROUP = 4;
    
    public LoadFaultsFromVsf() {
    }
    
    public LoadFaultsFromVsf(final int ecuAddress, final int subAddress, final EcuDataHandler jobValueSet, final ScratchPad parent, final ArrayList<Object> args) {
        super(ecuAddress, subAddress, jobValueSet, parent, args);
    }
    
    @Override
    public EcuTask create(final int ecuAddress, final int subAddress, final EcuDataHandler jobValueSet, final ScratchPad parent, final ArrayList<Object> args) {
        return new LoadFaultsFromVsf(ecuAddress, subAddress, jobValueSet, parent, args);
    }
    
    @Override
    public int execute(final int ecuAddress, final int subAddress, final EcuDataHandler jobValueSet, final ScratchPad parent, final ArrayList<Object> args) {
        this.scratchPad = (ScratchPad)args.get(1);
        final ScratchPad localPtr = (ScratchPad)args.get(0);
        // The drive-cycle info comes from state 2 of the local pad in args index 0, not from the
        // scratch pad at index 1. A new one is built when it is missing.
        DriveCycleInfo drive_cycle_info = (DriveCycleInfo)localPtr.getState(2);
        if (drive_cycle_info == null) {
            drive_cycle_info = new DriveCycleInfo(localPtr, this.scratchPad);
        }
        // State 60 supplies the summary, created when missing. refreshVin runs before any lookup
        // so that entries match the current vehicle.
        SummaryFile summaryFile = (SummaryFile)this.scratchPad.getState(60);
        if (summaryFile == null) {
            summaryFile = new SummaryFile(this.scratchPad);
        }
        summaryFile.refreshVin();
        final ArrayList<FaultCode> faultCodes = (ArrayList<FaultCode>)new ArrayList();
        final StateMachine machine = (StateMachine)parent.getState(0);
        final ArrayValue messageFlags = (ArrayValue)((ValueSet)jobValueSet).values.get(1);
        for (int i = 0; i < messageFlags.items.size(); ++i) {
            final ValueSet elements = (ValueSet)messageFlags.items.get(i);
            final int flags = ((IntValue)elements.values.get(0)).value;
            String moduleName = "";
            String subType = "";
            String moduleGroup = "";
            if ((flags & 0x1) > 0) {
                moduleName = ((StringValue)elements.values.get(1)).value;
            }
            else {
                // Strip the last two path segments of the machine name
                moduleName = machine.machineName;
                // For example, "a/b/c/d" becomes "a/b". A machine name with fewer than two "/"
                // makes substring throw.
                moduleName = moduleName.substring(0, moduleName.lastIndexOf("/"));
                moduleName = moduleName.substring(0, moduleName.lastIndexOf("/"));
            }
            if ((flags & 0x2) > 0) {
                subType = ((StringValue)elements.values.get(2)).value;
            }
            else if (machine.sequenceTable != null) {
                subType = machine.sequenceTable.name;
            }
            else {
                subType = "NONE";
            }
            if ((flags & 0x4) > 0) {
                moduleGroup = ((StringValue)elements.values.get(3)).value;
            }
            else {
                // The default stays "NONE" unless the navigator in state 2 of the scratch pad has
                // a current node. The walk stops at the first node whose level is "Module Group"
                // and uses its current description when one is set.
                moduleGroup = "NONE";
                final ActionSelectNavigator currentNavConfig = (ActionSelectNavigator)this.scratchPad.getState(2);
                if (currentNavConfig.currentNode != null) {
                    final ArrayList<ModuleNode> nodeList = currentNavConfig.currentNode.buildPath();
                    for (int j = 0; j < nodeList.size(); ++j) {
                        final ModuleNode node = nodeList.get(j);
                        if (node.levelName.compareTo("Module Group") == 0) {
                            if (node.current != null) {
                                moduleGroup = node.current.getDescription();
                                break;
                            }
                            break;
                        }
                    }
                }
            }
            // A null result means no summary entry matches, and the entry adds no faults.
            final ParseResult parse_result = summaryFile.findEntry(moduleName, subType, moduleGroup);
            if (parse_result != null) {
                for (int k = 0; k < parse_result.getFaults().size(); ++k) {
                    final FaultCode fc = parse_result.getFaults().get(k);
                    // Slot 7 of each returned fault is overwritten in place with the module name
                    // used for the lookup.
                    fc.texts[7] = moduleName;
                    faultCodes.add(fc);
                }
            }
        }
        for (int l = 0; l < faultCodes.size(); ++l) {
            drive_cycle_info.addFault(faultCodes.get(l));
        }
        // Returns 0 whether or not any faults were found.
        return 0;
    }
    
    @Override
    public String getDescription() {
        return "LoadFaultsFromVSF";
    }
}
