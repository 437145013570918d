package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Execute a macro function.
 *
 * The parameter is a string mode.  That mode indicates the type of macro function that will be executed.
 *
 * _OSCSingleSEV - a single OSC device is being used in the mapping
 *
 * Default if the above is not chosen is to return 0
 */
public class MacroFunction extends BaseFunction implements EcuTask
{
    private static final String SINGLE_SEV_KEY = "_OSCSingleSEV";
    private static final int ARG_INDEX = 1;

    private String mode;

    public MacroFunction()
    {
    }

    public MacroFunction(int theMachine, int executionSpot, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        super(theMachine, executionSpot, dataInput, scratchpad, fixupOffset);

        // The mode is read once, at construction, from entry 1.
        mode = ((StringValue)((ValueSet)dataInput).values.get(ARG_INDEX)).value;
    }


    @Override
    public EcuTask create(int theMachine, int executionSpot, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        return new MacroFunction(theMachine,executionSpot, dataInput, scratchpad, fixupOffset);
    }

    @Override
    public int execute(int theMachine, int executionSpot, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        // Only the exact, case-sensitive key is handled. Any other mode returns 0.
        if( mode.compareTo(SINGLE_SEV_KEY)  == 0 )
        {
            // Reads slot 1 of the root context, not the local context.
            ModuleRegistry theDevice = (ModuleRegistry)stringTable.getState(1);
            // Returns 505 when no registry is present, and 608 when no module is pending. Both
            // cases are logged.
            if( theDevice == null )
            {
                logger.logError(theMachine,executionSpot, "Missing Init Data");
                return 505;
            }

            if( theDevice.pendingModule == null )
            {
                logger.logError(theMachine,executionSpot, "GUI OSC Control has not been setup yet...");
                return 608;
            }

            // Returns 1 only when the control's write value table holds exactly one entry. A missing
            // spec or table, no entries or several entries all give 0.
            if( theDevice.pendingModule.writeSpec != null &&
                theDevice.pendingModule.writeSpec.valueTable != null &&
                theDevice.pendingModule.writeSpec.valueTable.entries.size() != 0 &&
                theDevice.pendingModule.writeSpec.valueTable.entries.size() <= 1)
            {
                return 1;
            }
            else
            {
                return 0;
            }
        }

        return 0;
    }

    @Override
    public String getDescription()
    {
        return "MacroFxn";
    }
}
