/*
 * Reads a fixed set of PIDs once each, grouped through a registry. Construction resolves each
 * requested PID and its target parameter. It wraps the PID in a new conversion item bound to that
 * parameter, then files the item and its sub-items into a group. Items whose params[3] is 1 go
 * into the group's slot table; other items merge into or create definitions. When all PIDs are
 * added, slot tables are partitioned to the transport's frame limit. execute dispatches every
 * definition and bucket item group by group and stops at the first non-zero result; a lookup
 * failure sets errorCode, which skips partitioning and is what execute returns.
 */
package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.VCI.block.BlockItem;
import com.Dalrarel.VCI.block.Bucket;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.VCI.block.SlotTable;
import com.Dalrarel.VCI.protocol.VCIBaseProtocol;
import com.Dalrarel.core.ElementGroup;
import com.Dalrarel.core.GroupRegistry;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;
import java.util.Enumeration;

public class InstSinglePIDReadByRefName extends ModuleDataBase implements EcuTask
{
   private GroupRegistry registry;

   private static final int LIST_INDEX = 1;

   private static final int PARAM_INDEX = 0;

   private static final int FLAG_MAIN = 1;

   private static final int LABEL_INDEX = 2;

   public InstSinglePIDReadByRefName()
   {
      registry = new GroupRegistry( this.scratchPad );
   }

   public InstSinglePIDReadByRefName( int step, int line, EcuDataHandler ecuData, ScratchPad localPad, ArrayList< Object > objList )
   {
      super( step, line, ecuData, localPad, objList );
      registry = new GroupRegistry( this.scratchPad );

      if ( errorCode != 0 )
      {
         return;
      }

      ArrayValue list;
      ValueSet set;
      // Element 1 holds the array. In each set, element 1 is the PID name, 2 its label and 0 the
      // parameter name, and lookups use the full label.
      list = ( ArrayValue ) ( ( ValueSet ) ecuData ).values.get( 1 );
      
      for ( int i = 0; i < list.items.size(); i++ )
      {
         set = ( ValueSet ) list.items.get( i );
         addPid( ( ( StringValue ) set.values.get( 1 ) ).value, ( ( StringValue ) set.values.get( 2 ) ).value, 
              ( ( StringValue ) set.values.get( PARAM_INDEX ) ).value, true );
      }

      
      applyPartitions();
   }

   public InstSinglePIDReadByRefName( int step, int line, ScratchPad localPad, ArrayList< Object > objList, ArrayList< String > pidNames, 
        ArrayList< String > pidLabels, ArrayList< String > paramNames, boolean isFullLabel )
   {
      super( step, line, null, localPad, objList );
      registry = new GroupRegistry( this.scratchPad );

      if ( errorCode != 0 )
      {
         return;
      }

      // Stops at the shortest of the three lists, so surplus entries in the longer lists are
      // ignored.
      for ( int i = 0; i < pidNames.size() && i < pidLabels.size() && i < paramNames.size(); i++ )
      {
         addPid( pidNames.get( i ), pidLabels.get( i ), paramNames.get( i ), isFullLabel );
      }

      applyPartitions();
   }

   private void applyPartitions()
   {
      if ( errorCode != 0 )
      {
         return;
      }

      ElementGroup group;
      Enumeration< ElementGroup > groupsEnum;

      groupsEnum = registry.groupLookup.elements();

      while ( groupsEnum.hasMoreElements() )
      {
         group = groupsEnum.nextElement();

         if ( group.slots != null )
         {
            // The frame count is clamped to at least 1, even when the transport reports 0 or less.
            group.slots.partition( 16777215, Math.max( 1, group.session.parent.transport.getMaxFrames() ) );
         }

      }
   }

