/*
 * Prepares the data module for PID streaming. The constructor turns a script list of name/label
 * pairs into translation keys. execute hands those keys to the data module and sets its mode. It
 * then gathers conversion items from the output states' attachments and from the data module's own
 * list, and marks each unlocked item. Finally it runs VCI slot 2 and then slot 0, and maps an
 * empty result to its own codes.
 */
package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.Kernel.VATFunctionRegistry;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.NamePair;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.MachineState;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpDataList;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.b.fileformat.Catalog;

import java.util.ArrayList;

public class InstPreparePIDsToStream extends ModuleDataBase implements EcuTask
{
   /**
    * Stays null when ecuData is null or the script list is empty; otherwise it is sized to the
    * list and filled in list order.
    */
   private ArrayList< NamePair > pidKeys;
   private ArrayList< ConversionItem > pids;
   private VATFunctionRegistry registry;
   private Catalog catalog;

   private static final int LIST_INDEX = 1;

   private static final int NAME_INDEX = 1;

   private static final int LABEL_INDEX = 2;

   public InstPreparePIDsToStream()
   {
      pidKeys = null;
      // Reused across execute calls; collectPids clears and refills it each time.
      pids = new ArrayList< ConversionItem >();
      
   }

   public InstPreparePIDsToStream( int i, int j, EcuDataHandler ecuData, ScratchPad scratchPad, ArrayList< Object > objList )
   {
      super( i, j, ecuData, scratchPad, objList );
      pidKeys = null;
      pids = new ArrayList< ConversionItem >();
      
      // Fetched before the ecuData null check, so collectPids still has the registry and catalog
      // when no list was given.
      catalog = ( Catalog ) this.scratchPad.getState( 1 );
      registry = ( VATFunctionRegistry ) this.scratchPad.getState( 5 );
      
      if ( ecuData == null )
      {
         return;
      }

      ArrayValue list;
      // Element 1 of the set holds the array; in each item, elements 1 and 2 are the strings that
      // form one pair.
      list = ( ArrayValue ) ( ( ValueSet ) ecuData ).values.get( 1 );

      ValueSet set;
      for ( int i1 = 0; i1 < list.items.size(); i1++ )
      {
         set = ( ValueSet ) list.items.get( i1 );
         
         // Created lazily, so an empty list leaves pidKeys null, and that null is what
         // setTranslations receives.
         if ( pidKeys == null )
         {
            pidKeys = new ArrayList< NamePair >( list.items.size() );
         }

         pidKeys.add( new NamePair( ( ( StringValue ) set.values.get( 1 ) ).value, ( ( StringValue ) set.values.get( 2 ) ).value ) );
      }

      
   }

   private void collectPids()
   {
      pids.clear();

      MachineState mSt;

      for ( int i1 = 0; i1 < outputSet.states.size(); i1++ )
      {
         mSt = outputSet.states.get( i1 );

         // Skips disabled slots, and also locked slots whose state has no data node.
         if ( !registry.isSlotEnabled( mSt.functionOffset ) || ( registry.isSlotLocked( mSt.functionOffset ) && mSt.dataNode == null ) )
         {
            continue;
         }

         // The attachment is built once per state and kept on it, so later calls only validate it
         // again; the label is recorded at the same moment.
         if ( mSt.attachment == null )
         {
            mSt.attachment = registry.runSlot( mSt.functionOffset, id, mSt.stateNumber, mSt.dataNode, paramTable, dataList );
            mSt.functionName = catalog.getLabel( mSt.functionOffset );

         }

         if ( mSt.attachment != null )
         {
            // validate appends the attachment's items into pids.
            mSt.attachment.validate( pids );
         }

      }

      // The data module's own items go after all attachment items; a null data list adds nothing.
      for ( int i2 = 0 ; dataModule.getDataList()!= null && i2 < dataModule.getDataList().objects.size(); i2 ++ )
         pids.add( dataModule.getDataList().objects.get( i2) );
      
      
   }

   @Override
   public EcuTask create( int i, int j, EcuDataHandler ecuData, ScratchPad scratchPad, ArrayList< Object > objList )
   {
      return new InstPreparePIDsToStream( i, j, ecuData, scratchPad, objList );
   }

   @Override
   public int execute( int i, int j, EcuDataHandler ecuData, ScratchPad scratchPad, ArrayList< Object > objList )
   {
      if ( errorCode != 0 )
      {
         return errorCode;
      }
      int i1;

      dataModule.setTranslations( pidKeys );
      dataModule.setMode( 4 );
      collectPids();
      ConversionItem con;
      for ( int i2 = 0; i2 < pids.size(); i2++ )
      {
         con = pids.get( i2 );
         // Locked items are left as they are. Each other item gets flag 4 through orFlags, becomes
         // its own flow primary, and gets flag 1 through addFlags.
         if ( !con.isLocked() )
         {
            con.orFlags( 4 );
            con.flow.primary = con;
            con.addFlags( 1 );
         }
      }

      vci.runSlot( 2, dataModule, i, j );
      i1 = vci.runSlot( 0, dataModule, i, j );

      // Example: a VCI result of 5 is returned as is, and 0 with visible PIDs returns 0. With no
      // visible PIDs, 600 becomes 612 and 0 becomes 610.
      if ( ( i1 != 0 && i1 != 600 ) || SpDataList.countVisiblePids( dataModule.getDataList() ) != 0 )
      {
         return i1;
      }
      
      return i1 == 600 ? 612 : 610;
   }

   @Override
   public String getDescription()
   {
      return "InstPreparePIDsToStream";
   }

   @Override
   public boolean isComplete()
   {
      return false;
   }
}
