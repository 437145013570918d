/*
 * Each run checks that the hardware is connected, resets the progress lists from scratch pad slot
 * 9 when present, gathers the module names to start and starts each in turn, dropping those that
 * fail. Module lookup goes through the inherited resolveModule, and the start itself is the static
 * startComModule, which takes the manager and session as arguments. The run fails with 1 only when
 * no name survives.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.VATFunctions.VCI.init.ModuleErrorLists;
import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ModuleView;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SystemLocator;

import java.util.ArrayList;

/**
 * This instruction may be used to start communication with multiple modules.
 */
public class MultiEcuStartComInstruction extends VciModuleInstruction implements EcuTask
{

   private static final int STATUS_OK=0;

   /**
    * Read once in the constructor from scratch pad slot 9; may be null, in which case no reset
    * happens.
    */
   private ModuleErrorLists progress;

   private ArrayList<String> moduleNames=new ArrayList<String>();

   public MultiEcuStartComInstruction() {
   }

   public MultiEcuStartComInstruction( int inId, int inIndex, EcuDataHandler inDataHandler, ScratchPad inScratchPad,
         ArrayList<Object> inParameterSet )
   {
      super( inId, inIndex, inDataHandler, inScratchPad, inParameterSet );

      progress=( ModuleErrorLists ) scratchPad.getState( 9 );
   }

   private void collectModuleNames()
   {
      moduleNames.clear();

      // When the manager already has a first module, only the name "*" is tried.
      if ( vci.getFirstModule() != null )
      {
         moduleNames.add( "*" );

         return;
      }

      if ( "Example Suite".compareTo( "PartnerCloud" )==0 )
      {
         /**
          * Add the module of the selected system and the selected modules.
          */
         if ( vehicle.activeModule==null || vehicle.pendingItems.size()<=0 )
         {
            moduleNames.add( "*" );
         }
         else
         {
            // The located system's caption goes first, followed by each pending item's symbol in
            // order; a null lookup just leaves the caption out.
            ModuleView sysNode=SystemLocator.findSystemTypeDef( ( ActionSelectNavigator ) scratchPad
                  .getState( 2 ), vehicle );

            if ( sysNode != null )
            {
               moduleNames.add( sysNode.info.caption );
            }

            for ( int i=0; i<vehicle.pendingItems.size(); i++ )
               moduleNames.add( vehicle.pendingItems.get( i ).symbol );
         }
      }
      else
      {

         // Excluded pending modules are skipped; the others keep their list order.
         for ( int i=0; i<vci.pendingModules.size(); i++ )
         {
            if ( !vci.pendingModules.get( i ).excluded )
               moduleNames.add( vci.pendingModules.get( i ).ecuName );
         }

      }
   }

   @Override
   public int execute( int inId, int inIndex, EcuDataHandler inDataHandler, ScratchPad inScratchPad,
         ArrayList<Object> InParameterSet )
   {
      if ( errorCode != 0 )
      {
         return errorCode;
      }

      // Bit value 4 of stateFlags must be set; otherwise nothing is started and 554 is returned.
      if ( ( vci.stateFlags&4 )==0 )
      {
         logger.log( inId, inIndex, "State Machine Error: Hardware is not connected" );

         return 554;
      }

      if ( progress != null )
         progress.resetCurrent( true );

      collectModuleNames();

      int status;
      int returnStatus=0;

      // modules that fail to start are dropped from the list
      for ( int i=0; i<moduleNames.size(); i++ )
      {
         // After a removal, i-- makes the next pass look at the name that slid into slot i: with
         // A, B, C and B failing, C is still tried.
         status=startCommunication( moduleNames.get( i ) );

         if ( status != 0 )
         {
            logger.log( inId, inIndex, "Failed multi ecu start com for module: " + moduleNames.get( i ) + " rc: "
                  + Integer.toString( status ) );
            moduleNames.remove( i );
            i--;
         }
      }

      if ( moduleNames.size()==0 )
      {
         logger.log( inId, inIndex, "All modules in multi ecu start com failed to com" );

         return 1;
      }

      // Stays 0 while at least one module started, even if others failed.
      return returnStatus;
   }

   private int startCommunication( String inModuleName )
   {
      moduleName=inModuleName;

      // A missing module sets errorCode to 493. It is cleared after being returned so that later
      // names and later runs are not affected.
      resolveModule();

      if ( errorCode != 0 )
      {
         int resolveStatus=errorCode;
         errorCode=0;
         return resolveStatus;
      }

      // The transport is pointed at this instruction's outputSet before it is configured.
      module.parent.transport.stateMachine=outputSet;

      return startComModule( vci, module, scratchPad, stringTable, scratchPad );
   }

   public static int startComModule( ModuleManager inVci, EcuSession inModule, ScratchPad inContext,
         ScratchPad inScratch, ScratchPad inRoot )
   {

      // The session is registered as first module and bit value 2 of stateFlags is set before any
      // configuration, so both hold even when configure fails.
      inVci.setFirstModule( inModule );

      inVci.stateFlags|=2;

      int status=0;

      // Bit value 1 in the session flags marks a configured module, so an already started session
      // skips configure and reports 0.
      if ( ( inModule.flags&1 )==0 )
      {
         inModule.parent.transport.setScratchPads( inContext, inScratch, inRoot );
         status=inModule.parent.transport.configure( new Request( inModule.moduleId ) );
      }

      // A failed configure clears bit 1 so the next run tries again; flags 0 and status 5 leave
      // flags at 0 and return 5.
      if ( status==0 )
         inModule.flags|=1;
      else
         inModule.flags&=~1;

      return status;
   }

   @Override
   public EcuTask create( int inId, int inIndex, EcuDataHandler inDataHandler, ScratchPad inScratchPad,
         ArrayList<Object> inParameterSet )
   {
      return new MultiEcuStartComInstruction( inId, inIndex, inDataHandler, inScratchPad, inParameterSet );
   }

   @Override
   public String getDescription()
   {
      return "MultiEcuStartCom";
   }

}
