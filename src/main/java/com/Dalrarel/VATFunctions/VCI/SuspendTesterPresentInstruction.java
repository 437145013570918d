/*
 * Suspend variant of MultiModuleInstruction: it only passes SUSPEND_ACTION, so each run calls
 * pauseProtocol on the transport of every session found for the listed modules.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class SuspendTesterPresentInstruction extends MultiModuleInstruction implements EcuTask
{
   public SuspendTesterPresentInstruction()
   {
   }

   public SuspendTesterPresentInstruction( int inId, int inIndex, EcuDataHandler inDataHandler,
         ScratchPad inScratchPad, ArrayList<Object> inParameterSet )
   {
      super( inId, inIndex, inDataHandler, inScratchPad, inParameterSet, SUSPEND_ACTION );
   }

   @Override
   public EcuTask create( int inId, int inIndex, EcuDataHandler inDataHandler, ScratchPad inScratchPad,
         ArrayList<Object> inParameterSet )
   {
      // A new instance resolves its modules again from the given arguments.
      return new SuspendTesterPresentInstruction( inId, inIndex, inDataHandler, inScratchPad, inParameterSet );
   }

   @Override
   public String getDescription()
   {
      return "InstSuspendTP";
   }
}
