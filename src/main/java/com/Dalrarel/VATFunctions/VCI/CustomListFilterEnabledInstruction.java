/*
 * Reports whether the list kept in state slot 5 of a scratch pad, which arrives as the first
 * parameter of each run, has a default item: execute returns 1 when findDefaultItem gives an
 * object and 0 otherwise, and create builds a new instance from the same arguments.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpDataList;

import java.util.ArrayList;

public class CustomListFilterEnabledInstruction extends BaseFunction implements EcuTask
{

   public CustomListFilterEnabledInstruction() {
   }

   public CustomListFilterEnabledInstruction( int inId, int inIndex, EcuDataHandler inDataHandler,
         ScratchPad inScratchPad, ArrayList<Object> inParameterSet )
   {
      super( inId, inIndex, inDataHandler, inScratchPad, inParameterSet );
   }

   @Override
   public int execute( int inId, int inIndex, EcuDataHandler inDataHandler, ScratchPad inScratchPad,
         ArrayList<Object> InParameterSet )
   {
      // The cast result is stored in the inherited stringTable field, replacing whatever the
      // constructor left there.
      stringTable=( ScratchPad ) InParameterSet.get( 0 );

      SpDataList spDataList;

      spDataList=( SpDataList ) stringTable.getState( 5 );
      // No stored list gives 0, the same answer as a list without a default item.
      if ( spDataList==null )
      {
         return 0;
      }

      if ( spDataList.findDefaultItem() != null )
      {
         return 1;
      }

      return 0;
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
      return new CustomListFilterEnabledInstruction( inId, inIndex, inDataHandler, inScratchPad, inParameterSet );
   }

   @Override
   public String getDescription()
   {
      return "IsCustomListFilterEnabled";
   }

}
