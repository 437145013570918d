/*
 * Sends a read request to a resolved module whose rows and cols come from integer arguments 0 and
 * 1, whose ids are recomputed from expression strings on each run, and whose inputs and outputs
 * are string parameters named in arguments 4 and 5. Two cols values, 1000 and 1001, skip the
 * module and answer from the drive cycle object at state slot 2 instead. Lookups happen once in
 * the constructor; execute only evaluates, fills and sends.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.VCI.request.ReadRequest;
import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ModuleIdInstruction extends VciModuleInstruction implements EcuTask
{
   public static final int ARG_INDEX_0=0;
   public static final int ARG_INDEX_1=1;
   public static final int ARG_INDEX_2=2;
   public static final int ARG_INDEX_3=3;
   public static final int ARG_INDEX_4=4;
   public static final int ARG_INDEX_5=5;

   /**
    * cols values that select the drive cycle path in execute: 1000 asks for the id of moduleName,
    * 1001 for the ECU id.
    */
   private static final int SOURCE_MODULE_NAME=1000;
   private static final int SOURCE_ECU_ID=1001;

   private ReadRequest request=new ReadRequest();
   /**
    * Argument 3: expression texts, evaluated in order into request.ids by every execute.
    */
   private ArrayValue valueExpressions;

   public ModuleIdInstruction()
   {

   }

   public ModuleIdInstruction( int inId, int inIndex, EcuDataHandler inDataHandler, ScratchPad inScratchPad,
         ArrayList<Object> inParameterSet )
   {
      super( inId, inIndex, inDataHandler, inScratchPad, inParameterSet, 1 );

      // Argument 2 names the module; a miss sets errorCode 493 but the remaining arguments are
      // still read.
      resolveModuleAt( ARG_INDEX_2 );

      request.rows=( ( IntValue ) ( ( ValueSet ) inDataHandler ).values.get( ARG_INDEX_0 ) ).value;
      request.cols=( ( IntValue ) ( ( ValueSet ) inDataHandler ).values.get( ARG_INDEX_1 ) ).value;

      this.valueExpressions=( ArrayValue ) ( ( ValueSet ) inDataHandler ).values.get( ARG_INDEX_3 );
      ArrayValue stringParameters=( ArrayValue ) ( ( ValueSet ) inDataHandler ).values.get( ARG_INDEX_4 );

      String paramName="";
      StringParameter targetParam;

      // request.id is not assigned when the lookup failed; execute returns 493 before the request
      // is used.
      if ( module!=null )
      {
         request.id=module.moduleId;
      }

      for ( int i=0; i<stringParameters.items.size(); i++ )
      {
         paramName=( ( StringValue ) stringParameters.items.get( i ) ).value;

         targetParam=StringParameter.findString( paramName, inScratchPad, stringTable, scratchPad );

         // A missing input or output name sets 520 and returns, leaving the parameter lists short;
         // execute then returns 520 without using them.
         if ( targetParam==null )
         {
            logger.log( inId, inIndex, "Could NOT FOUND String Parameter: " + paramName );
            errorCode=520;
            return;
         }

         request.inputs.add( targetParam );
      }

      ArrayValue outputParameters=( ArrayValue ) ( ( ValueSet ) inDataHandler ).values.get( ARG_INDEX_5 );

      for ( int i=0; i<outputParameters.items.size(); i++ )
      {
         paramName=( ( StringValue ) outputParameters.items.get( i ) ).value;

         targetParam=StringParameter.findString( paramName, inScratchPad, stringTable, scratchPad );

         if ( targetParam==null )
         {
            logger.log( inId, inIndex, "Could NOT FOUND String Parameter: " + paramName );
            errorCode=520;
            return;
         }

         request.outputs.add( targetParam );
      }
   }

   @Override
   public int execute( int inId, int inIndex, EcuDataHandler inDataHandler, ScratchPad inScratchPad,
         ArrayList<Object> inParameterSet )
   {
      if ( errorCode != 0 )
      {
         return errorCode;
      }

      // ids is rebuilt from scratch on each run so values from earlier runs do not pile up.
      request.ids.clear();
      int currentValue;

      for ( int i=0; i<valueExpressions.items.size(); i++ )
      {
         evaluator.setExpression( ( ( StringValue ) valueExpressions.items.get( i ) ).value );
         currentValue=( int ) evaluator.evaluate();

         if ( evaluator.errorCode != 0 )
         {
            // Storing the evaluator's code in errorCode makes it stick: this and every later
            // execute of the object returns it immediately.
            errorCode=evaluator.errorCode;
            return errorCode;
         }

         request.ids.add( new Integer( currentValue ) );
      }

      /**
       * These modes are answered from the drive cycle object, not the module.
       */
      if ( request.cols==SOURCE_ECU_ID || request.cols==SOURCE_MODULE_NAME )
      {
         DriveCycleInfo driveCycleInfo=( DriveCycleInfo ) stringTable
               .getState( 2 );

         /**
          * The result stays zero if there is no drive cycle object.
          */
         int mode=0;

         // With a drive cycle object, cols 1001 reads getEcuId and cols 1000 reads getModuleId for
         // moduleName; the number is written as decimal text into the first output, so 7 becomes
         // "7", and argument 5 must name at least one output for this path.
         if ( driveCycleInfo != null )
         {
            if ( request.cols==SOURCE_ECU_ID )
            {
               mode=driveCycleInfo.getEcuId();
            }
            else
            {
               mode=driveCycleInfo.getModuleId( moduleName );
            }
         }

         /**
          * Copy the result into the first output parameter.
          */
         request.outputs.get( 0 ).setValue( mode + "" );

         return 0;
      }

      // module is non-null here, since a failed lookup leaves a non-zero errorCode that returns at
      // the top.
      return module.parent.transport.applyHardwareSettings( request );

   }

   @Override
   public EcuTask create( int inId, int inIndex, EcuDataHandler inDataHandler, ScratchPad inScratchPad,
         ArrayList<Object> inParameterSet )
   {
      return new ModuleIdInstruction( inId, inIndex, inDataHandler, inScratchPad, inParameterSet );
   }

   @Override
   public String getDescription()
   {
      return "InstVCIModuleID";
   }

}
