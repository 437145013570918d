/*
 * Loads named masks from the script array passed as p_proto and keeps one shared instance per
 * scratch pad under state 65. The constructor registers itself, then parses each ValueSet into a
 * MaskEntry. create returns the registered instance when one is present, so parsing happens only
 * once. execute only reports whether any entry was malformed, and getMask serves lookups by name.
 */
package com.Dalrarel.VATFunctions.VCI.init;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;
import java.util.Hashtable;

/***************************************************************************************************
* FUNCTION: EpidControlMasksInit
*
* DESCRIPTION: Load the mask information used during epid control.
*
* INPUT: masks - ArrayValue containing all of the mask entries.
*
***************************************************************************************************/
public class EpidControlMasksInit extends BaseFunction implements EcuDataHandler, EcuTask
{
   /**
    * Keyed by entry name, so a later entry with the same name replaces the earlier one.
    */
   private Hashtable<String, MaskEntry> masks = new Hashtable<>();

   public EpidControlMasksInit()
   {
   }
   
   public EpidControlMasksInit( int p_disLvl, int p_enaLvl, EcuDataHandler p_proto, ScratchPad p_data, 
      ArrayList<Object> p_table )
   {
      super( p_disLvl, p_enaLvl, p_proto, p_data, p_table );
      // Registration comes before loading, so the instance sits in state 65 even if loading sets
      // errorCode.
      scratchPad.addState( this, 65 );
      loadEntries( (ArrayValue) p_proto );
   }


   @Override
   public EcuTask create( int p_disLvl, int p_enaLvl, EcuDataHandler p_proto, ScratchPad p_data, 
      ArrayList<Object> p_table )
   {
      // Element 1 of p_table is taken as the scratch pad holding shared state, and it is stored on
      // this prototype before the lookup.
      scratchPad = (ScratchPad) p_table.get( 1 );
      EpidControlMasksInit inst = (EpidControlMasksInit) scratchPad.getState( 65 );
      if( inst == null )
      {
         inst = new EpidControlMasksInit( p_disLvl, p_enaLvl, p_proto, p_data, p_table );
      }

      return inst;
   }


   private void loadEntries( ArrayValue p_proto )
   {
      for( int i = 0; i < p_proto.items.size(); i++ )
      {
         loadEntry( (ValueSet) p_proto.items.get( i ) );
      }
   }


   private void loadEntry( ValueSet p_mask )
   {
      MaskEntry entry = new MaskEntry( p_mask );
      if( entry.malformed == false )
      {
         masks.put( entry.name, entry );
      }
      else
      {
         // A malformed entry is dropped and errorCode 471 is kept, but later entries still load.
         errorCode = 471;
      }
   }

   
   @Override
   public int execute( int p_disLvl, int p_enaLvl, EcuDataHandler p_proto, ScratchPad p_data, 
      ArrayList<Object> p_table )
   {
      return errorCode;
   }


   @Override
   public String getDescription()
   {
      return( "InitEPIDsControlMasks" );
   }


   @Override
   public String getName()
   {
      return getDescription();
   }


   @Override
   public int getMode()
   {
      return 118;
   }


   public char[] getMask( String p_name )
   {
      char[] mask = null;
      MaskEntry entry = masks.get( p_name );
      if( entry != null )
      {
         mask = entry.mask;
      }
      // Returns null for an unknown name, and also for a known entry whose source held no numbers.
      return mask;
   }
}
