/*
 * Runs the module manager's pending configurations and, whatever their status, moves the power
 * managed VCI from scratch pad slot 47 out of state 2 into state 1.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class StopComInstruction extends VciModuleInstruction implements EcuTask
{

   private PowerManagedVci powerVci;

   public StopComInstruction() {
   }

   public StopComInstruction( int inId, int inIndex, EcuDataHandler inDataHandler, ScratchPad inScratchPad,
         ArrayList<Object> inParameterSet )
   {
      super( inId, inIndex, inDataHandler, inScratchPad, inParameterSet );

      // Read once here; it must be present by the time execute runs, since execute reads its state
      // without a check.
      powerVci=(PowerManagedVci) scratchPad.getState( 47 );
   }

   @Override
   public int execute( int inId, int inIndex, EcuDataHandler inDataHandler, ScratchPad inScratchPad,
         ArrayList<Object> inParameterSet )
   {
      if ( errorCode != 0 )
         return errorCode;

      int status=vci.runPendingConfigs();

      // Only state 2 changes; any other state is left as it is, and the configuration status is
      // returned either way.
      if ( powerVci.state==2 )
         powerVci.state=1;

      return status;
   }

   @Override
   public boolean isComplete()
   {
      return false;
   }

   @Override
   public EcuTask create( int inId, int inIndex, EcuDataHandler inDataHandler, ScratchPad inScratchPad,
         ArrayList<Object> inParameterSet )
   {
      return new StopComInstruction( inId, inIndex, inDataHandler, inScratchPad, inParameterSet );
   }

   @Override
   public String getDescription()
   {
      return "InstStopCom";
   }

}
