/*
 * Registers a task under the description "EndSession" whose execute reads nothing and always
 * returns 0, and whose isComplete always returns false. create builds a new instance from the
 * given row, column, receiver, scratch pad and args; the no-argument constructor lets an instance
 * exist to call create on.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class EndSessionCommand extends BaseFunction implements EcuTask
    {

    public EndSessionCommand (  )
        {

        }

    public EndSessionCommand ( int row, int column, EcuDataHandler dataReceiver, ScratchPad scratchPad, ArrayList<Object> args )
        {
        super ( row, column, dataReceiver, scratchPad, args );
        }

    @Override
    public String getDescription (  )
        {
        return "EndSession";
        }

    @Override
    public EcuTask create ( int row, int column, EcuDataHandler dataReceiver, ScratchPad scratchPad, ArrayList<Object> args )
        {
        return new EndSessionCommand ( row, column, dataReceiver, scratchPad, args );
        }

    @Override
    public int execute ( int row, int column, EcuDataHandler dataReceiver, ScratchPad scratchPad, ArrayList<Object> args )
        {
        // Ignores the receiver, the scratch pad and args, and returns 0, the same code the other
        // tasks here use for success.
        return 0;
        }

    @Override
    public boolean isComplete (  )
        {
        return false;
        }

    }
