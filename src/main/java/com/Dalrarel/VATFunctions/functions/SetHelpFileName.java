/*
 * Points the help viewer held in scratchpad state 28 at a help file. The file name comes from the
 * second script argument and is resolved against directory 30 of pathNames. Whether the file
 * exists is checked once, when the instance is built. A missing file is logged and stored as
 * errorCode 584, and execute then returns that code instead of setting the path. create builds a
 * new instance each time, so the check runs again for each creation.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.app.component.LayoutCollection;

import java.io.File;
import java.util.ArrayList;

public class SetHelpFileName extends BaseFunction implements TraceEnabledInstruction, EcuTask
{
    private static final int HELP_INDEX = 1;
    protected LayoutCollection helpViewer;
    private String helpFileName;

    public SetHelpFileName()
    {
    }

    public SetHelpFileName(int _machineIndex, int _stepIndex, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        super(_machineIndex, _stepIndex, dataInput, scratchpad, fixupOffset);

        // The viewer is fetched only here, so it must be in state 28 before this instance is
        // built.
        helpViewer = (LayoutCollection) scratchPad.getState( 28 );
        helpFileName = ((StringValue)((ValueSet)dataInput).values.get(HELP_INDEX)).value;
        // Directory and name are joined by plain concatenation, so the directory path must end
        // with a separator for the check to find the file.
        File fileTest = new File(pathNames.getDirectoryPath(30) +  helpFileName);
        if( !fileTest.exists() )
        {
            logger.logError(_machineIndex, _stepIndex,
                                 "Help File is not found: " +
                                         helpFileName);
            errorCode = 584;
        }
    }

    /**
     * Set the help file path on the viewer.
     *
     */
    @Override
    public int execute(int machineIndex, int stepIndex, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        // A failed existence check makes every execute return the same error without touching the
        // viewer.
        if( errorCode != 0 )
            return errorCode;

        // The path is built the same way as in the constructor's existence check.
        helpViewer.setFilePath(pathNames.getDirectoryPath(30) + helpFileName);

        return 0;
    }

    @Override
    public EcuTask create(int stateRate, int stepRate, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        return new SetHelpFileName(stateRate, stepRate, dataInput, scratchpad, fixupOffset);
    }

    @Override
    public String getDescription()
    {
        return "InstSetHelpFileName";
    }



}
