/*
 * Resets the data module and the VCI, then activates the current layout taken from the scratch
 * pad. It returns the constructor's error code instead when that code is non-zero, and otherwise
 * returns 0.
 */
package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class InstResetDSE extends ModuleDataBase implements EcuTask
{
   private LayoutCollection layouts;

   public InstResetDSE()
   {
   }

   public InstResetDSE( int i, int j, EcuDataHandler ecuData, ScratchPad scratchPad, ArrayList< Object > objList )
   {
      super( i, j, ecuData, scratchPad, objList );
      // Read once at construction; execute calls it on every run without a null check.
      layouts = ( LayoutCollection ) this.scratchPad.getState( 28 );
   }

   @Override
   public EcuTask create( int i, int j, EcuDataHandler ecuData, ScratchPad scratchPad, ArrayList< Object > objList )
   {
      return new InstResetDSE( i, j, ecuData, scratchPad, objList );
   }

   @Override
   public int execute( int i, int j, EcuDataHandler ecuData, ScratchPad scratchPad, ArrayList< Object > objList )
   {
      if ( errorCode != 0 )
         return errorCode;
      
      // The data module is reset before the VCI, and both are reset before the layout is
      // activated.
      dataModule.reset();
      vci.reset();
      layouts.activateCurrentLayout();
      return 0;
   }

   @Override
   public String getDescription()
   {
      return "InstResetDSE";
   }

   @Override
   public boolean isComplete()
   {
      return false;
   }
}
