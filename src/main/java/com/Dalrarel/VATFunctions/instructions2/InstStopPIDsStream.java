/*
 * Runs VCI slot 2 on the data module with the step and line numbers and returns that result
 * directly, without checking errorCode. InstPreparePIDsToStream also runs slot 2, just before slot
 * 0.
 */
package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class InstStopPIDsStream extends ModuleDataBase implements EcuTask
{
   public InstStopPIDsStream()
   {
   }

   public InstStopPIDsStream( int i, int j, EcuDataHandler ecuData, ScratchPad scratchPad, ArrayList< Object > objList )
   {
      super( i, j, ecuData, scratchPad, objList );
   }

   @Override
   public EcuTask create( int i, int j, EcuDataHandler ecuData, ScratchPad scratchPad, ArrayList< Object > objList )
   {
      return new InstStopPIDsStream( i, j, ecuData, scratchPad, objList );
   }

   @Override
   public int execute( int i, int j, EcuDataHandler ecuData, ScratchPad scratchPad, ArrayList< Object > objList )
   {
      // Whatever code slot 2 returns goes straight back to the caller.
      return vci.runSlot( 2, dataModule, i, j );
   }

   @Override
   public String getDescription()
   {
      return "InstStopPIDsStream";
   }

   @Override
   public boolean isComplete()
   {
      return false;
   }
}
