/*
 * Runs VCI slot 1 on the data module with the step and line numbers and returns that result
 * directly, without checking errorCode. Each call runs the slot again, and isComplete always
 * reports false.
 */
package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class InstStartPIDsStream extends ModuleDataBase implements EcuTask
{
   public InstStartPIDsStream()
   {
   }

   public InstStartPIDsStream( int i, int j, EcuDataHandler ecuData, ScratchPad scratchPad, ArrayList< Object > objList )
   {
      super( i, j, ecuData, scratchPad, objList );
   }

   @Override
   public EcuTask create( int i, int j, EcuDataHandler ecuData, ScratchPad scratchPad, ArrayList< Object > objList )
   {
      return new InstStartPIDsStream( i, j, ecuData, scratchPad, objList );
   }

   @Override
   public int execute( int i, int j, EcuDataHandler ecuData, ScratchPad scratchPad, ArrayList< Object > objList )
   {
      // Whatever code slot 1 returns goes straight back to the caller.
      return vci.runSlot( 1, dataModule, i, j );
   }

   @Override
   public String getDescription()
   {
      return "InstStartPIDsStream";
   }

   @Override
   public boolean isComplete()
   {
      return false;
   }
}
