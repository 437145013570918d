/*
 * Collects sessions once in the constructor, then on each run either pauses the protocol or starts
 * messages on every collected session's transport, depending on action. Subclasses choose the
 * action by passing SUSPEND_ACTION or RESUME_ACTION.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public abstract class MultiModuleInstruction extends VciModuleInstruction implements com.Dalrarel.core.EcuTask
{
   protected static final int SUSPEND_ACTION   =0;
   protected static final int RESUME_ACTION    =1;
   protected static final int DEFAULT_ACTION   = RESUME_ACTION;

   /**
    * Holds only sessions that were found; a name with no session is left out.
    */
   private ArrayList<EcuSession> modules = new ArrayList<EcuSession>();

   protected int action;

   public MultiModuleInstruction()
   {

   }

   public MultiModuleInstruction( int inId, int inIndex, EcuDataHandler inDataHandler, ScratchPad inScratchPad,
         ArrayList<Object> inParameterSet, int inAction )
   {
      super( inId, inIndex, inDataHandler, inScratchPad, inParameterSet );
      this.action=inAction;
      EcuSession curModule;

      ArrayValue moduleList = null;
      int numModules=1;

      // With a data handler, argument 1 lists the module names; without one, a single lookup uses
      // the current moduleName.
      if ( inDataHandler != null )
      {
         moduleList=( ArrayValue ) ( ( ValueSet ) inDataHandler ).values.get( 1 );
         numModules=moduleList.items.size();
      }

      for ( int i=0; i<numModules; i++ )
      {
         curModule=null;
         if ( moduleList==null )
         {
            curModule=resolveModule();
         }
         else
         {
            curModule=resolveModule( ( ( StringValue ) moduleList.items.get( i ) ).value );
         }

         // A miss also leaves errorCode 493, so execute returns it and no collected session is
         // touched.
         if ( curModule!=null )
         {
            modules.add( curModule );
         }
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

      for ( int i=0; i<modules.size(); i++ )
      {
         // Any action other than SUSPEND_ACTION starts messages.
         if ( action==SUSPEND_ACTION )
            modules.get( i ).parent.transport.pauseProtocol();
         else
            // action==RESUME_ACTION
            modules.get( i ).parent.transport.startMessages();
      }

      return 0;
   }

   @Override
   public boolean isComplete()
   {
      return false;
   }
}
