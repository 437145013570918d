/*
 * Runs a group of single parameter-store steps built from one script array as one instruction.
 * Each array element becomes an InstStoreParamSingle, and the PIDs of each single are collected
 * into pids at construction. reset and getValue are forwarded to every single, and validate hands
 * the collected PIDs to the caller.
 */
package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.ValueSource;
import com.Dalrarel.script.ArrayValue;

import java.util.ArrayList;

public class InstStoreParam extends BaseFunction implements EcuTask, ValueSource 
{
   public ArrayList< InstStoreParamSingle > singles;
   public ArrayList< ConversionItem > pids;

   public InstStoreParam()
   {
      singles = new ArrayList< InstStoreParamSingle >();
      pids = new ArrayList< ConversionItem >();
   }

   public InstStoreParam( int i, int j, EcuDataHandler ecuData, ScratchPad scratchPad, ArrayList< Object > objList )
   {
      super( i, j, ecuData, scratchPad, objList, 1 );
      singles = new ArrayList< InstStoreParamSingle >();
      pids = new ArrayList< ConversionItem >();

      outputSet.addHook( this );
      
      ArrayValue list = ( ArrayValue ) ecuData;
      
      for ( int i1 = 0; i1 < list.items.size(); i1 ++ )
      {
         InstStoreParamSingle param = new InstStoreParamSingle( i, j, list.items.get( i1) , scratchPad, objList );
         // A single with a non-zero errorCode adds no PIDs here.
         param.validate( pids );
         this.singles.add( param );
      }

   }

   @Override
   public void reset()
   {
      for ( int i = 0; i < singles.size(); i++ )
         singles.get( i ).reset();
   }

   @Override
   public int getValue()
   {
      for ( int j = 0; j < singles.size(); j++ )
         singles.get( j ).getValue();
      
      // The singles' results are ignored, and getValue returns 0 in every case.
      return 0;
   }

   @Override
   public int execute( int i, int j, EcuDataHandler ecuData, ScratchPad scratchPad, ArrayList< Object > objList )
   {
      int returnValue = 0;
      int result = 0;
      
      // All singles run even after one fails. Example: results 0, 503, 0 return 503, while 502
      // then 503 return 503.
      for ( int j2 = 0; j2 < singles.size(); j2++ )
      {
         result = singles.get( j2).execute( i, j, ecuData, scratchPad, objList );

         if ( result != 0 )
            returnValue = result;
      }

      return returnValue;
   }

   @Override
   public EcuTask create( int i, int j, EcuDataHandler ecuData, ScratchPad scratchPad, ArrayList< Object > objList )
   {
      return new InstStoreParam( i, j, ecuData, scratchPad, objList );
   }

   @Override
   public String getDescription()
   {
      return "InstStoreParam";
   }

   @Override
   public boolean isReady()
   {
      return true;
   }

   @Override
   public int validate( ArrayList< ConversionItem > list )
   {
      // Only this object's own errorCode is checked; errors inside the singles do not stop the
      // PIDs being reported.
      if ( errorCode != 0 )
         return errorCode;
      
      for ( int i = 0; i < pids.size(); i++ )
         list.add( pids.get( i ) );
      
      return 0;
   }
}
