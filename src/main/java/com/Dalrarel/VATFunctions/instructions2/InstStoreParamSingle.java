/*
 * Evaluates one script expression and stores the result in a parameter. Construction resolves the
 * target parameter from element 0, sets the expression from element 1, and resolves the PIDs
 * listed in element 4 through the module registry, creating a history cursor when any are listed.
 * execute either evaluates the plain expression, or reads the latest samples and feeds each PID's
 * first sample in as a variable before evaluating. The restart flag, set by reset and getValue,
 * makes the next execute unlock all cursor entries first. resolveDouble adds _S_FCODES and
 * _M_TIMEDIF on top of the base names.
 */
package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.HistoryCursor;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.core.ValueSource;
import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.BoolValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.Kernel.EvalContext;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class InstStoreParamSingle extends BaseFunction implements EcuTask, ValueSource 
{
   /**
    * Stays null when no PIDs are listed, and execute takes the plain-expression path in that case.
    */
   public HistoryCursor cursor;
   private ArrayList< ConversionItem > pids;
   /**
    * Starts true, so the first execute with a cursor unlocks all entries.
    */
   private boolean restart;
   private ParameterValue target;
   /**
    * Caches string parameters per string-table index; grown to fit the expression's strings.
    */
   private StringParameter[] stringParams;

   private static final int PARAM_INDEX = 0;

   private static final int EXPRESSION_INDEX = 1;

   private static final int PIDS_INDEX = 4;

   public InstStoreParamSingle()
   {
      
      cursor = null;
      pids = null;
      restart = true;
      target = null;
      stringParams = new StringParameter[ 20 ];
   }

   public InstStoreParamSingle( int step, int line, EcuDataHandler ecuData, ScratchPad localPad, ArrayList< Object > objList )
   {
      super( step, line, ecuData, localPad, objList, 1 );
      cursor = null;
      pids = null;
      restart = true;
      target = null;
      stringParams = new StringParameter[ 20 ];

      outputSet.addHook( this );
      initialize( step, line, ecuData );
   }

   @Override
   public boolean isReady()
   {
      return true;
   }

   @Override
   public int validate( ArrayList< ConversionItem > list )
   {
      if ( errorCode != 0 )
      {
         return errorCode;
      }

      // pids is null when no PID list was given, and then nothing is added.
      for ( int i = 0; pids != null && i < pids.size(); i++ )
      {
         list.add( pids.get( i ) );
      }

      return 0;
   }

   @Override
   public int resolveDouble( String s, ArrayList< Double > list, BoolValue bool, EvalContext context )
   {
      // Writes the stored drive-cycle code count into bool, or 0.0 when no info is stored, and
      // returns 0.
      if ( s.compareTo( "_S_FCODES" ) == 0 )
      {
         DriveCycleInfo info;
         info = ( DriveCycleInfo ) stringTable.getState( 2 );

         if ( info != null )
         {
            bool.value = info.getCodeCount();
         }
         else
         {
            bool.value = 0.0D;
         }

         return 0;
      }

      // Any other name starting with an underscore returns 581; names without one go to the base
      // class.
      if ( s.charAt( 0 ) == '_' )
      {
         if ( s.compareTo( "_M_TIMEDIF" ) == 0 )
         {
            return computeTimeDifference( list, bool, context );
         }
         else
         {
            return 581;
         }

      }

      return super.resolveDouble( s, list, bool, context );
   }

   @Override
   public void reset()
   {
      restart = true;
   }

   private int computeTimeDifference( ArrayList< Double > list, BoolValue bool, EvalContext context )
   {
      StringParameter firstParam;
      Date firstDate;
      Date secondDate;
      java.text.DateFormat dateFormat;

      // Grows the cache to match the string list, so any valid string index fits. Example: with 20
      // slots and 25 strings, the cache grows to 25.
      if ( stringParams.length < context.strings.size() )
      {
         stringParams = java.util.Arrays.copyOf( stringParams, context.strings.size() );
      }

      String s;
      String s1;

      // With one argument the result is now minus the parsed date, in milliseconds. With two it is
      // the first date minus the second. Any other count leaves bool unchanged and returns 0.
      if ( list.size() == 1 )
      {
         // Arguments arrive as doubles holding string-list indexes, and those indexes are also the
         // cache slots.
         firstParam = stringParams[ list.get( 0 ).intValue() ];

         if ( firstParam == null )
         {
            s = context.strings.get( list.get( 0 ).intValue() );
            firstParam = StringParameter.findString( s, paramTable, stringTable, this.scratchPad );

            if ( firstParam == null )
            {
               logger.log( id, line, "CAN NOT FIND STRING PARAMETER: " + s );
               return 502;
            }

            // The cache lets later calls skip findString for this index.
            stringParams[ list.get( 0 ).intValue() ] = firstParam;
         }

         s = firstParam.getCurrentValue();
         firstDate = null;

         // Parses with the default date-time style and locale.
         dateFormat = DateFormat.getDateTimeInstance();

         try
         {
            firstDate = dateFormat.parse( s );
         }
         catch ( ParseException e )
         {
            logger.log( id, line, "Parameter: " + context.strings.get( list.get( 0 ).intValue() ) + " value, " + s + " is not proper date time format." );
            return 471;
         }

         // Example: a stored time one minute in the past gives about 60000.
         bool.value = new Date().getTime() - firstDate.getTime();

      }
      else if ( list.size() == 2 )
      {
         firstParam = stringParams[ list.get( 0 ).intValue() ];

         if ( firstParam == null )
         {
            firstParam = StringParameter.findString( context.strings.get( list.get( 0 ).intValue() ), paramTable, stringTable, this.scratchPad );

            if ( firstParam == null )
            {
               logger.log( id, line, "CAN NOT FIND STRING PARAMETER: " + context.strings.get( list.get( 0 ).intValue() ) );
               return 502;
            }

            stringParams[ list.get( 0 ).intValue() ] = firstParam;
         }

         s = firstParam.getCurrentValue();

         StringParameter secondParam;
         secondParam = stringParams[ list.get( 1 ).intValue() ];
         if ( secondParam == null )
         {
            secondParam = StringParameter.findString( context.strings.get( list.get( 1 ).intValue() ), paramTable, stringTable, this.scratchPad );

            if ( secondParam == null )
            {
               logger.log( id, line, "CAN NOT FIND STRING PARAMETER: " + context.strings.get( list.get( 1 ).intValue() ) );
               return 502;
            }

            stringParams[ list.get( 1 ).intValue() ] = secondParam;
         }

         s1 = secondParam.getCurrentValue();

         firstDate = null;

         secondDate = null;
         dateFormat = DateFormat.getDateTimeInstance();

         try
         {
            firstDate = dateFormat.parse( s );
         }
         catch ( ParseException e )
         {
            logger.log( id, line, "Parameter: " + context.strings.get( list.get( 0 ).intValue() ) + " value, " + s + " is not proper date time format." );
            return 471;
         }

         try
         {
            secondDate = dateFormat.parse( s1 );
         }
         catch ( ParseException e )
         {
            logger.log( id, line, "Parameter: " + context.strings.get( list.get( 1 ).intValue() ) + " value, " + s1 + " is not proper date time format." );
            return 471;
         }

         // The result is negative when the second date is later than the first.
         bool.value = firstDate.getTime() - secondDate.getTime();
      }

      return 0;
   }

   private void initialize( int step, int line, EcuDataHandler ecuData )
   {
      ModuleRegistry registry;
      String s;
      s = ( ( StringValue ) ( ( ValueSet ) ecuData ).values.get( PARAM_INDEX ) ).value;
      target = ParameterValue.find( s, paramTable, stringTable, this.scratchPad );

      // A missing target sets 502, but the expression and PIDs are still set up.
      if ( target == null )
      {
         logger.log( step, line, "InstStoreParamSingle Parameter NOT found: " + s );
         errorCode = 502;
      }

      s = ( ( StringValue ) ( ( ValueSet ) ecuData ).values.get( EXPRESSION_INDEX ) ).value;
      evaluator.setExpression( s );

      ArrayValue list;
      ValueSet set;
      ConversionItem con;
      String label;
      list = ( ArrayValue ) ( ( ValueSet ) ecuData ).values.get( PIDS_INDEX );

      // An empty list leaves pids and cursor null.
      if ( list.items.size() > 0 )
      {
         registry = ( ModuleRegistry ) stringTable.getState( 1 );

         if ( registry == null )
         {
            logger.log( step, line, "Missing Init Data" );
            errorCode = 505;
            return;
         }

         label = null;
         pids = new ArrayList< ConversionItem >();

         for ( int i = 0; i < list.items.size(); i++ )
         {
            // a bare name entry is looked up without a label
            if ( list.items.get( i ).getMode() == 6 )
            {
               s = ( ( StringValue ) list.items.get( i ) ).value;
               label = null;
            }
            else
            {
               set = ( ValueSet ) list.items.get( i );
               s = ( ( StringValue ) set.values.get( 1 ) ).value;
               label = ( ( StringValue ) set.values.get( 2 ) ).value;
            }

            // Bare names pass a null label.
            con = registry.lookupModule( s, label );

            if ( con == null )
            {
               logger.log( step, line, "CAN NOT FIND PID: " + s );
               errorCode = 501;
               // The first missing PID ends setup, and no cursor is created.
               return;
            }
            pids.add( con );
         }

         // One variable per PID, so variable index pidIndex matches pids.get(pidIndex).
         evaluator.setVariableCount( pids.size() );
         cursor = new HistoryCursor( pids, 0 );
      }
   }

   @Override
   public int getValue()
   {
      // Only arms a restart for the next execute; it always returns 0.
      restart = true;
      return 0;
   }

   @Override
   public int execute( int step, int line, EcuDataHandler ecuData, ScratchPad localPad, ArrayList< Object > objList )
   {
      if ( errorCode != 0 )
      {
         return errorCode;
      }

      Sample data[][];
      double result;
      int pidIndex;

      if ( cursor == null )
      {
         result = evaluator.evaluate();

         // On this path an evaluator error is returned but not stored in errorCode, so the next
         // execute tries again.
         if ( evaluator.errorCode != 0 )
         {
            return evaluator.errorCode;
         }

         target.setValue( result );
         return 0;
      }

      if ( restart )
      {
         restart = false;
         // Unlocks once per restart, not on every execute.
         cursor.unlockAll();
      }

      data = cursor.readAll();

      // With no samples, 503 is returned and nothing is stored, and restart stays false.
      if ( cursor.count == 0 )
      {
         return 503;
      }

      for ( pidIndex = 0; pidIndex < pids.size(); pidIndex++ )
      {
         // Only the first sample of each PID is used.
         cursor.setSample( pidIndex, data[ pidIndex ][ 0 ] );
         evaluator.setVariable( pidIndex, data[ pidIndex ][ 0 ].value );
      }

      result = evaluator.evaluate();

      if ( evaluator.errorCode != 0 )
      {
         // Stored, so every later execute returns this code at once.
         errorCode = evaluator.errorCode;
         return errorCode;
      }

      target.setValue( result );

      return 0;
   }

   @Override
   public EcuTask create( int step, int line, EcuDataHandler ecuData, ScratchPad localPad, ArrayList< Object > objList )
   {
      return new InstStoreParamSingle( step, line, ecuData, localPad, objList );
   }

   @Override
   public String getDescription()
   {
      return "InstStoreParamSingle";
   }
}