   private void addPid( String pidName, String pidLabel, String paramName, boolean isFullLabel )
   {
      ConversionItem pidCon;

      // A full label goes through lookupModule; otherwise findModule is used.
      if ( isFullLabel == true )
      {
         pidCon = dataModule.lookupModule( pidName, pidLabel );
      }
      else
      {
         pidCon = dataModule.findModule( pidName, pidLabel );
      }

      if ( pidCon == null )
      {
         logger.log( id, line, "CAN NOT FIND PID: " + pidName );
         errorCode = 501;
         return;
      }

      // This lookup only checks that the parameter exists; the same lookup is repeated when the
      // parameter is assigned below.
      if ( ParameterValue.find( paramName, paramTable, stringTable, this.scratchPad ) == null )
      {
         logger.log( id, line, "Parameter NOT found: " + paramName );
         errorCode = 502;
         return;
      }

      ElementGroup group;
      ConversionItem pidConParam;
      ConversionItem con;

      group = registry.getOrCreateGroup( pidCon.moduleName, pidCon.sourceName, pidCon.group );

      // A new item is built from the found item's definition, so the found item itself is not
      // changed by the flags and binding below.
      pidConParam = new ConversionItem( -1, pidCon.definition, 1, this.scratchPad, null );
      pidConParam.bind( paramTable, stringTable, this.scratchPad );
      pidConParam.orFlags( 4 );
      pidConParam.valueParam = ParameterValue.find( paramName, paramTable, stringTable, this.scratchPad );
      // The group's session follows the device of the last PID added to it, and evaluateGroup
      // takes the transport from that session.
      group.session = pidConParam.device = pidCon.device;

      if ( group.descriptions == null )
      {
         group.descriptions = new ArrayList< PidDefinition >();
      }

      addToGroup( pidConParam, group );

      // Sub-items get the same flag and device as the parent and are filed on their own, so each
      // can merge with a different definition.
      for ( int i = 0; pidConParam.subItems != null && i < pidConParam.subItems.size(); i++ )
      {
         con = pidConParam.subItems.get( i );
         con.orFlags( 4 );
         con.device = pidCon.device;
         addToGroup( con, group );
      }
   }

   private void addToGroup( ConversionItem con, ElementGroup group )
   {
      PidDefinition pDefinition;

      for ( int i = 0; i < group.descriptions.size(); i++ )
      {
         pDefinition = group.descriptions.get( i );

         // A match needs equal params[3] and transport keys that compare equal. Items with
         // params[3] equal to 1 never reach descriptions, so they never match here and always take
         // the slot-table branch.
         if ( con.params[ 3 ] == pDefinition.primary.params[ 3 ] && 0 == con.device.parent.transport.pidKey( con ).compareTo( pDefinition.primary.device.parent.transport.pidKey( pDefinition.primary ) ) )
         {
            pDefinition.addPid( con );
            return;
         }
      }

      pDefinition = new PidDefinition( con );

      if ( con.params[ 3 ] == 1 )
      {
         if ( group.slots == null )
         {
            // The slot table is created on the first item that needs one.
            group.slots = new SlotTable( null, 0, 0, 0 );
         }

         // Items with params[3] equal to 1 are kept only in the slot table, not in descriptions.
         group.slots.acquire( pDefinition, true );
      }
      else
      {
         group.descriptions.add( pDefinition );
      }
   }

   @Override
   public int execute( int step, int line, EcuDataHandler ecuData, ScratchPad localPad, ArrayList< Object > objList )
   {
      if ( errorCode != 0 )
      {
         return errorCode;
      }

      ElementGroup group;
      Enumeration< ElementGroup > groupsEnum;

      int result;
      groupsEnum = registry.groupLookup.elements();

      while ( groupsEnum.hasMoreElements() )
      {
         group = groupsEnum.nextElement();

         result = evaluateGroup( group );

         // The first failing group ends execute, so later groups are not read.
         if ( result != 0 )
         {
            return result;
         }
      }

      return 0;
   }

   private int evaluateGroup( ElementGroup group )
   {
      if ( group.descriptions == null )
      {
         return 0;
      }

      // Each definition, then each PID of the slot table's buckets, is read once.
      VCIBaseProtocol decoder = group.session.parent.transport;
      // A copy is used, so appending bucket items does not grow group.descriptions.
      ArrayList< PidDefinition > reads = new ArrayList< PidDefinition >( group.descriptions );
      ArrayList< SlotTable > tables = new ArrayList< SlotTable >();
      if ( group.slots != null )
      {
         tables.add( group.slots );
         // Covers the table itself and then each of its sub-tables, taking items from every spare
         // bucket.
         tables.addAll( group.slots.groups );
      }
      for ( SlotTable table : tables )
         for ( Bucket bucket : table.spareBuckets )
            for ( BlockItem b : bucket.items )
               reads.add( b.item );
      for ( int i = 0; i < reads.size(); i++ )
      {
         // Each entry is dispatched with 1, and the first non-zero result is returned at once.
         int result = decoder.dispatchPid( reads.get( i ), 1 );
         if ( result != 0 )
            return result;
      }
      return 0;
   }

   @Override
   public EcuTask create( int step, int line, EcuDataHandler ecuData, ScratchPad localPad, ArrayList< Object > objList )
   {
      return new InstSinglePIDReadByRefName( step, line, ecuData, localPad, objList );
   }

   @Override
   public String getDescription()
   {
      return "InstSinglePIDReadByRefName";
   }
}
