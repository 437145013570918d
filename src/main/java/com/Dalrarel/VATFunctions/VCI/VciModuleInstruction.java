/*
 * Base for instructions that work on modules: the constructor fetches the module manager from
 * state slot 0 of stringTable, and the resolve methods look up a session by name into the shared
 * module field, recording failures in errorCode for execute to return.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.Component2;
import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class VciModuleInstruction extends BaseFunction implements Component2
{
   public ModuleManager vci;
   protected String moduleName="";
   public EcuSession module=null;

   public VciModuleInstruction()
   {

   }

   public VciModuleInstruction( int inId, int inIndex, EcuDataHandler inDataHandler, ScratchPad inScratchPad,
         ArrayList<Object> inParameterSet )
   {
      this( inId, inIndex, inDataHandler, inScratchPad, inParameterSet, 0 );
   }

   public VciModuleInstruction( int inId, int inIndex, EcuDataHandler inDataHandler, ScratchPad inScratchPad,
         ArrayList<Object> inParameterSet, int inFlags )
   {
      super( inId, inIndex, inDataHandler, inScratchPad, inParameterSet, inFlags );
      vci=( ModuleManager ) stringTable.getState( 0 );
      // 494 is set but construction goes on.
      if ( vci==null )
      {
         logger.log( inId, inIndex, "Missing Init Modules function" );
         errorCode=494;
      }
   }

   protected EcuSession resolveModule()
   {
      // Each call overwrites module and moduleName, so after several lookups they hold the last
      // one; a later success does not clear an earlier 493.
      module=vci.getModuleByName( moduleName );

      if ( module==null )
      {
         logger.log( id, index, "Could NOT FOUND Module: " + moduleName );
         errorCode=493;
      }

      return module;
   }

   protected EcuSession resolveModuleAt( int inParameterIndex )
   {
      // Reads the name from args, not from the data handler passed to the subclass constructor.
      moduleName=( ( StringValue ) ( ( ValueSet ) args ).values.get( inParameterIndex ) ).value;
      return resolveModule();
   }

   protected EcuSession resolveModule( String inModuleName )
   {
      moduleName=inModuleName;
      return resolveModule();
   }
}
