/*
 * Once a session name has been set on the shared SessionManager, this task decodes that name with
 * the scratch pad's SPDecoder, queues it as a pending file and marks the session active again. The
 * constructor takes the NavigationModel from the scratch pad. Before decoding, execute points that
 * model's listener at the current node of the ActionSelectNavigator and selects index 1. A return
 * of 1 means no name is waiting yet, and 2 means a required object is absent from the scratch pad.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.Kernel.navigation.NavigationModel;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class DeleteOptionTypeCommand extends BaseFunction implements EcuTask
    {

    /**
     * Comes from scratch pad slot 48 in the constructor; each successful execute changes its
     * listener and selection.
     */
    protected NavigationModel sessionState;

    private static final int RESULT_NOT_READY = 1;
    private static final int RESULT_MISSING_DEPENDENCY = 2;

    public DeleteOptionTypeCommand (  )
        {

        }

    public DeleteOptionTypeCommand ( int checksum_match, int res, EcuDataHandler receiver, ScratchPad context, ArrayList<Object> args )
        {
        super ( checksum_match, res, receiver, context, args );

        // Read only once here; execute uses it without a null check, so it relies on slot 48
        // holding a NavigationModel when the task is built.
        sessionState = (NavigationModel)scratchPad.getState ( 48 );

        }

    @Override
    public EcuTask create ( int row, int column, EcuDataHandler dataReceiver, ScratchPad scratchPad, ArrayList<Object> args )
        {
        return new DeleteOptionTypeCommand ( row, column, dataReceiver, scratchPad, args );
        }

    @Override
    public String getDescription (  )
        {
        return "DeleteOptionTypeFromSessionManager";
        }

    @Override
    public int execute ( int row, int column, EcuDataHandler dataReceiver, ScratchPad scratchPad, ArrayList<Object> args )
        {

        // Both lookups use the scratch pad stored at construction, not the one passed to execute.
        SessionManager sessionManager = (SessionManager)this.scratchPad.getState ( 59 );
        SPDecoder decoder = (SPDecoder)this.scratchPad.getState ( 19 );

        if ( sessionManager == null )
            {
            logger.logError ( row, column, "Missing SessionManager on scratch pad." );
            return RESULT_MISSING_DEPENDENCY;
            }

        if ( decoder == null )
            {
            logger.logError ( row, column, "Missing SPDecode on scratch pad." );
            return RESULT_MISSING_DEPENDENCY;
            }

        // A null name means nothing has been requested yet, so 1 is returned and no state is
        // changed.
        if ( sessionManager.sessionName == null )
            {
            return RESULT_NOT_READY;
            }

        // Slot 2 must hold an ActionSelectNavigator; its current node becomes the model's
        // listener.
        sessionState.listener = ((ActionSelectNavigator)scratchPad.getState ( 2 )).currentNode;
        sessionState.selectedIndex = 1 ;

        decoder.decodeByName ( sessionManager.sessionName );

        // Clearing the name after queueing it makes a second execute return RESULT_NOT_READY until
        // a new name is set, so each name is decoded and queued once.
        sessionManager.pendingFiles.add ( sessionManager.sessionName );

        // done
        sessionManager.sessionName = null;
        sessionManager.sessionActive = true;

        return 0;
        }

    @Override
    public boolean isComplete (  )
        {
        // Always false, so the task never reports itself finished.
        return false;
        }

    }
