/*
 * Runs only after the checks made by VciModuleInstruction's constructor and asks each pending
 * module's parent transport for its flag status; isComplete always reports false.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Checks every pending module for VCI error messages and returns the
 * last non zero status, or zero when none reported one.
 */
public class ErrorMessageCheckInstruction extends VciModuleInstruction implements EcuTask
{
   public ErrorMessageCheckInstruction()
   {
   }

   public ErrorMessageCheckInstruction( int inId, int inIndex, EcuDataHandler inDataHandler,
         ScratchPad inScratchPad, ArrayList<Object> inParameterSet )
   {
      // Flag 1 goes through to BaseFunction; a missing module manager leaves errorCode at 494.
      super( inId, inIndex, inDataHandler, inScratchPad, inParameterSet, 1 );
   }

   @Override
   public int execute( int inId, int inIndex, EcuDataHandler inDataHandler, ScratchPad inScratchPad,
         ArrayList<Object> inParameterSet )
   {
      // Returning here keeps the loop from touching vci when construction found no module manager.
      if ( errorCode != 0 )
      {
         return errorCode;
      }

      int status=0;
      int returnVal=0;

      // Every module is asked, even after a non-zero status; a later non-zero status replaces an
      // earlier one, so statuses 0, 7, 3 give 3 and an empty list gives 0.
      for ( int i=0; i<vci.pendingModules.size(); i++ )
      {
         status=vci.pendingModules.get( i ).parent.transport.getFlagStatus();

         if ( status != 0 )
            returnVal=status;
      }

      return returnVal;
   }

   @Override
   public EcuTask create( int inId, int inIndex, EcuDataHandler inDataHandler, ScratchPad inScratchPad,
         ArrayList<Object> inParameterSet )
   {
      return new ErrorMessageCheckInstruction( inId, inIndex, inDataHandler, inScratchPad, inParameterSet );
   }

   @Override
   public String getDescription()
   {
      return "InstVCIErrorMessageCheck";
   }

   @Override
   public boolean isComplete()
   {
      return false;
   }
}
