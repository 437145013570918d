/*
 * Script step that closes and reopens the MIOB connection of the power-managed VCI held in
 * scratchpad slot 47. It returns 1 when that slot is empty, 2 when reopening fails, and 0
 * otherwise.
 */
package com.Dalrarel.VATFunctions.VCI.flash;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class ReopenMiobSocket
extends BaseFunction
implements EcuTask
{
    public ReopenMiobSocket()
    {
        super();
    }

    public ReopenMiobSocket( int eventId, int stepId, EcuDataHandler data, ScratchPad scratchPad, ArrayList< Object > configurationData )
    {
        super( eventId, stepId, data, scratchPad, configurationData );
    }

    @Override
    public EcuTask create( int eventId, int stepId, EcuDataHandler data, ScratchPad scratchPad, ArrayList< Object > configurationData )
    {
        return new ReopenMiobSocket( eventId, stepId, data, scratchPad, configurationData );
    }

    @Override
    public int execute( int eventId, int stepId, EcuDataHandler data, ScratchPad scratchPad, ArrayList< Object > configurationData )
    {
        PowerManagedVci powerVci = (PowerManagedVci)scratchPad.getState( 47 );
        if( powerVci == null )
        {
            return 1;
        }
        // The close result is only written to the log; the reopen is attempted whatever close
        // returns.
        int res = powerVci.getMiobConnection().close();
        logger.logError( eventId, stepId, "Error closing MOIB connection: " + res );
        // Any nonzero value from open counts as failure, is logged, and is reported as 2.
        res = powerVci.getMiobConnection().open();
        if( res != 0 )
        {
            logger.logError( eventId, stepId, "Error opening MOIB connection: " + res );
            return 2;
        }
        return 0;
    }

    @Override
    public String getDescription()
    {
        return "ReopenMIOBSocket";
    }

    @Override
    public boolean isComplete()
    {
        return false;
    }
}
